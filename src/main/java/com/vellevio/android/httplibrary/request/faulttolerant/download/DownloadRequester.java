package com.vellevio.android.httplibrary.request.faulttolerant.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.vellevio.android.httplibrary.exception.ConnectFailedException;
import com.vellevio.android.httplibrary.exception.FileWasModifiedException;
import com.vellevio.android.httplibrary.exception.HttpResponseException;
import com.vellevio.android.httplibrary.exception.LogonFailedException;
import com.vellevio.android.httplibrary.exception.NotificationException;
import com.vellevio.android.httplibrary.exception.ServerLicenseException;
import com.vellevio.android.httplibrary.exception.XCBStatusException;
import com.vellevio.android.httplibrary.request.BasicRequester;
import com.vellevio.android.httplibrary.request.ConfigurationTokenCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkOperationCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.util.NameValuePair;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Potential fault tolerant download request<br>
 * <br>
 * 
 * *It works if connection is interrupted<br>
 * *It works if user's application is stopped and started again<br>
 * <br>
 * 
 * WARNING: The download request depends on valid http header informations:<br>
 * - X-Filetime (Timestamp of the last modification date)<br>
 * - Content-Disposition (NewFileName)<br>
 * - Content-Range (TotalFileSize) | Content-Length (TotalFileSize)
 * 
 */
public class DownloadRequester extends BasicRequester {
	
	private final String TAG = this.getClass().getSimpleName();

	// Additional members
	private File localTmpFile;				// Local file handler
	/**
	 * Size of the whole remote file, not just of this response. Together with the fields around
	 * it, this holds the state of a single download() call, so one instance should run one
	 * download at a time.
	 */
	private long totalFileLength;			// Total file size
	/**
	 * Reset to -1 for each download, so the first computed percentage, even 0, is published.
	 */
	private int oldProgressValue;			// Value for internal calculation
	private NetworkUpdateCallback networkUpdateCallback;	// Instantiated with constructor
	private NetworkOperationCallback networkOperationCallback;	// Instantiated with constructor

	// Constructor
	public DownloadRequester(Context context, ConfigurationTokenCallback configurationTokenCallback, NetworkUpdateCallback networkUpdateCallback, NetworkOperationCallback networkOperationCallback) {
		// Give the context, configurationTokenCallback to the super class
		super(context, configurationTokenCallback);
		
		// Store both callback instances
		this.networkUpdateCallback = networkUpdateCallback;
		this.networkOperationCallback = networkOperationCallback;
	}

