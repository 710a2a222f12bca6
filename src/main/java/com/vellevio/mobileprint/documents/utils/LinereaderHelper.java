/*
 * Reads a whole character stream into a StringBuffer line by line, decoding it with the given
 * charset name.
 */
package com.vellevio.mobileprint.documents.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class LinereaderHelper {
    private LinereaderHelper() {
    }

    /**
     * Returns null for a null stream, an unsupported charset or a read error; the stream is left
     * open, so closing it stays with the caller.
     */
    public static StringBuffer load(InputStream is, String enc) {
        String line;
        StringBuffer buffer = new StringBuffer(1000);

        if (is == null)
            return null;

        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(is, enc));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        try {
            line = reader.readLine();
            String newLine = System.getProperty("line.seperator");
            if (newLine == null || newLine.length() == 0) {
                newLine = "\n";
            }

            while (line != null) {
                buffer.append(line);
                // Every line, the last one included, gets the separator, so "a\r\nb" comes back as
                // "a\nb\n" when the property lookup yields nothing.
                buffer.append(newLine);
                line = reader.readLine();
            }
        } catch (IOException ex) {
            return null;
        }
        return buffer;
    }
}
