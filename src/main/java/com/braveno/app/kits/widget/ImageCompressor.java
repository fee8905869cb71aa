/*
 * Shrinks a picture on disk with a two-pass BitmapFactory decode and writes the result as a JPEG
 * file.
 */
package com.braveno.app.kits.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    /**
     * Decodes the source at the largest power-of-two reduction that keeps it at least width by
     * height, and writes it to the destination as a JPEG of quality 80.
     */
    public static File compress(String srcPath, String destPath, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles while the next halving still covers the target. For 4000x3000 toward 1000x750
        // the sample size goes 1, 2, 4 and stops before 8, so the image decodes at 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // An unreadable or missing source file also ends up here.
        if (bitmap == null) {
            throw new IOException("cannot decode " + srcPath);
        }
        FileOutputStream out = new FileOutputStream(destPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return new File(destPath);
    }
}
