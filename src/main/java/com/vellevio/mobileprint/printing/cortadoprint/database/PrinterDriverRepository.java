/*
 * Persists the printer driver catalogue. Each PrinterDriverMerge holds a manufacturer, an alias
 * and a list of models, and is flattened into one row per model with the manufacturer and alias
 * repeated. findAll rebuilds one PrinterDriverMerge per alias: a grouped query gives the distinct
 * aliases, then findModelByManufacturerAlias runs once per alias to gather its models. deleteAll
 * clears the table and resets its AUTOINCREMENT counter so that ids start again at 1.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellevio.android.httplibrary.request.printing.Model;
import com.vellevio.mobileprint.printing.cortadoprint.service.PrinterDriverMerge;

import java.util.ArrayList;

public class PrinterDriverRepository {

    public static final String TABLE_NAME = "printerDriver";
    public static final String COL_MANUFACTURER_NAME = "manufacturer";
    public static final String COL_MANUFACTURER_ALIAS = "manufacturer_alias";
    public static final String COL_MODEL_NAME = "model_name";
    public static final String COL_DRIVER_NAME = "driver_name";

    private static PrinterDriverRepository mInstance = null;

    private Context mContext;

    public PrinterDriverRepository(Context context){
        mContext = context;
    }

    public static PrinterDriverRepository getInstance(Context context){
        if (mInstance == null){
            mInstance = new PrinterDriverRepository(context);
        }
        return mInstance;
    }

    /**
     * Writes one row per model, each carrying the merge's manufacturer and alias. A merge with an
     * empty model list stores nothing, so findAll will not return it.
     */
    public void insert(PrinterDriverMerge printerDriver){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        // insert all Models for the given Manufacturer
        for (Model model : printerDriver.getModelList()){

            // map the values which needs to be insert into the DB
            ContentValues printerDriverValues = new ContentValues();
            printerDriverValues.put(COL_MANUFACTURER_NAME, printerDriver.getManufacturer());
            printerDriverValues.put(COL_MANUFACTURER_ALIAS, printerDriver.getAlias());
            printerDriverValues.put(COL_MODEL_NAME, model.getModel());
            printerDriverValues.put(COL_DRIVER_NAME, model.getDriver());

            db.insert(TABLE_NAME, null, printerDriverValues);
        }
        db.close();

    }

    /**
     * Example: rows (HP, hp, M1, d1), (HP, hp, M2, d2) and (Canon, canon, C1, d3) give two merges
     * in alias order, canon with [C1] and hp with [M1, M2].
     */
    public ArrayList<PrinterDriverMerge> findAll(){

        ArrayList<PrinterDriverMerge> printerDriverList = new ArrayList<PrinterDriverMerge>();

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        // GROUP BY yields one row per alias. SQLite takes the manufacturer name from one row of
        // the group, which matters only if rows with the same alias hold different names.
        String query = "SELECT * FROM " + TABLE_NAME + " GROUP BY " + COL_MANUFACTURER_ALIAS  + " ORDER BY " + COL_MANUFACTURER_ALIAS + " ASC";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // Each alias costs one extra query, which gets its own database handle from the
                // shared helper.
                ArrayList<Model> modelList = findModelByManufacturerAlias(cursor.getString(cursor.getColumnIndex(COL_MANUFACTURER_ALIAS)));

                // Each merge is built with the manufacturer, the alias, the models found for that
                // alias and a new empty list as its fourth argument.
                printerDriverList.add(new PrinterDriverMerge(cursor.getString(cursor.getColumnIndex(COL_MANUFACTURER_NAME)),
                        cursor.getString(cursor.getColumnIndex(COL_MANUFACTURER_ALIAS)),
                        modelList,
                        new ArrayList<>()
                ));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return printerDriverList;
    }

    /**
     * Uses a bound ? parameter for the alias. An unknown alias gives an empty list, and with no
     * ORDER BY the models come back in whatever order SQLite returns them.
     */
    public ArrayList<Model> findModelByManufacturerAlias(String manufacturerAlias){

        ArrayList<Model> modelList = new ArrayList<>();

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COL_MANUFACTURER_ALIAS + " = ?";
        Cursor cursor = db.rawQuery(query, new String[] {manufacturerAlias});

        Model model;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // A new Model is created for every row, so list entries never share an instance.
                model = new Model();

                model.setDriver(cursor.getString(cursor.getColumnIndex(COL_DRIVER_NAME)));
                model.setModel(cursor.getString(cursor.getColumnIndex(COL_MODEL_NAME)));

                modelList.add(model);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return modelList;

    }

    public void deleteAll (){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(TABLE_NAME, null, null);
        // The sequence is reset after the rows are deleted, so the next insert starts at _id 1.
        SqliteSequenceRepository.getInstance(mContext).updateAutoincrement(TABLE_NAME, 0);
        db.close();
    }

    public static String createTable(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MANUFACTURER_NAME + " VARCHAR(1000), "
                + COL_MANUFACTURER_ALIAS + " VARCHAR(1000), " + COL_MODEL_NAME + " VARCHAR(1000), " + COL_DRIVER_NAME + " VARCHAR(1000))";
    }

}
