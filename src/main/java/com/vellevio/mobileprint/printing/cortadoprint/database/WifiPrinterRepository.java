/*
 * Stores WifiPrinter records in one SQLite table and maps its rows back to WifiPrinter objects.
 * Every method gets its database from PrinterSQLiteHelper, runs one query or write, and closes the
 * cursor and database before it returns. The find methods copy each column into a new WifiPrinter.
 * insertOrUpdate writes a record and then reads it back through findById, so the caller gets the
 * stored row with its "_id". createTable returns the CREATE TABLE statement built from the same
 * column constants.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.ArrayList;

public class WifiPrinterRepository {

    public static final String TABLE_NAME = "wifiPrinter";

    /**
     * These column names are used both by createTable and by the read and write code, so changing
     * one value also changes the schema.
     */
    public static final String COL_NAME = "name";
    public static final String COL_IP_ADDRESS = "ip_address";
    public static final String COL_PORT = "port";
    public static final String COL_HOSTNAME = "host_name";
    public static final String COL_MANUFACTURER = "manufacturer";
    public static final String COL_MODEL_NAME = "model_name";
    public static final String COL_DRIVER_NAME = "driver_name";
    public static final String COL_SSID = "ssid";
    public static final String COL_BSSID = "bssid";
    public static final String COL_ADDED_MANUALLY = "manually";

    /**
     * Holds the first instance made by getInstance, together with the Context it was given.
     */
    private static WifiPrinterRepository mInstance;
    private Context mContext;

    public WifiPrinterRepository(Context c) {
        this.mContext = c;
    }

    /**
     * Only the first call creates the instance; later calls ignore their Context argument and
     * return that same instance.
     */
    public static WifiPrinterRepository getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new WifiPrinterRepository(c);
        }
        return mInstance;
    }

    /**
     * Copies every field into ContentValues and writes them, then returns the row as findById
     * reads it back. A printer with no database id is inserted as a new row. A printer with an id
     * updates the row that has that id.
     */
    public WifiPrinter insertOrUpdate(WifiPrinter wifiPrinter) {
        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        ContentValues values = new ContentValues();
        values.put(COL_NAME, wifiPrinter.getName());
        values.put(COL_IP_ADDRESS, wifiPrinter.getIpAddress());
        values.put(COL_HOSTNAME, wifiPrinter.getHostName());
        values.put(COL_PORT, wifiPrinter.getPort());
        values.put(COL_MANUFACTURER, wifiPrinter.getManufacturer());
        values.put(COL_MODEL_NAME, wifiPrinter.getModel());
        values.put(COL_DRIVER_NAME, wifiPrinter.getDriver());
        values.put(COL_SSID, wifiPrinter.getSsid());
        values.put(COL_BSSID, wifiPrinter.getBssid());
        // The manually flag is stored as the integer 1 or 0, and the find methods read it back as
        // true only when the value is 1.
        values.put(COL_ADDED_MANUALLY, wifiPrinter.isManually() ? 1 : 0);

        // The lookup by "_id" decides whether an update runs. The id returned below is the
        // printer's own id.
        if (wifiPrinter.getDatabaseId() != null) {
            // The database id is set -> before adding check if it already exists
            Cursor c = db.query(TABLE_NAME, null, "_id= ?",
                    new String[] {String.valueOf(wifiPrinter.getDatabaseId())}, null, null, null);

            if (c.moveToFirst()) {
                // Printer already exists -> update
                db.update(TABLE_NAME, values, "_id= ?",
                        new String[] {String.valueOf(wifiPrinter.getDatabaseId())} );
            }
            id = wifiPrinter.getDatabaseId();
            c.close();
        } else {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure; AUTOINCREMENT makes
            // the new id larger than any id used before.
            id = db.insert(TABLE_NAME, null, values);
        }

        db.close();

        // Rereading the row gives the caller the values as SQLite stored them, including the
        // generated id after an insert.
        return findById(id);
    }

    /**
     * Returns every stored printer, or an empty list when the table is empty.
     */
    public ArrayList<WifiPrinter> findAll() {
        ArrayList<WifiPrinter> resultItems = new ArrayList<WifiPrinter>();
        WifiPrinter item ;

        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Ordering uses SQLite's default binary collation, so it is case-sensitive: "Zebra" sorts
        // before "acme".
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY name ASC";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()){
            while (c.isAfterLast() == false) {
                item = new WifiPrinter();
                item.setDatabaseId(c.getLong(c.getColumnIndex("_id")));
                item.setName(c.getString(c.getColumnIndex(COL_NAME)));
                item.setIpAddress(c.getString(c.getColumnIndex(COL_IP_ADDRESS)));
                // The port column is text, so it is parsed back with Integer.parseInt, which
                // throws NumberFormatException on a null or non-numeric value.
                item.setPort(Integer.parseInt(c.getString(c.getColumnIndex(COL_PORT))));
                item.setHostName(c.getString(c.getColumnIndex(COL_HOSTNAME)));
                item.setManufacturer(c.getString(c.getColumnIndex(COL_MANUFACTURER)));
                item.setModel(c.getString(c.getColumnIndex(COL_MODEL_NAME)));
                item.setDriver(c.getString(c.getColumnIndex(COL_DRIVER_NAME)));
                item.setSsid(c.getString(c.getColumnIndex(COL_SSID)));
                item.setBssid(c.getString(c.getColumnIndex(COL_BSSID)));
                // Any stored value other than 1, including the column default 0, reads back as not
                // added manually.
                item.setManually(c.getInt(c.getColumnIndex(COL_ADDED_MANUALLY)) == 1);
                resultItems.add(item);
                c.moveToNext();
            }
        }

        c.close();
        db.close();

        return resultItems;
    }

    /**
     * Returns all printers saved with the given SSID. A null SSID returns the printers saved
     * without one.
     */
    public ArrayList<WifiPrinter> findAllBySsid(String ssid) {
        ArrayList<WifiPrinter> resultsItems = new ArrayList<WifiPrinter>();
        WifiPrinter item;
        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();



        Cursor c;

        // SQL "=" never matches NULL, so a null SSID needs its own IS NULL query instead of a
        // bound argument.
        if (ssid != null) {
            c = db.query(TABLE_NAME, null, "ssid= ?",
                    new String[]{ssid}, null, null, null);
        } else {
            c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SSID +
                            " IS NULL", null);
        }

        if (c.moveToFirst()){
            while (c.isAfterLast() == false) {
                item = new WifiPrinter();
                item.setDatabaseId(c.getLong(c.getColumnIndex("_id")));
                item.setName(c.getString(c.getColumnIndex(COL_NAME)));
                item.setIpAddress(c.getString(c.getColumnIndex(COL_IP_ADDRESS)));
                item.setPort(Integer.parseInt(c.getString(c.getColumnIndex(COL_PORT))));
                item.setHostName(c.getString(c.getColumnIndex(COL_HOSTNAME)));
                item.setManufacturer(c.getString(c.getColumnIndex(COL_MANUFACTURER)));
                item.setModel(c.getString(c.getColumnIndex(COL_MODEL_NAME)));
                item.setDriver(c.getString(c.getColumnIndex(COL_DRIVER_NAME)));
                item.setSsid(c.getString(c.getColumnIndex(COL_SSID)));
                item.setBssid(c.getString(c.getColumnIndex(COL_BSSID)));
                item.setManually(c.getInt(c.getColumnIndex(COL_ADDED_MANUALLY)) == 1);
                resultsItems.add(item);
                c.moveToNext();
            }
        }
        c.close();
        db.close();

        return resultsItems;
    }

    /**
     * Returns the first row whose name matches exactly, or null when none does. If several rows
     * share the name, the query sets no order for which one is returned.
     */
    public WifiPrinter findByName(String name) {
        WifiPrinter result = null;
        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query(TABLE_NAME, null, "name= ?",
                new String[] {name}, null, null, null);

        if (c.moveToFirst()) {
            // WifiPrinter exists
            result = new WifiPrinter();
            result.setDatabaseId(c.getLong(c.getColumnIndex("_id")));
            result.setName(c.getString(c.getColumnIndex(COL_NAME)));
            result.setIpAddress(c.getString(c.getColumnIndex(COL_IP_ADDRESS)));
            result.setPort(Integer.parseInt(c.getString(c.getColumnIndex(COL_PORT))));
            result.setHostName(c.getString(c.getColumnIndex(COL_HOSTNAME)));
            result.setManufacturer(c.getString(c.getColumnIndex(COL_MANUFACTURER)));
            result.setModel(c.getString(c.getColumnIndex(COL_MODEL_NAME)));
            result.setDriver(c.getString(c.getColumnIndex(COL_DRIVER_NAME)));
            result.setSsid(c.getString(c.getColumnIndex(COL_SSID)));
            result.setBssid(c.getString(c.getColumnIndex(COL_BSSID)));
            result.setManually(c.getInt(c.getColumnIndex(COL_ADDED_MANUALLY)) == 1);
        }

        c.close();
        db.close();

        return result;
    }

    /**
     * Like findByName, but the SSID must match as well. A null SSID matches only rows whose SSID
     * is NULL.
     */
    public WifiPrinter findByNameAndSsid(String name, String ssid) {
        WifiPrinter result = null;
        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c;

        // The name and SSID are bound as arguments. The null-SSID branch below still binds the
        // name but tests the SSID with IS NULL.
        if (ssid != null) {
            c = db.query(TABLE_NAME, null, "name= ? AND " + COL_SSID + "= ?",
                    new String[]{name, ssid}, null, null, null);
        } else {
            c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COL_SSID +
                            " IS NULL AND name = ?",
                    new String[]{name});
        }

        if (c.moveToFirst()){
            // WifiPrinter exists
            result = new WifiPrinter();
            result.setDatabaseId(c.getLong(c.getColumnIndex("_id")));
            result.setName(c.getString(c.getColumnIndex(COL_NAME)));
            result.setIpAddress(c.getString(c.getColumnIndex(COL_IP_ADDRESS)));
            result.setPort(Integer.parseInt(c.getString(c.getColumnIndex(COL_PORT))));
            result.setHostName(c.getString(c.getColumnIndex(COL_HOSTNAME)));
            result.setManufacturer(c.getString(c.getColumnIndex(COL_MANUFACTURER)));
            result.setModel(c.getString(c.getColumnIndex(COL_MODEL_NAME)));
            result.setDriver(c.getString(c.getColumnIndex(COL_DRIVER_NAME)));
            result.setSsid(c.getString(c.getColumnIndex(COL_SSID)));
            result.setBssid(c.getString(c.getColumnIndex(COL_BSSID)));
            result.setManually(c.getInt(c.getColumnIndex(COL_ADDED_MANUALLY)) == 1);
        }

        c.close();
        db.close();

        return result;
    }

    /**
     * Returns the printer with this "_id", or null when no row has it.
     */
    public WifiPrinter findById(long databaseId) {
        WifiPrinter result = null;
        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query(TABLE_NAME, null, "_id= ?",
                new String[] {String.valueOf(databaseId)}, null, null, null);

        if (c.moveToFirst()){
            // WifiPrinter exists
            result = new WifiPrinter();
            result.setDatabaseId(c.getLong(c.getColumnIndex("_id")));
            result.setName(c.getString(c.getColumnIndex(COL_NAME)));
            result.setIpAddress(c.getString(c.getColumnIndex(COL_IP_ADDRESS)));
            result.setPort(Integer.parseInt(c.getString(c.getColumnIndex(COL_PORT))));
            result.setHostName(c.getString(c.getColumnIndex(COL_HOSTNAME)));
            result.setManufacturer(c.getString(c.getColumnIndex(COL_MANUFACTURER)));
            result.setModel(c.getString(c.getColumnIndex(COL_MODEL_NAME)));
            result.setDriver(c.getString(c.getColumnIndex(COL_DRIVER_NAME)));
            result.setSsid(c.getString(c.getColumnIndex(COL_SSID)));
            result.setBssid(c.getString(c.getColumnIndex(COL_BSSID)));
            result.setManually(c.getInt(c.getColumnIndex(COL_ADDED_MANUALLY)) == 1);
        }

        c.close();
        db.close();

        return result;
    }

    /**
     * Returns true only when the printer has an id, a row with that id exists, and the DELETE has
     * run. It returns false when the id is null or no such row exists.
     */
    public boolean removePrinter(WifiPrinter p) {
        // Check if printer exists. WifiPrinter should have database id
        if (p.getDatabaseId() == null ) {
            return false;
        }

        PrinterSQLiteHelper dbHelper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = db.query(TABLE_NAME, null, "_id= ?",
                new String[] {String.valueOf(p.getDatabaseId())}, null, null, null);

        // The finally block closes the cursor and the database on both return paths.
        try {
            if (c.moveToFirst()){
                // WifiPrinter exists
                db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE _id = " + p.getDatabaseId());
                return true;
            }

            return false;
        } finally {
            c.close();
            db.close();
        }
    }

    /**
     * Returns the schema statement. Because of IF NOT EXISTS it is harmless to run again on a
     * database that already has the table. Port is stored as text, and manually defaults to 0 when
     * an insert omits it.
     */
    public static String createTable() {
    /* Create repository table string */

        return    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " VARCHAR(1000), "
                + COL_IP_ADDRESS + " VARCHAR(1000), "
                + COL_PORT + " VARCHAR(255), "
                + COL_HOSTNAME + " VARCHAR(1000), "
                + COL_MANUFACTURER + " VARCHAR(1000), "
                + COL_MODEL_NAME + " VARCHAR(1000), "
                + COL_DRIVER_NAME + " VARCHAR(1000), "
                + COL_SSID + " VARCHAR(255), "
                + COL_BSSID + " VARCHAR(255), "
                + COL_ADDED_MANUALLY + " INTEGER DEFAULT 0"
                + ")";
    }
}
