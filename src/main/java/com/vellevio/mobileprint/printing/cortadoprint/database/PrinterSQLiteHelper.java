/*
 * The single SQLiteOpenHelper for printer.db that all the repositories use. On first creation it
 * runs each repository's createTable statement. On upgrade it applies each migration step whose
 * version is above the stored one.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrinterSQLiteHelper extends SQLiteOpenHelper {

    private static PrinterSQLiteHelper instance;

    public static final String COLUMN_ID = "_id";
    private static final String DATABASE_NAME = "printer.db";

    private static final int DATABASE_VERSION_3 = 3;
    private static final  int CURRENT_DATABASE_VERSION = DATABASE_VERSION_3;

    /**
     * Synchronized lazy creation keeps one helper per process. Using the application context stops
     * the helper from holding on to an activity.
     */
    public static synchronized  PrinterSQLiteHelper getInstance(Context context){
        if (instance == null){
            instance = new PrinterSQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    private PrinterSQLiteHelper(Context context)  {
        super(context, DATABASE_NAME, null, CURRENT_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(PrinterDriverRepository.createTable());
        database.execSQL(PrinterAliasRepository.createTable());
        database.execSQL(WifiPrinterRepository.createTable());
        database.execSQL(LastUsedPrinterTableRepository.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Databases created before version 3 get the step once. A database already at version 3
        // skips it.
        if(oldVersion < DATABASE_VERSION_3){
            updateToVersion3(db, oldVersion, newVersion);
        }
    }

    private void updateToVersion3(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds the manually column to the existing wifiPrinter table, and rows already in that
        // table get 0.
        db.execSQL("ALTER TABLE wifiPrinter ADD manually INTEGER DEFAULT 0");
    }

}
