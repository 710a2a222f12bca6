/*
 * Plain holder for one print job: the framework job, the file descriptor and size of its document
 * data, file path and name, the target printer id as a string, and integer print settings. It has
 * no logic; values stay unset (null or 0) until a caller sets them, and CustomUpload reads the
 * descriptor and data size to send the document.
 */
package com.vellevio.mobileprint.printing.androidprint.service;

import android.os.ParcelFileDescriptor;
import android.printservice.PrintJob;

public class CustomPrintJob
{
    /**
     * Source of the document bytes; CustomUpload opens a stream on its underlying descriptor and
     * reads from it.
     */
    private ParcelFileDescriptor mFileDescriptor;
    private PrintJob mPrintJob;
    private String filePath;
    private String fileName;
    /**
     * Byte count reported to the streaming upload in CustomUpload.uploadStream.
     */
    private long mDataSize;
    /**
     * Kept as a string, not as a framework PrinterId.
     */
    private String printerId;

    // ipp attributes
    private int copies;
    /**
     * These int fields hold whatever codes the caller stores; nothing here checks or converts
     * them.
     */
    private int color;
    private int orientation;
    private int duplex;
    private int paperFormat;
    private int resolution;
    private int flags;

    public PrintJob getPrintJob ()
    {
        return mPrintJob;
    }

    public void setPrintJob (PrintJob printJob)
    {
        mPrintJob = printJob;
    }

    public ParcelFileDescriptor getFileDescriptor ()
    {
        return mFileDescriptor;
    }

    public void setFileDescriptor (ParcelFileDescriptor fileDescriptor)
    {
        mFileDescriptor = fileDescriptor;
    }

    public String getFilePath ()
    {
        return filePath;
    }

    public void setFilePath (String filePath)
    {
        this.filePath = filePath;
    }

    public String getFileName ()
    {
        return fileName;
    }

    public void setFileName (String fileName)
    {
        this.fileName = fileName;
    }

    public String getPrinterId ()
    {
        return printerId;
    }

    public void setPrinterId (String printerId)
    {
        this.printerId = printerId;
    }

    public int getCopies ()
    {
        return copies;
    }

    public void setCopies (int copies)
    {
        this.copies = copies;
    }

    public int getColor ()
    {
        return color;
    }

    public void setColor (int color)
    {
        this.color = color;
    }

    public int getOrientation ()
    {
        return orientation;
    }

    public void setOrientation (int orientation)
    {
        this.orientation = orientation;
    }

    public int getDuplex ()
    {
        return duplex;
    }

    public void setDuplex (int duplex)
    {
        this.duplex = duplex;
    }

    public int getPaperFormat ()
    {
        return paperFormat;
    }

    public void setPaperFormat (int paperFormat)
    {
        this.paperFormat = paperFormat;
    }

    public int getResolution ()
    {
        return resolution;
    }

    public void setResolution (int resolution)
    {
        this.resolution = resolution;
    }

    public int getFlags ()
    {
        return flags;
    }

    public void setFlags (int flags)
    {
        this.flags = flags;
    }

    public long getDataSize ()
    {
        return mDataSize;
    }

    public void setDataSize (long dataSize)
    {
        mDataSize = dataSize;
    }
}
