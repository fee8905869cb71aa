/*
 * Gets a local file path for an image or video from the camera, the video recorder or the gallery,
 * optionally followed by a square crop, and reports it through PickCallback. pick stores the crop
 * flag, type and callback, then shows a choice menu or goes straight to a permission request
 * through TransferActivity. Once permission is granted, an intent is started through
 * activityStarter when set, else fragment, else activity. The host must forward results to
 * onActivityResult, which branches on the request code, turns the returned uri into a path with
 * resolvePath, and either reports it or starts the crop, whose result comes back through
 * onActivityResult too. imageUri carries state between these steps: it is set before capture,
 * replaced by a compressed copy before cropping, and read or deleted when a result arrives.
 */
package com.braveno.app.kits.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.braveno.app.kits.R;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.widget.ActionSheetDialog;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.app.kits.widget.ImageCompressor;
import com.braveno.app.kits.widget.ToastUtils;
import com.braveno.sdk.log.Logger;

import java.io.File;
import java.util.List;

/**
 * 头像/图片 选择工具
 */
public class MediaPicker implements ActivityResultHandler {

    /**
     * 选择相册
     */
    private static final int REQUEST_IMAGE_PHOTO = 10002;
    /**
     * 启动相机拍照
     */
    private static final int REQUEST_IMAGE_CAPTURE = 10001;
    /**
     * 裁剪后
     */
    private static final int REQUEST_IMAGE_CROP = 10003;

    /**
     * 照片生成路径
     */
    private Uri imageUri;

    /**
     * 是否需要裁剪
     */
    private boolean cropEnabled = false;

    /**
     * Starts as CHOICE_MENU and is overwritten by each call to pick.
     */
    private PickType pickType = PickType.CHOICE_MENU;

    /**
     * 回调
     */
    private PickCallback listener;

    /**
     * When non-null, every launch goes through this, so the host chooses where results land;
     * whoever receives them must pass them to onActivityResult.
     */
    private ActivityStarter activityStarter;

    /**
     * Used for dialogs, toasts, permission requests, the content resolver and the FileProvider
     * authority, and as the last-choice launcher.
     */
    private Activity activity;

    /**
     * Second-choice launcher, used only when activityStarter is null.
     */
    private Fragment fragment;

    /**
     * activityStarter may be null, in which case launches fall back to fragment and then to
     * activity.
     */
    public MediaPicker(Activity activity, ActivityStarter activityStarter) {

        this.activityStarter = activityStarter;
        this.activity = activity;
    }