	/**
	 * A potential fault tolerant download request - start,stop or restart at any time<br>
	 * 
	 *
	 * @param remoteFilePath 	Path to the file on the remote server
	 * @param remoteFileName 	File name on the remote server
	 * @param localFilePath		Path of the local destination folder
	 * @param localFileName		File name in the local destination folder
	 * @param sharedProjectGuid	Shared project guid, may be null
	 * @param downloadStatus	Stored status of a previous download, or null for a new download
	 * @param overwrite
	 * 			If the file already exists: true - the new download replaces the old one<br>
	 * 										false - the file is renamed
	 * @return The local path of the downloaded file, or null if the download is not complete
	 * @throws ConnectFailedException
	 * @throws HttpResponseException
	 * @throws XCBStatusException
	 * @throws LogonFailedException
	 * @throws NotificationException
	 * @throws ServerLicenseException
	 * @throws IOException
	 * @throws FileWasModifiedException -
	 * 			This exception is thrown if the file was modified in the meantime
	 */
	public String download(String remoteFilePath, String remoteFileName, String localFilePath, String localFileName, String sharedProjectGuid, DownloadStatus downloadStatus, boolean overwrite) 
			throws ConnectFailedException, XCBStatusException, HttpResponseException, LogonFailedException, NotificationException, ServerLicenseException, FileWasModifiedException, IOException {
		
		Logz.d(TAG, "Execute download()", true, true);
		
		//Create Uri
		Uri uriPath = getDownloadUri(getServer(), remoteFilePath, remoteFileName, sharedProjectGuid);
		
		HttpsURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		String downloadedFilePath = null;
		
		try {
			//Reuse the temp file of an existing DownloadStatus
			if(downloadStatus != null) {
				// The temp file must be set before getRangeHeader, which reads its length as the
				// resume offset.
				localTmpFile = new File(localFilePath, downloadStatus.getTmpFileName());
			}
			
			// Open connection and use HttpsURLConnection instance
			connection = connectAndExecuteGETRequest(uriPath, getRangeHeader(downloadStatus), true, true);
			
			//Check if file on server is already modified !!!
			long lastModifyTimeStamp = checkFileLastModifyTimestamp(connection, downloadStatus);
			
			//Create DownloadStatus if neccessary
			if(downloadStatus == null){
				// Seconds since the epoch; also used in the temp name, e.g. 1234 gives
				// ".tmp_1234.tmp".
				final long creationTimestamp = System.currentTimeMillis()/1000;
				// The server's X-Filetime becomes the baseline for later resumes; it is 0 if the
				// header was missing or not numeric.
				downloadStatus = new DownloadStatus(remoteFilePath, remoteFileName, localFilePath, localFileName, lastModifyTimeStamp, creationTimestamp, generateTmpFileName(creationTimestamp));
				localTmpFile = new File(localFilePath, downloadStatus.getTmpFileName());
			}
			
			//Get the total file size
			totalFileLength = getTotalFileLength(connection);
			
			//Get the data inputStream
			inputStream = new BufferedInputStream(connection.getInputStream());
			
			//Open the FileOutputStream to the local file
			fileOutputStream = new FileOutputStream(localTmpFile, true);
			
			// Read and write in chunks
			byte data[] = new byte[4096];
			// The temp file was opened in append mode, so a resume continues after the bytes
			// already on disk; this only works because the Range start equals the file length.
			int count;
			oldProgressValue = -1;	// Set it first to an initial value
			Log.d(TAG, "Download " + localTmpFile.getName());
			while ((count = inputStream.read(data)) != -1) {
				if(networkOperationCallback.stopNetworkOperation()) {
					// Cancellation is checked after each read and before writing, so the chunk
					// just read is dropped. The partial file and its stored status remain for a
					// later resume.
					throw new IOException("Download was cancelled by user");
				} else {
					fileOutputStream.write(data, 0, count);
					publishProgressInPercent(downloadStatus);
				}
			}
		} finally {
			try {
				//Store/Update storage, also after an interrupted download
				if(!isFileDownloadedCompletely(connection, downloadStatus)) {
					// The finally block runs after success and after any exception. An unfinished
					// download keeps a database row for resuming, and download() then returns null.
					insertOrUpdateDownlaodStatus(downloadStatus);
				} else {
					//Rename
					renameFile(connection, downloadStatus, overwrite);
					// Built after renameFile, which may have changed the local name
					// (Content-Disposition name or numbered suffix).
					downloadedFilePath = downloadStatus.getLocalFilePath() + File.separator +downloadStatus.getLocalFileName();
					//remove storage
					removeDownloadStatus(downloadStatus);
				}
			} finally {
				// Disconnect
				disconnect(connection);
				// Close Streams
				closeStream(inputStream);
				closeStream(fileOutputStream);
			}
		}
		//Return local file path
		return downloadedFilePath;
	}
	
	/**
	 * Example: server + "/gui_1/?fldr=...&fdn=...", with "&proj=..." only when a guid is given.
	 */
	private Uri getDownloadUri(String server, String remoteFilePath, String remoteFileName, String sharedProjectGuid) {
		Uri.Builder uriBuilder = Uri.parse(server).buildUpon();
		uriBuilder.appendEncodedPath("gui_1/");	
		uriBuilder.appendQueryParameter("fldr", remoteFilePath);
		uriBuilder.appendQueryParameter("fdn", remoteFileName);
		if(sharedProjectGuid != null) {
			uriBuilder.appendQueryParameter("proj", sharedProjectGuid);
		}
		return uriBuilder.build();
	}
	
