/*
 * Guesses a document type from a file's leading bytes, returning a short name such as "doc",
 * "xml", "csv" or "txt", or an empty string. getFileTypeForBytes tries its checks top down and
 * returns on the first hit, printing a trace line on most branches. equals compares a signature at
 * a fixed offset, and find slides one over a bounded prefix.
 */
package com.vellevio.mobileprint.documents.utils;

public final class Detector {

    public static String getFileTypeForBytes(byte[] b) {

        if (b.length == 0)
            return "";

        // offsets of the signatures checked behind the header block
        int ol = 512, opfr = 517;

        if (equals(b, 0, new byte[]{}))
            return "";

        if (equals(b, 0, new byte[]{})) {
            if (equals(b, ol, new byte[]{}) || equals(b, ol, new byte[]{})) {
                System.out.println("");
                return "";

            } else if (equals(b, ol, new byte[]{}) && equals(b, opfr, new byte[]{})) {
                System.out.println("");
                return "";

            } else if (equals(b, ol, new byte[]{})) {
                System.out.println("");
                return "";

            } else if (equals(b, ol, new byte[]{}) || equals(b, ol, new byte[]{})) {
                System.out.println("");
                return "";

            } else if (equals(b, ol, new byte[]{})) {
                System.out.println("doc1");
                return "doc";

            } else if (equals(b, ol, new byte[]{}) && equals(b, opfr, new byte[]{})) {
                // The byte four past ol picks a result from two fixed sets of values; any other
                // value falls through to the find searches below.
                if ((b[ol + 4] == 14) ||
                        (b[ol + 4] == 28) ||
                        (b[ol + 4] == 67)) {
                    System.out.println("");
                    return "";

                } else if ((b[ol + 4] == 16) ||
                        (b[ol + 4] == 31) ||
                        (b[ol + 4] == 35) ||
                        (b[ol + 4] == 40) ||
                        (b[ol + 4] == 41)) {
                    System.out.println("");
                    return "";
                }
            }

            // Each search tries start positions below 10000 only; when neither of the first two
            // signatures is found, two more searches choose between the two branches that print
            // ppt traces.
            if (!(find(b, 0, new byte[]{}, 10000)) &&
                    !(find(b, 0, new byte[]{}, 10000))) {

                if (!find(b, 0, new byte[]{}, 10000) &&
                        !find(b, 0, new byte[]{}, 10000)) {
                    System.out.println("guessing: ppt?");
                    return "";
                } else {
                    System.out.println("pptbyole");
                    return "";
                }
            } else {
                System.out.println("");
                return "";
            }
        }

        // The order matters: the unicode check lets isXmlFile skip byte order mark bytes, and CSV
        // data is also ASCII text, so testing isAsciiText earlier would report CSV files as txt.
        if (isUnicodeTextFile(b)) {
            System.out.println("unicode");
            if (isXmlFile(b, true)) {
                System.out.println("xml");
                return "xml";
            }
            return "txt";
        }

        if (isXmlFile(b, false)) {
            System.out.println("xml");
            return "xml";
        }

        if (isCSVFile(b)) {
            System.out.println("csv");
            return "csv";
        }

        if (isAsciiText(b)) {
            System.out.println("ansii text");
            return "txt";
        }

        System.out.println("unknown");
        return "";
    }

    /**
     * Counts semicolons per line in the first 1000 bytes and requires each line to match the count
     * of the line before; for "a;b;c\nd;e;f\n" both lines give 2, lineLen ends at 2, and the
     * result is true.
     */
    private static boolean isCSVFile(byte[] b) {
        int lineLen = -1, semiCount = 0;

        for (int i = 0; i < b.length && i < 1000; ++i) {
            if (b[i] == 0x0a) {
                if (i > 0 && b[i - 1] == 0x0a)
                    continue;
                if (i > 1 && b[i - 1] == 0x0d && b[i - 2] == 0x0a)
                    continue;

                if (lineLen > -1 && semiCount != lineLen)
                    return false;
                else {
                    // Until a line with semicolons is seen lineLen stays -1, so the first such
                    // line sets the count; text after the last newline is never compared.
                    lineLen = semiCount == 0 ? -1 : semiCount;
                    semiCount = 0;
                }
            } else if (b[i] == ';')
                ++semiCount;
        }
        return lineLen >= 2;
    }

    /**
     * Accepts the buffer when, after optional byte order mark bytes, it starts with '<' and,
     * ignoring trailing line breaks and zero bytes, ends with '>'; nothing in between is
     * inspected.
     */
    private static boolean isXmlFile(byte[] b, boolean unicode) {
        int offset = 0;

        // skip byte order mark bytes
        while (unicode && offset < b.length &&
                (b[offset] == (byte) 0xff || b[offset] == (byte) 0xfe ||
                        b[offset] == (byte) 0xbf || b[offset] == (byte) 0xef ||
                        b[offset] == (byte) 0xbb)
                )
            ++offset;

        if (offset >= b.length || b[offset] != 0x3c)
            return false;

        int end = b.length - 1;

        // skip line breaks + null from end of buffer
        while (end > 0 && (b[end] == (byte) 0x0a || b[end] == (byte) 0x0d || b[end] == 0))
            --end;

        if (b[end] != (byte) 0x3e)
            return false;

        return true;
    }

    private static boolean isUnicodeTextFile(byte[] b) {
        return equals(b, 0, new byte[]{}) ||
                equals(b, 0, new byte[]{}) ||
                equals(b, 0, new byte[]{});
    }

    private static boolean isAsciiText(byte[] b) {
        return isAsciiText(b, 10000);
    }

    /**
     * Bytes are signed, so any value of 0x80 or more is negative and fails the lower bound; values
     * 9 through 126 pass, including control bytes below space.
     */
    private static boolean isAsciiText(byte[] b, int readLimit) {
        // only readable ascii chars within the read limit
        for (int i = 0; i < b.length && i < readLimit; ++i)
            if (b[i] < 0x9 || b[i] > 0x7e)
                return false;
        return true;
    }

    /**
     * readLimit caps the last start position tried, not the bytes compared, and per-position
     * bounds are left to equals.
     */
    private static boolean find(byte[] b, int startIndex, byte[] sign, int readLimit) {
        if (sign.length + startIndex > b.length)
            return false;

        for (int i = startIndex; i < b.length && i < readLimit; ++i)
            if (equals(b, i, sign))
                return true;

        return false;
    }

    private static boolean equals(byte[] b, int startIndex, byte[] sign) {
        if (sign.length + startIndex > b.length)
            return false;
        for (int i = 0; i < sign.length; ++i) {
            if (b[startIndex + i] != sign[i])
                return false;
        }
        return true;
    }
}
