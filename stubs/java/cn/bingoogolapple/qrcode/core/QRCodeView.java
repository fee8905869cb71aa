// Stand-in for BGA QRCode's QRCodeView (not served by the registry). There is no camera behind it: the view stays
// black, and the frames a camera would see are handed in through decodeFrame (the stand-in's camera input); while
// spotting is on, a frame holding a code goes through QRCodeDecoder (zxing) to the Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public abstract class QRCodeView extends FrameLayout {
    private Delegate delegate;
    private boolean cameraStarted;
    private boolean spotting;

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only marks the camera as started, whereas BGA's QRCodeView opens the device camera here.
     */
    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        spotting = false;
        cameraStarted = false;
    }

    public void startSpotAndShowRect() {
        spotting = cameraStarted;
    }

    public void showScanRect() {
    }

    /**
     * Does nothing here, whereas BGA's view turns the flashlight on.
     */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The stand-in camera's input: one frame. A decoded code ends spotting and goes to the Delegate. */
    public void decodeFrame(Bitmap frame) {
        if (!spotting || delegate == null) {
            return;
        }
        String result = QRCodeDecoder.syncDecodeQRCode(frame);
        if (result != null) {
            spotting = false;
            delegate.onScanQRCodeSuccess(result);
        }
    }
}
