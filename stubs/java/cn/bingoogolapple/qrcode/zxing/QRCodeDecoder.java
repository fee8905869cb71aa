// Stand-in for BGA QRCode's QRCodeDecoder (not served by the registry): decodes a bitmap with zxing core (served).
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {

    public interface Delegate {
        void onDecodeQRCodeSuccess(String result);

        void onDecodeQRCodeFailure();
    }

    /** Decodes off the main thread and answers the delegate on the main thread. */
    public static void decodeQRCode(final Bitmap bitmap, final Delegate delegate) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = syncDecodeQRCode(bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            delegate.onDecodeQRCodeSuccess(result);
                        } else {
                            delegate.onDecodeQRCodeFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the code in the bitmap, or null when there is none. */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
