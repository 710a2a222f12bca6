/*
 * Opens or creates updownload.db at version 1 and creates download_table on first use.
 */
package com.vellevio.android.httplibrary.request.faulttolerant.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of unfinished transfers (table download_table, one row per remote file).
 */
public class UpDownloadSQLiteHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "updownload.db";
	private static final int DATABASE_VERSION = 1;

	public UpDownloadSQLiteHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// IF NOT EXISTS means running this on an existing table changes nothing; _id is the only
		// key, so the table itself does not prevent two rows for the same remote file.
		db.execSQL("CREATE TABLE IF NOT EXISTS download_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, remoteFilePath TEXT, "
				+ "remoteFileName TEXT, localFilePath TEXT, localFileName TEXT, lastModifyTimestamp INTEGER, "
				+ "creationTimestamp INTEGER, tmpFileName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
