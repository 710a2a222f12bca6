/*
 * Maps file extensions to MIME types and back using two properties files read from the app's
 * assets. getInstance opens both assets on each call but builds the shared instance only once, so
 * the tables loaded the first time stay in use. The static map helpers go through getInstance and
 * then the instance lookups, which fall back to a default supplied by the caller.
 */
package com.vellevio.mobileprint.documents.utils;

import android.content.Context;

import com.vellevio.android.utilslibrary.generic.GenericUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MimeMapper {
    private static final String TAG = GenericUtils.tag(MimeMapper.class);

    private static MimeMapper instance;

    private Properties mimeMapping = null;
    private Properties mimeReversedMapping = null;

    protected MimeMapper(InputStream inputStream1, InputStream inputStream2) {
        mimeMapping = new Properties();
        mimeReversedMapping = new Properties();
        loadPropertie(inputStream1, mimeMapping);
        loadPropertie(inputStream2, mimeReversedMapping);
    }

    /**
     * Returns null if either asset cannot be opened; the streams are closed in the finally block
     * whether or not they were used.
     */
    public static MimeMapper getInstance(Context context) {
        InputStream mimetype_mapping = null;
        InputStream mimetype_mapping_reversed = null;
        try {
            mimetype_mapping = context.getAssets().open("mimetype_mapping.properties");
            mimetype_mapping_reversed = context.getAssets().open("mimetype_mapping_reversed.properties");
            if (instance == null) {
                instance = new MimeMapper(mimetype_mapping, mimetype_mapping_reversed);
            }
            return instance;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            GenericUtils.closeQuietly(mimetype_mapping, mimetype_mapping_reversed);
        }
        return null;
    }

    public static String mapMimeTypeForExtension(Context context, String extension) {
        // Unknown extensions yield the string "none".
        return mapMimeTypeForExtension(context, extension, "none");
    }

    public static String mapMimeTypeForExtension(Context context, String extension, String defaultMimeType) {
        return MimeMapper.getInstance(context).getMimeTypeForExtension(extension, defaultMimeType);
    }

    public String getMimeTypeForExtension(String extension, String defaultMimeType) {
        // Extensions are lowercased before lookup, so "PDF" and "pdf" hit the same key; keys in
        // the asset must be lower case to match.
        String result = this.mimeMapping.getProperty(extension.toLowerCase());
        if (result == null) {
            result = defaultMimeType;
        }
        return result;
    }

    public static String mapFileExtension(Context context, String mimetype) {
        return mapFileExtension(context, mimetype, "");
    }

    public static String mapFileExtension(Context context, String mimetype, String defaultExtension) {
        return MimeMapper.getInstance(context).getExtensionForMimeType(mimetype, defaultExtension);
    }

    public String getExtensionForMimeType(String mimetype, String defaultExtension) {
        // The exact MIME type is tried first and only then its lowercased form, so an entry under
        // either spelling is found.
        String result = this.mimeReversedMapping.getProperty(mimetype);

        if (result == null) {
            result = this.mimeReversedMapping.getProperty(mimetype.toLowerCase());
        }

        if (result == null) {
            result = defaultExtension;
        }
        return result;
    }

    /**
     * A load error is swallowed, leaving the table with whatever was read, and the stream is
     * closed in every case.
     */
    private void loadPropertie(InputStream inputStream, Properties propertie) {
        if (inputStream != null) {
            try {
                propertie.load(inputStream);
            } catch (IOException e) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

}