    /**
     * 启动
     */
    public void pick(boolean crop, PickType pickType, final PickCallback listener) {
        // The settings are stored before the storage check, so they replace those of any earlier
        // pick even when this call returns early; that early return calls no callback method.
        this.cropEnabled = crop;
        this.pickType = pickType;
        this.listener = listener;
        if (!DeviceUtils.isExternalStorageMounted()) {
            ToastUtils.show(activity, R.string.kits_request_photo_no_sdcard);
            return;
        }

        // CHOICE_MENU lets the user choose between camera and gallery; each other type goes
        // straight to its own permission request.
        if (pickType == PickType.CHOICE_MENU) {
            final ActionSheetDialog dialog = new ActionSheetDialog(activity);
            dialog.addSheetItem(activity.getString(R.string.kits_take_photo), ActionSheetDialog.ActionSheetStyle.BLACK, new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onItemClick(int position) {
                    // The sheet is dismissed before the permission request so the system prompt is
                    // not shown behind it.
                    dialog.dismiss();
                    requestPhotoPermission();
                }
            });
            dialog.addSheetItem(activity.getString(R.string.kits_pictrue_choose), ActionSheetDialog.ActionSheetStyle.BLACK, new ActionSheetDialog.ActionSheetListener() {
                @Override
                public void onItemClick(int position) {
                    dialog.dismiss();
                    // false makes the granted callback open the image gallery rather than the
                    // video picker.
                    checkGalleryPermission(false);
                }
            });
            // Only cancelling the sheet reports onCancel; choosing an item leads to the permission
            // flow instead.
            dialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MediaPicker.this.listener != null) {
                        MediaPicker.this.listener.onCancel();
                    }
                }
            });
            dialog.show();
            Log.e("====", "===================utils dialog===");
        } else if (pickType == PickType.PICK_VIDEO) {
            // PICK_VIDEO records a new video with the camera rather than choosing an existing one.
            requestVideoPermission();
        } else if (pickType == PickType.PICK_PHOTO) {
            checkGalleryPermission(false);
        } else if (pickType == PickType.TAKE_PHOTO) {
            requestPhotoPermission();
        }

    }

    /**
     * Asks for read access to storage under request code 103. The granted callback checks that the
     * code matches before launching, then opens pickVideo when video is true and pickPhoto
     * otherwise.
     */
    private void checkGalleryPermission(final boolean video) {
        TransferActivity.requestPermission(activity, "该功能需要打开存储权限", 103, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {

                if (requestCode == 103) {
                    if (video) pickVideo();
                    else pickPhoto();
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                // When this returns false, onFailed is called at once; otherwise the click
                // listener passed in reports onFailed later.
                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(activity, activity.getString(R.string.kits_storage_ask_again), R.string.kits_setting, R.string.kits_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed();
                    }
                }, deniedPermissions)) {
                    listener.onFailed();
                }
            }
        });
    }


    /**
     * 录像要开启相机权限
     */
    private void requestVideoPermission() {
        // Recording needs both the camera and write access to storage, because the video is
        // written to a file in external storage.
        TransferActivity.requestPermission(activity, "录像需要开打相机权限和存储权限", 102, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {

                if (requestCode == 102)
                    captureVideo();
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(activity, activity.getString(R.string.kits_camera_and_storage_ask_again), R.string.kits_setting, R.string.kits_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed();
                    }
                }, deniedPermissions)) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 照相要开启相机权限
     */
    private void requestPhotoPermission() {
        // Same permissions and request code as recording; after a grant, capturePhoto starts the
        // still camera instead.
        TransferActivity.requestPermission(activity, "拍照需要开打相机权限和存储权限", 102, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {

                if (requestCode == 102)
                    capturePhoto();
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(activity, activity.getString(R.string.kits_camera_and_storage_ask_again), R.string.kits_setting, R.string.kits_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed();
                    }
                }, deniedPermissions)) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Request codes other than the three constants fall through the switch and are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // Any result but RESULT_OK is treated as a cancel, and the
                // output target created before launching the camera is removed according to its
                // scheme.
                if (resultCode != Activity.RESULT_OK) {
                    if (imageUri != null) {
                        if (TextUtils.equals(imageUri.getScheme(), ContentResolver.SCHEME_FILE)) {
                            FileUtils.deleteFile(imageUri.getPath());
                        } else if (TextUtils.equals(imageUri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
                            activity
                                    .getContentResolver().delete(imageUri, null, null);
                        }
                    }
                    if (listener != null) {
                        listener.onCancel();
                    }
                    return;
                }
                // With no output target there is no file to read, so a toast is shown and no
                // callback method is called.
                if (imageUri == null) {
                    ToastUtils.show(activity, R.string.kits_take_photo_fail);
                    return;
                }
                // The crop starts another activity; its result comes back later under
                // REQUEST_IMAGE_CROP, which reports to the callback.
                if (cropEnabled) {
                    cropImage(imageUri);
                    return;
                }

                // A resolvePath exception is logged and treated like an empty path; in this branch
                // that leads to onCancel, not onFailed.
                String path = null;
                try {
                    path = resolvePath(imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path)) {
                    if (listener != null) listener.onSuccess(path);
                } else {
                    ToastUtils.show(activity, R.string.kits_take_photo_fail);
                    if (listener != null) listener.onCancel();
                }

                break;

            // Results from pickVideo also arrive here, since it uses the same request code.
            case REQUEST_IMAGE_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    Logger.debug("user canceled");
                    if (listener != null) listener.onCancel();
                    return;
                }
                if (cropEnabled) {
                    // data.getData() is the uri of the chosen item; the crop works on a compressed
                    // copy of it.
                    cropImage(data.getData());
                    return;
                }
                String pickedPath = null;
                try {
                    pickedPath = resolvePath(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pickedPath)) {
                    if (listener != null) listener.onSuccess(pickedPath);
                } else {
                    ToastUtils.show(activity, R.string.kits_get_picture_failure);
                    // Unlike the capture branch, an empty path here reports onFailed.
                    if (listener != null) listener.onFailed();
                }
                break;

            case REQUEST_IMAGE_CROP:


                // A cancelled crop deletes the compressed copy that imageUri points to, if any, and
                // reports the cancel.
                if (resultCode != Activity.RESULT_OK) {
                    if (imageUri != null) {
                        if (TextUtils.equals(imageUri.getScheme(), ContentResolver.SCHEME_FILE)) {
                            FileUtils.deleteFile(imageUri.getPath());
                        } else if (TextUtils.equals(imageUri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
                            activity.getContentResolver().delete(imageUri, null, null);
                        }
                        Logger.info(imageUri.getScheme());
                    }
                    if (listener != null) listener.onCancel();
                    return;
                }

                String croppedPath = null;
                // imageUri is the compressed copy the crop wrote into. It is null when compression
                // failed, and then the uri returned by the crop tool is used.
                Uri uri = imageUri != null ? imageUri : data.getData();
                try {
                    croppedPath = resolvePath(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Last resort: the uri's path is treated as a plain file path, which fits file
                // uris made with Uri.fromFile.
                if (TextUtils.isEmpty(croppedPath) && uri != null) {
                    File file = new File(uri.getPath());
                    if (file.exists() && file.isFile()) {
                        croppedPath = file.getPath();
                    }
                }

                if (!TextUtils.isEmpty(croppedPath)) {
                    if (listener != null) listener.onSuccess(croppedPath);
                } else {
                    ToastUtils.show(activity, R.string.kits_cut_failure);
                    if (listener != null) listener.onFailed();
                }

                break;
        }
    }

    /**
     * Tries three ways in turn: the uri path appended to the external storage root, the DATA
     * column of a MediaStore query, then the uri path as a file path. For example, storage root
     * /storage/emulated/0 and uri path /DCIM/a.jpg give /storage/emulated/0/DCIM/a.jpg. Returns
     * null for a null uri. Query errors are thrown to callers, which catch them.
     */
    private String resolvePath(Uri uri) throws Exception {
        if (uri == null) return null;

        File file = new File(Environment.getExternalStorageDirectory() + uri.getPath());
        if (file.exists()) {
            return file.getPath();
        }

        String[] proj = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor actualimagecursor = activity.managedQuery(uri, proj,
                null, null, null);
        if (actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(proj[0]);
            // If the cursor has no rows, getString throws, and each caller treats that as no path.
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
            // From this version on, the activity manages cursors returned by managedQuery, so this
            // code closes one itself only on older versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                actualimagecursor.close();
            }
        } else {
            if (new File(uri.getPath()).exists()) {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * 裁剪
     */
    private void cropImage(Uri imgUri) {


        // imageUri is cleared first so that, if resolving or compressing fails below, cropping
        // still runs on the source uri but never writes or deletes it. On success it is the
        // compressed copy, which the crop result then reads back.
        this.imageUri = null;
        String originalPath = null;
        try {
            // If resolving throws, no crop is started and no callback method is called.
            originalPath = resolvePath(imgUri);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {

            Logger.info("original uri;" + originalPath);
            // If originalPath is null this throws NullPointerException, which the catch below
            // absorbs, leaving imageUri null.
            File originalFile = new File(originalPath);

            // The copy goes next to the source with a "crop" prefix, e.g. /x/IMG_1.jpg gives
            // /x/cropIMG_1.jpg, so the source image is never edited.
            File newfile = new File(originalFile.getParentFile(), "crop" + originalFile.getName());

            File newImg = ImageCompressor.compress(originalFile.getPath(), newfile.getPath(), 480, 640);
            Logger.info("new  uri:" + newImg.getPath());

            // From Android N on, file uris cannot be shared with other apps, so a content uri from
            // FileProvider is used. Its authority, the package name plus ".provider", must match a
            // provider declared in the app manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", newImg);
            } else {
                imageUri = Uri.fromFile(newImg);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //启动裁剪过程
        Intent lCropIntent = new Intent("com.android.camera.action.CROP");
        lCropIntent.setDataAndType(imageUri != null ? imageUri : imgUri, "image/*");
        // These grants let the crop app read the content uri and write its output back to it.
        lCropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        lCropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        lCropIntent.putExtra("crop", "true");

        // 设置裁剪移动模式、缩放比例、输出图片宽高、是否保存图片到Uri
        lCropIntent.putExtra("aspectX", 1);
        lCropIntent.putExtra("aspectY", 1);
        lCropIntent.putExtra("outputX", 100);
        lCropIntent.putExtra("outputY", 100);
        lCropIntent.putExtra("scale", true);
        // 保存结果到uri
        lCropIntent.putExtra("return-data", false);
        // The crop output goes to the compressed copy it reads from, so the cropped image
        // overwrites that copy. The REQUEST_IMAGE_CROP branch relies on this by preferring imageUri
        // over data.getData(); without a copy no output is given and the crop's own result is read.
        lCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // Same launcher order as every other launch: activityStarter, then fragment, then
        // activity.
        if (activityStarter != null) activityStarter.startActivityForResult(lCropIntent, REQUEST_IMAGE_CROP);
        else if (fragment != null) fragment.startActivityForResult(lCropIntent, REQUEST_IMAGE_CROP);
        else activity.startActivityForResult(lCropIntent, REQUEST_IMAGE_CROP);
    }

    /**
     * 录像
     */
    private void captureVideo() {
        // The output file is named after System.currentTimeMillis() with an .mp4 suffix and placed
        // in the app's external cache directory.
        if (DeviceUtils.isExternalStorageMounted()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".mp4"));
            } else {
                this.imageUri = Uri.fromFile(new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".mp4"));
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureIntent.putExtra("camerasensortype", 2);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // EXTRA_DURATION_LIMIT is in seconds, so recording stops after 15 seconds.
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);

            // The video result uses REQUEST_IMAGE_CAPTURE, so it goes through the same branch as a
            // photo, including deletion of the target file on cancel.
            if (activityStarter != null)
                activityStarter.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            else if (fragment != null)
                fragment.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            else
                activity.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            // Without mounted storage there is nowhere to write, so only a toast is shown and no
            // callback method is called.
            ToastUtils.show(activity, R.string.kits_no_default_camera);
        }
    }

    /**
     * Works like captureVideo but writes a .jpg. The camera saves the full-size photo to imageUri,
     * which the REQUEST_IMAGE_CAPTURE branch then reads.
     */
    private void capturePhoto() {
        if (DeviceUtils.isExternalStorageMounted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
            } else {
                this.imageUri = Uri.fromFile(new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
            }

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            if (activityStarter != null)
                activityStarter.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            else if (fragment != null)
                fragment.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            else
                activity.startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            ToastUtils.show(activity, R.string.kits_no_default_camera);
        }
    }

    /**
     * 选择视频
     */
    private void pickVideo() {
        // Results use REQUEST_IMAGE_PHOTO and are handled by the gallery branch.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        if (activityStarter != null)
            activityStarter.startActivityForResult(pickIntent, REQUEST_IMAGE_PHOTO);
        else if (fragment != null)
            fragment.startActivityForResult(pickIntent, REQUEST_IMAGE_PHOTO);
        else
            activity.startActivityForResult(pickIntent, REQUEST_IMAGE_PHOTO);
    }

    private void pickPhoto() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to images in external MediaStore storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (activityStarter != null)
            activityStarter.startActivityForResult(intent, REQUEST_IMAGE_PHOTO);
        else if (fragment != null)
            fragment.startActivityForResult(intent, REQUEST_IMAGE_PHOTO);
        else
            activity.startActivityForResult(intent, REQUEST_IMAGE_PHOTO);
    }

    /**
     * onSuccess receives a filesystem path, not a uri. onFailed and onCancel carry no data, and
     * several early returns call neither.
     */
    public interface PickCallback {
        /**
         * 成功回调
         */
        void onSuccess(String path);

        /**
         * 生成图片失败
         */
        void onFailed();

        /**
         * 拍照后点击取消回调,是否是此类事件 自己判断
         */
        void onCancel();
    }

    /**
     * Lets a host launch intents itself; it must still pass the results to onActivityResult.
     */
    public interface ActivityStarter {

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * 选取的类型
     */
    public enum PickType {
        PICK_VIDEO, PICK_PHOTO, TAKE_PHOTO, CHOICE_MENU;


        /**
         * Returns null for an unknown name. A null name makes valueOf throw NullPointerException,
         * which this catch does not handle.
         */
        public static PickType parse(final String name) {
            try {
                return PickType.valueOf(name);
            } catch (final IllegalArgumentException ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
}
