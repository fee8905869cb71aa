/*
 * Scans a QR code with the camera, or decodes one from a picture picked in the gallery, and
 * returns the text to the caller as an activity result. onStart starts the camera once camera and
 * storage permissions are held, and onStop stops it again, so the preview runs only while the
 * screen is visible. Every exit goes through finishWithResult, which puts the text under
 * SCANNED_RESULT and a status number under SCANNED_STATUS: 1 for a decoded code, 3 when the user
 * backs out, and 4 when the camera fails to open.
 */
package com.braveno.app.ui.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class RichScanAvtivity extends BaseWalletActivity implements QRCodeView.Delegate {
    /**
     * Extra keys the caller reads from the result intent; the text is null for statuses 3 and 4.
     */
    public static final String SCANNED_RESULT = "result";
    public static final String SCANNED_STATUS = "scanStatus";
    @BindView(R.id.mZXingView)
    ZXingView mZXingView;
    @BindView(R.id.mFlashToggleIv)
    ImageView mFlashToggleIv;
    @BindView(R.id.mBackIv)
    ImageView mBackIv;
    @BindView(R.id.mChooseGalleryIv)
    ImageView mChooseGalleryIv;

    /**
     * Decides whether the next toggle tap calls openFlashlight() or closeFlashlight(). It starts true, so the first tap calls
     * openFlashlight().
     */
    private boolean flashOff = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_scan);
        ButterKnife.bind(this);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startScanning();
    }

    /**
     * Starts the camera only when both permissions are held; otherwise it asks for them with
     * request code 1234 and leaves the camera off until a grant reaches onPermissionsGranted.
     */
    private void startScanning() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        } else {
            EasyPermissions.requestPermissions(this, "扫一扫需要相机和存储权限", 1234,
                    perms);
        }
    }

    @Override
    protected void onStop() {
        // Stopping the camera before super.onStop releases it while the screen is hidden; onStart
        // starts it again.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back press cancels with status 3 and no text, the same as the back icon.
        finishWithResult(RESULT_CANCELED, null, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mZXingView.showScanRect();
        // 666 matches the request code sent by onChooseGalleryClick. Every other result is ignored
        // apart from the showScanRect() call above.
        if (requestCode == 666 && resultCode == RESULT_OK && data != null) {

            String picturePath;
            Cursor cursor = null;
            // Resolves the picked image to a file path by reading the media DATA column. If the
            // query or the read throws, for instance on a null cursor or one with no row, the path
            // of the returned URI is used instead.
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            } catch (Exception e) {
                picturePath = data.getData().getPath();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            File file = new File(picturePath);
            // When no file exists at the path, nothing happens: no message is shown and the
            // scanner stays open.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                // Decodes the picked bitmap. Success closes the screen with status 1, as a camera
                // scan does, but without the vibration.
                QRCodeDecoder.decodeQRCode(bitmap, new QRCodeDecoder.Delegate() {
                    @Override
                    public void onDecodeQRCodeSuccess(String result) {
                        finishWithResult(RESULT_OK, result, 1);
                    }

                    @Override
                    public void onDecodeQRCodeFailure() {
                        // Failure only shows a toast, so the user can scan or pick again.
                        Toast toast = Toast.makeText(RichScanAvtivity.this, "", Toast.LENGTH_SHORT);
                        toast.setText("未发现二维码");
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
            }
        }
    }

    @OnClick(R.id.onBackOnClick)
    public void onBackOnClick() {
        finishWithResult(RESULT_CANCELED, null, 3);
    }

    @OnClick(R.id.onChooseGalleryClick)
    public void onChooseGalleryClick() {
        // Opens the system image picker, whose answer comes back in onActivityResult under 666.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 666);
    }

    @OnClick(R.id.onFlashToggleClick)
    public void onFlashToggleClick() {
        if (flashOff) {
            mZXingView.openFlashlight();
            flashOff = false;
        } else {
            mZXingView.closeFlashlight();
            flashOff = true;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A camera scan vibrates for 200 ms before returning the text with status 1.
        vibrate();
        finishWithResult(RESULT_OK, result, 1);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("RichScanAvtivity", "打开相机出错: ");
        finishWithResult(RESULT_CANCELED, null, 4);
    }

    /**
     * Puts the text, which may be null, and the status into a new intent, sets it as the result
     * with the given code, and finishes.
     */
    private void finishWithResult(int code, String text, int status) {
        Intent data = new Intent();
        data.putExtra(SCANNED_RESULT, text);
        data.putExtra(SCANNED_STATUS, status);
        setResult(code, data);
        finish();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        Intent intent = getIntent();
        // Relaunches this activity with its original intent now that permissions are granted.
        // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result on to the new instance,
        // so the caller still gets the scan, and this instance then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
