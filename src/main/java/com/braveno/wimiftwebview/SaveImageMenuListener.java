/*
 * Handles a context menu tap by downloading an image on a new thread, decoding it, writing it as a
 * JPEG into the shared Pictures directory, and announcing the file to the media scanner. The
 * result is shown as a toast posted back to the main thread, since toasts need a looper thread.
 */
package com.braveno.wimiftwebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Toast;

import com.braveno.app.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The long-press menu item that saves the pressed image of a page to the gallery (Pictures). */
public class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
    private final int itemId;
    private final String imageUrl;
    private final Context context;

    public SaveImageMenuListener(int itemId, String imageUrl, Context context) {
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Taps on other items are ignored and return false, so they can be handled elsewhere.
        if (item.getItemId() != itemId) {
            return false;
        }
        // A new thread is started for each tap, keeping the download and the file write off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save turns a failed download, undecodable bytes or an IOException while writing
                // into false.
                final boolean saved = save();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
        return true;
    }

    private boolean save() {
        byte[] bytes = ImageUtils.downloadBytes(imageUrl);
        // Null bytes and data that BitmapFactory cannot decode both leave bitmap null, which ends
        // the save.
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name is built from the current time in milliseconds, as image<millis>.jpg.
        File file = new File(dir, "image" + System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs creates the Pictures directory if it is missing; its result is not checked,
            // and a missing directory surfaces as the FileNotFoundException, an IOException, from
            // FileOutputStream.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting; the stream is closed in finally even if
                // compression throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        // The broadcast asks the media scanner to index the new file, so it appears in the
        // gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
