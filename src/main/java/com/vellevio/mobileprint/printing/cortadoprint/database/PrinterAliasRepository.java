/*
 * Stores pairs of alias and manufacturer, one row per pair, and reads them back as a map from each
 * alias to its manufacturers. insert fans a single alias out over a list of manufacturers, and
 * findAll folds the rows back together. deleteAll empties the table and then resets its
 * AUTOINCREMENT counter through SqliteSequenceRepository, so new rows start again at _id 1.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  class PrinterAliasRepository {

    public static final String TABLE_NAME = "printerAlias";
    public static final String COL_ALIAS = "alias";
    public static final String COL_MANUFACTURER = "manufacturer";

    private static PrinterAliasRepository mInstance = null;

    private Context mContext;

    public PrinterAliasRepository(Context context){
        mContext = context;
    }

    public static PrinterAliasRepository getInstance(Context context){
        if (mInstance == null){
            mInstance = new PrinterAliasRepository(context);
        }
        return mInstance;
    }

    /**
     * Writes one row per list entry, and an empty list writes nothing. Existing rows are not
     * checked, so inserting the pair (A, x) twice stores two rows and findAll then lists x twice
     * under A.
     */
    public void insert(String alias, ArrayList<String> manufacturerList){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        // insert all Manufacturers for the given Alias
        for (String manufacturer : manufacturerList){

            // map the values which needs to be insert into the DB
            ContentValues aliasValues = new ContentValues();
            aliasValues.put(COL_ALIAS, alias);
            aliasValues.put(COL_MANUFACTURER, manufacturer);

            db.insert(TABLE_NAME, null, aliasValues);
        }
        db.close();
    }

    /**
     * The SQL sorts by alias only. Because the result is a HashMap, the alias order is not kept in
     * the returned map, and each alias's list follows cursor order.
     */
    public HashMap<String, List<String>> findAll(){

        HashMap<String, List<String>> printerAliasMap = new HashMap<>();

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COL_ALIAS + " ASC";
        Cursor cursor = db.rawQuery(query, null);

        String alias;
        String manufacturer;

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                alias = cursor.getString(cursor.getColumnIndex(COL_ALIAS));
                manufacturer = cursor.getString(cursor.getColumnIndex(COL_MANUFACTURER));

                // The first row for an alias creates its list and later rows append to it.
                // Example: rows (A,x), (A,y), (B,z) give {A=[x,y], B=[z]}.
                if (!printerAliasMap.containsKey(alias)){
                    List<String> manufacturerList = new ArrayList<>();
                    manufacturerList.add(manufacturer);
                    printerAliasMap.put(alias, manufacturerList);
                } else {
                    printerAliasMap.get(alias).add(manufacturer);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();

        return printerAliasMap;
    }

    public void deleteAll (){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(TABLE_NAME, null, null);
        // The reset runs after the delete so that the next insert into the emptied table gets _id
        // 1.
        SqliteSequenceRepository.getInstance(mContext).updateAutoincrement(TABLE_NAME, 0);
        db.close();

    }

    public static String createTable(){
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_ALIAS + " VARCHAR(1000), "
                + COL_MANUFACTURER + " VARCHAR(1000))";
    }

}