	private List<NameValuePair> getRangeHeader(DownloadStatus downloadStatus) {
		List<NameValuePair> headerParams = new LinkedList<NameValuePair>();
		if(downloadStatus != null) {
			// Example: 1500 bytes already in the temp file give "bytes=1500-".
			headerParams.add(new NameValuePair(HEADER_RANGE, "bytes=" + getByteCountOfFile(downloadStatus) + "-"));
		} else {
			headerParams.add(new NameValuePair(HEADER_RANGE, "bytes=0-"));
		}
		Log.d(TAG, headerParams.get(0).getName() +" " + headerParams.get(0).getValue());
		return headerParams;
	}
	
	/**
	 * Returns 0 when X-Filetime is missing or not a number, which skips the check. A remote time
	 * later than the stored one throws FileWasModifiedException; an equal or earlier time
	 * continues.
	 */
	private long checkFileLastModifyTimestamp(HttpsURLConnection connection, DownloadStatus downloadStatus) throws FileWasModifiedException {
		long fileLastModifyTime;
		try{
			fileLastModifyTime =Long.parseLong(connection.getHeaderField(HEADER_X_FILETIME));
		} catch (NumberFormatException e) {
			return 0;
		}
		if(downloadStatus != null) {
			Log.d(TAG, "Remote: " + fileLastModifyTime + " Local: " + downloadStatus.getLastModifyTimestamp());
		}
		if(downloadStatus == null || fileLastModifyTime <= downloadStatus.getLastModifyTimestamp()) {
			return fileLastModifyTime;
		} else {
			throw new FileWasModifiedException();
		}
	}
	
	private String generateTmpFileName(long creationTimestamp) {
		return (".tmp_" + Long.toString(creationTimestamp) + ".tmp");
	}
	
	private long getTotalFileLength(HttpsURLConnection connection) {
		//If there is a valid Content-Range field it overrides Content-Length!!!
		String contentRangeLength = connection.getHeaderField(HEADER_CONTENT_RANGE);
		if(contentRangeLength != null) {
			// Example: "bytes 1500-9999/10000" gives 10000. If neither header is present, parsing
			// null throws NumberFormatException.
			return Long.parseLong(contentRangeLength.substring(contentRangeLength.indexOf("/")+1));
		} else {
			return Long.parseLong(connection.getHeaderField(HEADER_CONTENT_LENGTH));
		}
	}
	
	private void publishProgressInPercent(DownloadStatus downloadStatus) {
		if(networkUpdateCallback != null) { 
			//Send only if value has changed (0-100) in percent (don't send more often)
			int progress = (int) (getByteCountOfFile(downloadStatus)*100 / totalFileLength);
			// Only rising values are published, at most once per percent.
			if(progress > oldProgressValue){
				oldProgressValue = progress;
				networkUpdateCallback.publishProgressInPercent(oldProgressValue);
			}
		}
	}
	
	private long getByteCountOfFile(DownloadStatus downloadStatus) {
		return (downloadStatus != null ? localTmpFile.length() : 0);
	}
	
	private boolean isFileDownloadedCompletely(HttpsURLConnection connection, DownloadStatus downloadStatus) throws IOException {
		Log.d(TAG, "Total: " + totalFileLength + " Real: " + getByteCountOfFile(downloadStatus));
		// The download is complete only when the temp file length equals the total; without a
		// status nothing was downloaded.
		return (downloadStatus != null && totalFileLength == getByteCountOfFile(downloadStatus));
	}
	
