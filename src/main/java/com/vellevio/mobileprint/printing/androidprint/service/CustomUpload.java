/*
 * Sends a print job's document data to a remote path, reporting progress, success and failure
 * through the caller's NetworkUpdateCallback. uploadFile first copies the job's file descriptor
 * into a time-named PDF file under a ".print" directory in the app's files directory, starts a
 * fault-tolerant upload of that file, blocks until one of the upload callbacks runs and deletes
 * the file in either case. uploadStream skips the copy and streams from the descriptor directly,
 * using a transaction id from the UploadRequester, the job's stated data size and a server-version
 * flag.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.content.Context;

import com.vellevio.account.ccs.CCSAccount;
import com.vellevio.account.ccs.CCSAccountManager;
import com.vellevio.android.httplibrary.request.ServerParams;
import com.vellevio.android.httplibrary.request.faulttolerant.NetworkUpdateCallback;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.FaultTolerantUploadManager;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.FaultTolerantUploadMultipartFile;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.UploadRequester;
import com.vellevio.android.httplibrary.request.faulttolerant.upload.UploadStatus;
import com.vellevio.android.utilslibrary.generic.GenericUtils;
import com.vellevio.android.utilslibrary.logging.Logz;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public class CustomUpload
{
    private static final String TAG = CustomUpload.class.getSimpleName();

    private CustomPrintJob mCustomPrintJob;

    private String mRemotePath;
    private String mFilename;

    private UploadRequester mUploadRequester;
    private NetworkUpdateCallback mNetworkUpdateCallback;

    /**
     * Subdirectory of the app's files directory that holds the temporary copies made by
     * uploadFile.
     */
    private static final String LOCAL_PRINT_DIR_NAME = ".print";

    private static final String GENERATED_FILE_NAME_SUFFIX = "cortado_print";

    /**
     * Copy buffer of 8 * 1024 = 8192 bytes.
     */
    private static final int READ_BUFFER_SIZE = 8 * 1024;

    private Context mContext;
    private CCSAccount ccsAccount;

    public CustomUpload (Context context, CCSAccount ccsAccount, String remotePath, CustomPrintJob customPrintJob, NetworkUpdateCallback networkUpdateCallback)
    {
        mContext = context;
        mRemotePath = remotePath;
        mCustomPrintJob = customPrintJob;
        mNetworkUpdateCallback = networkUpdateCallback;
        this.ccsAccount = ccsAccount;

        // Requester used by uploadStream to obtain a transaction id and send the multipart stream.
        mUploadRequester = new UploadRequester(mContext, CCSAccountManager.getInstance(), null);
    }

    /**
     * Blocks the calling thread until the upload reports success or failure. A failed copy reports
     * onFailure and returns before any upload starts.
     */
    public void uploadFile ()
    {
        File outputFile = null;

        // write the stream to temporary file
        try
        {
            // create temporary print directory
            File printFileDir = new File(mContext.getFilesDir(), LOCAL_PRINT_DIR_NAME);
            // The result of mkdir is not checked; a missing directory shows up as an IOException
            // from the file copy below.
            if (!printFileDir.exists())
            {
                printFileDir.mkdir();
            }

            outputFile = writeStreamToFile(printFileDir.getAbsolutePath());
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            mNetworkUpdateCallback.onFailure(ioe);
            return;
        }

        final File theFile = outputFile;

        // Parent directory of the copy. Example: "<files>/.print/1234_name.pdf" gives folder
        // "<files>/.print" and upload name "1234_name.pdf"; the same name is used locally and
        // remotely.
        String localFolder = theFile.getAbsolutePath().substring(0, theFile.getAbsolutePath().lastIndexOf(File.separator));
        String filenameToUpload = theFile.getName();
        // Released by either upload callback, which lets the await below return.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        FaultTolerantUploadManager faultTolerantUploadManager = new FaultTolerantUploadManager(mContext, new NetworkUpdateCallback()
        {
            // The temporary copy is deleted and the latch released before the caller's callback
            // runs, so the file is gone by the time the caller learns the result.
            @Override
            public void onSuccess (String result)
            {
                // delete output file
                theFile.delete();

                // count down wait lock
                countDownLatch.countDown();

                // pass callback to caller
                mNetworkUpdateCallback.onSuccess(result);
            }

            @Override
            public void onFailure (Exception exception)
            {
                // delete output file
                theFile.delete();

                // count down wait lock
                countDownLatch.countDown();

                // pass callback to caller
                mNetworkUpdateCallback.onFailure(exception);
            }

            @Override
            public void publishProgressInPercent (int percentage)
            {
                mNetworkUpdateCallback.publishProgressInPercent(percentage);
            }
        }, CCSAccountManager.getInstance());

        faultTolerantUploadManager.uploadFile(localFolder,
                filenameToUpload,
                mRemotePath,
                filenameToUpload,
                ServerParams.OVERWRITE_FORCE);

        // wait until the upload has finished
        try
        {
            countDownLatch.await();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            mNetworkUpdateCallback.onFailure(e);
        }
    }

    /**
     * Streams the descriptor's data straight to the remote path under a generated PDF name,
     * starting at offset 0; any exception along the way is passed to onFailure.
     */
    public void uploadStream ()
    {
        // generate the filename with the custom extension and construct the file instance
        mFilename = generateFilename() + ".pdf";
        // Built only to derive the folder and upload name; no local file is written here.
        final File theFile = new File(mContext.getFilesDir(), mFilename);

        String localFolder = theFile.getAbsolutePath().substring(0, theFile.getAbsolutePath().lastIndexOf(File.separator));
        String filenameToUpload = theFile.getName();

        try
        {
            InputStream inputStream = new BufferedInputStream(new FileInputStream(mCustomPrintJob.getFileDescriptor().getFileDescriptor()));

            // The transaction id ties this upload to the server-side record that UploadStatus also
            // names.
            String transactionId = mUploadRequester.getTransactionId(mRemotePath, filenameToUpload, null, ServerParams.OVERWRITE_FORCE);

            long alreadyTransferred = 0;

            Logz.d(TAG, "Transaction ID: " + transactionId + " data size: " + mCustomPrintJob.getDataSize());

            // Size comes from the print job rather than from the stream, so it must be set on the
            // job before this call.
            FaultTolerantUploadMultipartFile faultTolerantUploadMultipartFile = new FaultTolerantUploadMultipartFile(inputStream,
                    filenameToUpload,
                    mCustomPrintJob.getDataSize(),
                    transactionId,
                    alreadyTransferred,
                    isOldServer());

            // set the upload request callback
            faultTolerantUploadMultipartFile.setCallback(mNetworkUpdateCallback);

            UploadStatus uploadStatus = new UploadStatus(transactionId,
                    mRemotePath,
                    filenameToUpload,
                    null,
                    null,
                    alreadyTransferred);

            // start to upload the file
            mUploadRequester.upload(faultTolerantUploadMultipartFile, uploadStatus, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mNetworkUpdateCallback.onFailure(e);
        }
    }

    /**
     * Copies everything readable from the job's descriptor into directory/name and remembers the
     * name for getFilename. IOExceptions are logged and rethrown, and the finally block closes
     * both streams on every path.
     */
    public File writeStreamToFile (String directory, String name) throws FileNotFoundException, IOException
    {
        // stores the filename and reuse it in getFilename()
        mFilename = name;

        InputStream inputStream = new BufferedInputStream(new FileInputStream(mCustomPrintJob.getFileDescriptor().getFileDescriptor()));

        OutputStream output = null;

        try
        {
            File file = new File(directory, name);

            // create output stream
            output = new BufferedOutputStream(new FileOutputStream(file));

            byte data[] = new byte[READ_BUFFER_SIZE];

            int count;

            // Stops at end of stream (read returns -1) and also on a read of 0 bytes.
            while ((count = inputStream.read(data)) > 0)
            {
                output.write(data, 0, count);
            }

            // close streams
            inputStream.close();
            output.close();

            return file;
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            GenericUtils.closeQuietly(inputStream, output);
        }
    }

    /**
     * Copies the input stream to a file in the submitted directory with a generated file name.
     *
     * @param directory target directory of the output file
     * @return File object of the output file
     * @throws IOException
     */
    public File writeStreamToFile (String directory) throws IOException
    {
        // generate the filename automatically
        return writeStreamToFile(directory, generateFilename() + ".pdf");
    }

    public String getFilename ()
    {
        return mFilename;
    }

    /**
     * Names are the current time in milliseconds plus "_" and the fixed suffix, e.g. 1234 gives
     * "1234_" followed by the suffix; callers append ".pdf".
     */
    private String generateFilename ()
    {
        return generateHumanReadableFilename();
    }

    private String generateHumanReadableFilename ()
    {
        return System.currentTimeMillis() + "_" + GENERATED_FILE_NAME_SUFFIX;
    }

    /**
     * Parses the server version as a float; "7.3" gives true and "7.4" gives false. The flag is
     * passed to FaultTolerantUploadMultipartFile.
     */
    private boolean isOldServer()
    {
        return Float.parseFloat(ccsAccount.getConfiguration().getServerInformation().getVersion()) < 7.4f;
    }
}
