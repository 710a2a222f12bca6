/*
 * Persisted state of an unfinished download, stored as one row of download_table. getStoredStatus
 * reads the row for a remote path and name back into an object, and getAsContentValues maps the
 * fields to the same column names for writing, so the two must be changed together. Only the local
 * file name can change after construction.
 */
package com.vellevio.android.httplibrary.request.faulttolerant.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * State of a download that has not finished: the remote file, the local target, the file's modification time on
 * the server when the download began and the temporary file that holds the bytes so far.
 */
public class DownloadStatus
{
	private final String remoteFilePath;
	private final String remoteFileName;
	private final String localFilePath;
	private String localFileName;
	private final long lastModifyTimestamp;
	private final long creationTimestamp;
	private final String tmpFileName;

	public DownloadStatus(String remoteFilePath, String remoteFileName, String localFilePath, String localFileName,
			long lastModifyTimestamp, long creationTimestamp, String tmpFileName)
	{
		this.remoteFilePath = remoteFilePath;
		this.remoteFileName = remoteFileName;
		this.localFilePath = localFilePath;
		this.localFileName = localFileName;
		this.lastModifyTimestamp = lastModifyTimestamp;
		this.creationTimestamp = creationTimestamp;
		this.tmpFileName = tmpFileName;
	}

	/**
	 * The stored state of an unfinished download of the remote file, to resume it; null if there is none.
	 */
	public static DownloadStatus getStoredStatus(Context context, String remoteFilePath, String remoteFileName)
	{
		// A new helper and database are opened on each call and closed in finally, so no handle
		// outlives the lookup.
		SQLiteDatabase db = new UpDownloadSQLiteHelper(context).getReadableDatabase();
		// Passing null for the columns selects all of them; the path and name are bound as
		// arguments, so quotes in them need no escaping.
		try (Cursor cursor = db.query("download_table", null, "remoteFilePath= ? AND remoteFileName= ?",
				new String[]{remoteFilePath, remoteFileName}, null, null, null))
		{
			// No matching row means there is nothing to resume.
			if (!cursor.moveToFirst())
			{
				return null;
			}
			// When several rows match, only the first is used; getColumnIndexOrThrow throws if a
			// column is missing from the table.
			return new DownloadStatus(remoteFilePath, remoteFileName,
					cursor.getString(cursor.getColumnIndexOrThrow("localFilePath")),
					cursor.getString(cursor.getColumnIndexOrThrow("localFileName")),
					cursor.getLong(cursor.getColumnIndexOrThrow("lastModifyTimestamp")),
					cursor.getLong(cursor.getColumnIndexOrThrow("creationTimestamp")),
					cursor.getString(cursor.getColumnIndexOrThrow("tmpFileName")));
		}
		finally
		{
			// Runs after try-with-resources has closed the cursor, and also when the query throws.
			db.close();
		}
	}

	public String getRemoteFilePath()
	{
		return remoteFilePath;
	}

	public String getRemoteFileName()
	{
		return remoteFileName;
	}

	public String getLocalFilePath()
	{
		return localFilePath;
	}

	public String getLocalFileName()
	{
		return localFileName;
	}

	public void setLocalFileName(String localFileName)
	{
		this.localFileName = localFileName;
	}

	public long getLastModifyTimestamp()
	{
		return lastModifyTimestamp;
	}

	public String getTmpFileName()
	{
		return tmpFileName;
	}

	/**
	 * creationTimestamp is written here but has no getter, so it only round-trips through the
	 * database.
	 */
	public ContentValues getAsContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("remoteFilePath", remoteFilePath);
		values.put("remoteFileName", remoteFileName);
		values.put("localFilePath", localFilePath);
		values.put("localFileName", localFileName);
		values.put("lastModifyTimestamp", lastModifyTimestamp);
		values.put("creationTimestamp", creationTimestamp);
		values.put("tmpFileName", tmpFileName);
		return values;
	}
}
