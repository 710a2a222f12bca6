/*
 * Holds a file name, a path and a File as passed to the constructor and returns them unchanged
 * through getters.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service.printerrequest;

import java.io.File;

public class FileInfo {
    private String mFilename;
    private String mPath;
    private String mFullPath;
    private File mFile;

    /**
     * Stores the arguments as given, without checking that the name or path match the File.
     */
    public FileInfo(String fileName, String path, File file) {
        mFilename = fileName;
        mPath = path;
        mFile = file;
    }

    public String getFilename() {
        return mFilename;
    }

    public String getPath() {
        return mPath;
    }

    public File getFile() {
        return mFile;
    }


}
