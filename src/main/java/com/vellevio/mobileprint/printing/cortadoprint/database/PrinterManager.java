/*
 * Links the account's configured printers to a table that records when each printer id was last
 * used. insertOrUpdateLastUsedPrinter stamps an id with the current time, updating its row if one
 * exists and inserting one otherwise. getLastUsedPrinters reads the ids newest first and returns
 * up to count matching printers taken from the configuration. The table name is the same
 * lastUsedPrinterTable that LastUsedPrinterTableRepository uses, but rows written here set only
 * printerId and lastUsed.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.account.ccs.configuration.Printer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrinterManager {

    private final String TAG = getClass().getSimpleName();

    public static final String TABLE_NAME = "lastUsedPrinterTable";
    public static final String COL_PRINTER_ID = "printerId";
    public static final String COL_LAST_USED = "lastUsed";

    public static final String CREATE_TABLE = "create table " + TABLE_NAME  + "("
            + PrinterSQLiteHelper.COLUMN_ID + " integer primary key autoincrement, "
            + COL_PRINTER_ID + " text, "
            + COL_LAST_USED + " integer);";

    private Context context;

    public PrinterManager(Context context){
        this.context = context;
    }

    /**
     * Builds one Printer per configuration entry, with the key as id, the value as name and an
     * empty third argument, in the map's iteration order.
     */
    public List<Printer> getPrinter(){

        List<Printer> printerList = new ArrayList<>();

        Map<String, String> printer = CCSAccountManager.getInstance().getCCSAccount(context).getConfiguration().getPrinters().getPrinter();

        for (String key : printer.keySet()){
            printerList.add(new Printer(key, printer.get(key), ""));
        }

        return printerList;

    }

    /**
     * Looks the id up first so that a printer used again gets a fresh timestamp instead of a
     * second row.
     */
    public void insertOrUpdateLastUsedPrinter(String printerId){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, null, COL_PRINTER_ID + "= ?", new String[]{printerId},null,null,null);

        if(cursor.moveToFirst()){
            db.update(TABLE_NAME, getContentValues(printerId), COL_PRINTER_ID + "= ?", new String[]{printerId});
        } else {
            db.insert(TABLE_NAME, null, getContentValues(printerId));
        }

        cursor.close();
        db.close();

    }

    private ContentValues getContentValues(String printerId){
        ContentValues content = new ContentValues();
        content.put(COL_PRINTER_ID, printerId);
        // Stores the time as a long in milliseconds.
        content.put(COL_LAST_USED, System.currentTimeMillis());
        return content;
    }

    /**
     * count goes down only when a row matches a configured printer. The loop stops when the rows
     * run out or count reaches zero. Example: count 2 with rows p3, p9, p1 (newest first), where
     * p9 is not configured, returns [p3, p1].
     */
    public List<Printer> getLastUsedPrinters(int count){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COL_LAST_USED + " DESC");

        List<Printer> lastUsedPrinterList = new ArrayList<>();
        Printer currentPrinter;

        if (cursor.moveToFirst()){
            List<Printer> allPrinters = getPrinter();
            do {
                // The probe carries only the id. contains and indexOf call Printer.equals, so
                // whether a row matches depends on how Printer defines equality, and the
                // configured entry with its name is the one added.
                currentPrinter = new Printer(cursor.getString(cursor.getColumnIndex(COL_PRINTER_ID)), null, null);
                if (allPrinters.contains(currentPrinter)) {
                    lastUsedPrinterList.add(allPrinters.get(allPrinters.indexOf(currentPrinter)));
                    count--;
                }
            } while (cursor.moveToNext() && count > 0);
        }

        cursor.close();
        db.close();
        return lastUsedPrinterList;
    }

}
