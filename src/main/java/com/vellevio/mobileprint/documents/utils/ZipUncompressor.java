/*
 * Guesses the MIME type of a zip stream from the names of its entries, returning "application/zip"
 * when nothing more specific is found.
 */
package com.vellevio.mobileprint.documents.utils;

import android.content.Context;

import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUncompressor {

    /**
     * Entries are read in order: a "mimetype" entry seen before any "[Content_Types].xml" returns
     * its trimmed text at once, while a content types entry plus a matching name prefix is
     * resolved through MimeMapper after the last entry.
     */
    public static String getMimeForZip(final Context context, InputStream inputStream) {
        ZipInputStream itemzip = null;
        try {
            itemzip = new ZipInputStream(inputStream);
            ZipEntry entry;

            boolean hasContentXml = false;
            String fileType = null;

            while ((entry = itemzip.getNextEntry()) != null) {
                if((!hasContentXml) && entry.getName().equals("[Content_Types].xml")) {
                    System.out.println("hasContentXml");
                    hasContentXml = true;
                }
                else if((!hasContentXml) && entry.getName().equals("mimetype")) {
                    // the mimetype entry holds the mime type as text; an unreadable one counts as a plain zip
                    StringBuffer mimeType = LinereaderHelper.load(itemzip, "utf-8");
                    return mimeType != null ? mimeType.toString().trim() : "application/zip";
                }

                else if(entry.getName().startsWith("word"))
                    fileType = "word";
                else if(entry.getName().startsWith(""))
                    fileType = "";
                else if(entry.getName().startsWith(""))
                    fileType = "";
            }
            // fileType holds the prefix of the last matching entry, since each match overwrites
            // it.
            if(hasContentXml && (fileType != null)) {
                String extension = null;

                if (fileType.equals("word")) {
                    extension = "";
                } else if (fileType.equals("")) {
                    extension = "";
                } else if (fileType.equals("")) {
                    extension = "";
                }
                // An extension without a mapping comes back as "none" from MimeMapper's default.
                return MimeMapper.mapMimeTypeForExtension(context, extension);
            }
            else
            {
                return "application/zip";
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipInputStream also closes the caller's stream.
            GenericUtils.closeQuietly(itemzip);
        }

        return "application/zip";
    }
}
