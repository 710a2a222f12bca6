/*
 * Records which printer was used most recently and rebuilds that printer object later.
 * insertOrUpdate keeps one row per printer id, tagged with type 1 for a NetworkPrinter or 2 for a
 * WifiPrinter, and stamps it with the current time. findLastUsed reads the newest row and rebuilds
 * the printer from that type. Network printers get their name from the account's printer
 * configuration, and wifi printers are loaded through WifiPrinterRepository. Each method gets the
 * database from the shared PrinterSQLiteHelper and closes it before returning.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.ccs.configuration.Printer;
import com.vellevio.mobileprint.printing.cortadoprint.data.AbstractPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.NetworkPrinter;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LastUsedPrinterTableRepository {

    public static final String TABLE_NAME = "lastUsedPrinterTable";
    public static final String COL_PRINTER_ID = "printerId";
    public static final String COL_LAST_USED = "lastUsed";
    public static final String COL_PRINTER_TYPE = "printerType";

    /**
     * Set by the first getInstance call and then reused, so the context given to later calls is
     * ignored.
     */
    private static LastUsedPrinterTableRepository mInstance = null;

    private Context mContext;

    public LastUsedPrinterTableRepository(Context context){
        mContext = context;
    }

    public static LastUsedPrinterTableRepository getInstance(Context context){
        if (mInstance == null){
            mInstance = new LastUsedPrinterTableRepository(context);
        }
        return mInstance;
    }


    /**
     * Upsert keyed on the printer id. The lookup query decides between update and insert, so using
     * the same printer again refreshes its timestamp instead of adding a second row.
     */
    public void insertOrUpdate(AbstractPrinter printer){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        // printer type 1: network printer, 2: wifi printer
        if (printer instanceof NetworkPrinter){
            contentValues.put(COL_PRINTER_ID, NetworkPrinter.class.cast(printer).getPrinterId());
            contentValues.put(COL_PRINTER_TYPE, 1);
        }
        if (printer instanceof WifiPrinter){
            // Wifi printers are keyed by their numeric database id written as text, which
            // findLastUsed later turns back into a long.
            contentValues.put(COL_PRINTER_ID, String.valueOf(WifiPrinter.class.cast(printer).getDatabaseId()));
            contentValues.put(COL_PRINTER_TYPE, 2);
        }

        // The time is stored as a digit string in a VARCHAR column, so DESC sorting compares text.
        // This matches numeric order while both values have the same number of digits, for example
        // "1700000000000" sorts above "1699999999999".
        contentValues.put(COL_LAST_USED, String.valueOf(System.currentTimeMillis()));
        Cursor cursor = db.query(TABLE_NAME, null, COL_PRINTER_ID + "= ?", new String[]{contentValues.get(COL_PRINTER_ID).toString()},null,null,null);

        if(cursor.moveToFirst()){
            db.update(TABLE_NAME, contentValues, COL_PRINTER_ID + "= ?", new String[]{contentValues.get(COL_PRINTER_ID).toString()});
        } else {
            db.insert(TABLE_NAME, null, contentValues);
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns null when the table is empty, when the newest row has a type other than 1 or 2, or
     * when a network printer id is no longer in the configuration. For type 2 it returns whatever
     * WifiPrinterRepository.findById gives back.
     */
    public AbstractPrinter findLastUsed(){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();
        AbstractPrinter printer = null;

        // All rows are sorted newest first, and only the first row is read.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COL_LAST_USED + " DESC");

        String lastUsedPrinterId;
        int lastUsedPrinterType;

        if (cursor.moveToFirst()){

            lastUsedPrinterId = cursor.getString(cursor.getColumnIndex(COL_PRINTER_ID));
            lastUsedPrinterType = cursor.getInt(cursor.getColumnIndex(COL_PRINTER_TYPE));

            if (lastUsedPrinterType == 1){
                // The name of a network printer is not stored in this table. It is looked up again
                // in the current account configuration, so an id that was removed there yields no
                // printer.
                String tempPrinterName = getNameFromPrinterConfiguration(lastUsedPrinterId);
                if (tempPrinterName != null)
                    printer = new NetworkPrinter(lastUsedPrinterId, tempPrinterName, null);
            }
            if (lastUsedPrinterType == 2){
                // Type 2 ids were written with String.valueOf of a long, so parsing them back
                // gives the same database id.
                printer = WifiPrinterRepository.getInstance(mContext).findById(Long.parseLong(lastUsedPrinterId));
            }
        }

        cursor.close();
        db.close();

        return printer;
    }

    /**
     * Linear scan of the configured printers that returns the name of the first matching id, or
     * null when none matches.
     */
    private String getNameFromPrinterConfiguration(String printerId){
        List<Printer> printerList = getPrinter();

        for (Printer printer : printerList){
            if (printer.getPrinterId().equals(printerId)){
                return printer.getName();
            }
        }
        return null;
    }

    /**
     * Builds one Printer per configuration entry, with the map key as id, the value as name and an
     * empty third argument. A null or empty map gives an empty list, and the order follows the
     * map's key iteration.
     */
    public List<Printer> getPrinter(){

        List<Printer> printerList = new ArrayList<>();

        Map<String, String> printer = CCSAccountManager.getInstance().getCCSAccount(mContext).getConfiguration().getPrinters().getPrinter();

        if (printer != null && !printer.isEmpty()){
            for (String key : printer.keySet()) {
                printerList.add(new Printer(key, printer.get(key), ""));
            }
        }
        return printerList;
    }

    public static String createTable(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_PRINTER_ID + " VARCHAR(1000), "
                + COL_LAST_USED + " VARCHAR(1000), " + COL_PRINTER_TYPE + " INTEGER)";
    }
}
