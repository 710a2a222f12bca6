/*
 * Resets SQLite's AUTOINCREMENT counter for a table by updating that table's row in the internal
 * sqlite_sequence table.
 */
package com.vellevio.mobileprint.printing.cortadoprint.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SqliteSequenceRepository{

    public static final String TABLE_NAME = "sqlite_sequence";
    public static final String COL_NAME = "name";
    public static final String COL_SEQUENCE = "seq";

    private static SqliteSequenceRepository mInstance = null;

    private Context mContext;

    public SqliteSequenceRepository(Context context){
        mContext = context;
    }

    public static SqliteSequenceRepository getInstance(Context context){
        if (mInstance == null){
            mInstance = new SqliteSequenceRepository(context);
        }
        return mInstance;
    }

    /**
     * SQLite gives the next AUTOINCREMENT row seq + 1, so passing 0 makes the next _id 1. If the
     * table has no row in sqlite_sequence, the update changes nothing.
     */
    public void updateAutoincrement(String tableName, long nextValue){

        PrinterSQLiteHelper helper = PrinterSQLiteHelper.getInstance(mContext);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_SEQUENCE, nextValue);
        db.update(TABLE_NAME, contentValues, COL_NAME + " = ?", new String[]{tableName});

        db.close();
    }

}