	private void renameFile(HttpsURLConnection connection, DownloadStatus downloadStatus, boolean overwrite) throws IOException {
		if(downloadStatus != null) {
			// Overwrite functionality. If it is allowed, then reuse the current name.
			if (overwrite == false) {
				// Use filename from source by default
				String constructedFileName = null;
				try {
					// The server's name is used only when overwrite is off and it resolves to a
					// direct child of the destination folder. Names containing separators or ".."
					// are ignored.
					constructedFileName = getNewFileNameFromResponseContentDispositionHeader(connection);
				} catch(UnsupportedEncodingException e) {
				}
				if (constructedFileName != null && isDirectChildOfFolder(downloadStatus.getLocalFilePath(), constructedFileName)) {
					downloadStatus.setLocalFileName(constructedFileName);
				}
			}
			
			//Create "old" file reference
			File oldFile = new File(downloadStatus.getLocalFilePath(), downloadStatus.getTmpFileName());
			//Create "new" file reference
			File newFile = new File(downloadStatus.getLocalFilePath(), downloadStatus.getLocalFileName());
			
			// If the file already exists:
			File folder = new File(downloadStatus.getLocalFilePath());
			int counter = 0;

			// The match ignores case, so an existing "Report.pdf" also blocks "report.pdf".
			while(fileExistsIgnoreCase(folder, newFile)) {
				if (overwrite) {
					//Overwrite the current file, whatever the case of its name.
					for (File existing : folder.listFiles()) {
						if (existing.getName().equalsIgnoreCase(newFile.getName())) existing.delete();
					}
				} else {
					counter++;
					// The suffix is inserted before the file extension.
					String filename = downloadStatus.getLocalFileName();
					// Example: "report.pdf" becomes "report - 1.pdf", then "report - 2.pdf", until
					// no such name exists. "README" becomes "README - 1".
					int extensionIndex = filename.lastIndexOf(".");
					if (extensionIndex < 0) {
						// No extension: append the suffix to the whole name
						extensionIndex = filename.length();
					}
					String filenameWithoutExtension = filename.substring(0, extensionIndex);
					String fileExtension = filename.substring(extensionIndex);
		
					// Rename with a suffix.
					newFile = new File(downloadStatus.getLocalFilePath(), filenameWithoutExtension + " - " + Integer.toString(counter) + fileExtension);
				}
			}
			
			// Names longer than 255 characters are rejected: the temp file is deleted and an
			// IOException is thrown.
			if (newFile.getName().length() > 255) {
				oldFile.delete();
				throw new IOException("Filename to long");
			}
			
			Log.d(TAG, "Old file name: " + oldFile.getName());
			Log.d(TAG, "New file name: " + newFile.getName());
			//Store new name first!!
			downloadStatus.setLocalFileName(newFile.getName());
			//renaming process (from TMP to Destination)
			oldFile.renameTo(newFile);
		}
	}

	private boolean isDirectChildOfFolder(String folderPath, String fileName) throws IOException {
		// Canonical paths resolve ".." and links, so the parent comparison reflects where the file
		// would actually land.
		File folder = new File(folderPath).getCanonicalFile();
		File file = new File(folder, fileName).getCanonicalFile();
		return folder.equals(file.getParentFile());
	}

	private boolean fileExistsIgnoreCase(File folder, File newFileName) {
		String[] fileList = folder.list();
		// Compare file names using equals ignoring case
		for(String filename : fileList) {
			if(newFileName.getName().equalsIgnoreCase(filename))
				return true;
		}
		return false;
	}
	
	private void insertOrUpdateDownlaodStatus(DownloadStatus downloadStatus){
		if(downloadStatus != null) {
			UpDownloadSQLiteHelper helper = new UpDownloadSQLiteHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			
			//Check existence
			Cursor cursor = db.query("download_table", null, "remoteFilePath= ? AND remoteFileName= ?",
					new String[]{downloadStatus.getRemoteFilePath(), downloadStatus.getRemoteFileName()}, null, null, null);
			try{
				// Rows are keyed by remote path plus remote name, so there is at most one
				// resumable status per remote file; a repeat download updates that row.
				if (cursor.moveToFirst()) {
					//Update exist transfer status
					db.update("download_table", downloadStatus.getAsContentValues(), "remoteFilePath= ? AND remoteFileName= ?",
							new String[]{downloadStatus.getRemoteFilePath(), downloadStatus.getRemoteFileName()});
				} else {
					//Create new transfer status
					db.insert("download_table", null, downloadStatus.getAsContentValues());
				}
			} finally {
				// The cursor and database are closed even if the update or insert throws.
				cursor.close();
				db.close();
			}
		}
	}
	
	/**
	 * Called only after the download completed and the file was renamed, so no resume state is
	 * left behind.
	 */
	private void removeDownloadStatus(DownloadStatus downloadStatus) {
		if(downloadStatus != null) {
			UpDownloadSQLiteHelper helper = new UpDownloadSQLiteHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			//Delete an existing transfer status
			db.delete("download_table", "remoteFilePath= ? AND remoteFileName= ?",
					new String[]{downloadStatus.getRemoteFilePath(), downloadStatus.getRemoteFileName()});
			db.close();
		}
	}
	
}
