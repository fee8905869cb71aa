/*
 * Reads a whole file into memory and returns it Base64-encoded.
 */
package com.braveno.sdk.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

    /** The file's bytes as Base64 without line breaks. */
    public static String encodeToBase64(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from file.length(), and the int cast limits this to files under 2
        // GB.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends; if the stream ends early, the remaining bytes stay zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
