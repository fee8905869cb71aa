package com.braveno.wimiftwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Toast;

import com.braveno.app.utils.ImageUtils;

/** The long-press menu item that saves the pressed image of a page to the gallery. */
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
        if (item.getItemId() != itemId) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = ImageUtils.downloadBytes(imageUrl);
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                final String saved = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), bitmap, "image" + System.currentTimeMillis(), imageUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, saved != null ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
        return true;
    }
}
