/*
 * Gets one image path from the gallery or the camera, optionally passed through a system crop, and
 * reports the outcome to a PhotoPickerListener. start stores the crop flag, mode and listener,
 * then either shows a two-item action sheet or goes straight to pickPhoto or takePhoto, each of
 * which requests runtime permissions before launching an intent. Results come back through
 * onActivityResult, which the host must forward, keyed by three request codes. photoUri is the
 * shared state: openCamera sets it to the capture target, cropPhoto replaces it with the
 * compressed copy or null, and the crop branch reads it back.
 */
package com.braveno.app.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.braveno.app.R;
import com.braveno.app.kits.common.DeviceUtils;
import com.braveno.app.kits.common.FileUtils;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.widget.ActionSheetDialog;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.app.kits.widget.ImageCompressor;
import com.braveno.app.kits.widget.ToastUtils;

import timber.log.Timber;

import java.io.File;
import java.util.List;

public class PhotoPicker implements ActivityResultHandler {
    /**
     * When set, every intent launch goes through this instead of the fragment or the activity, so
     * the host chooses which component receives the result.
     */
    public interface ActivityStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    public enum PhotoSource {
        PICK_PHOTO, TAKE_PHOTO, CHOICE_MENU,/*用于身份证拍照*/CHOICE_ID_CARD;

        /**
         * Returns null for any name that matches no constant instead of throwing, and logs the
         * exception; a null str makes valueOf throw NullPointerException, which is not caught
         * here.
         */
        public static PhotoSource parse(String str) {
            try {
                return PhotoSource.valueOf(str);
            } catch (IllegalArgumentException e) {
                Logger.e(e, "Explanation of what was being attempted");
                return null;
            }
        }
    }

    /**
     * onCancel covers a dismissed sheet, a non-OK result, and a captured photo whose path can't be
     * read; onFailed covers denied permissions and unreadable or uncroppable images.
     */
    public interface PhotoPickerListener {
        public void onSuccess(String path);

        public void onCancel();

        public void onFailed();
    }

    /**
     * onActivityResult matches only these codes and ignores any other, so they must not clash with
     * other request codes the host forwards to it.
     */
    private static final int REQ_CODE_TAKE_PHOTO = 10001;
    private static final int REQ_CODE_PICK_PHOTO = 10002;
    private static final int REQ_CODE_CROP = 10003;

    /**
     * Set by each start call; decides whether OK camera and gallery results go to cropPhoto or
     * straight to onSuccess.
     */
    private boolean cropEnabled = false;
    private Uri photoUri;
    private ActivityStarter starter;
    private Activity activity;
    private PhotoSource mode = PhotoSource.CHOICE_MENU;
    private PhotoPickerListener callback;
    /**
     * Used to launch intents only when starter is null, before falling back to the activity.
     */
    private Fragment fragment;

    /**
     * starter may be null; launches then fall back to the fragment, then to the activity.
     */
    public PhotoPicker(Activity activity, ActivityStarter starter) {
        this.starter = starter;
        this.activity = activity;
    }

    /**
     * The three fields are stored before the storage check, so even when it fails and returns
     * early the new listener replaces the old one, though none of its methods is called.
     */
    public void start(final boolean cropEnabled, final PhotoSource mode, PhotoPickerListener callback) {
        this.cropEnabled = cropEnabled;
        this.mode = mode;
        this.callback = callback;
        if (!DeviceUtils.isExternalStorageMounted()) {
            ToastUtils.show(this.activity, R.string.kits_request_photo_no_sdcard);
            return;
        }
        // CHOICE_ID_CARD gets the same two-item sheet as CHOICE_MENU; nothing else in this class
        // treats it differently.
        if (mode == PhotoSource.CHOICE_MENU || mode == PhotoSource.CHOICE_ID_CARD) {
            final ActionSheetDialog actionSheet = new ActionSheetDialog(this.activity);
            actionSheet.addSheetItem(this.activity.getString(R.string.kits_take_photo), ActionSheetDialog.ActionSheetStyle.GRAY, new ActionSheetDialog.ActionSheetListener() {

                @Override
                public void onItemClick(int i) {
                    actionSheet.dismiss();
                    takePhoto();
                }

            });
            actionSheet.addSheetItem(this.activity.getString(R.string.kits_pictrue_choose), ActionSheetDialog.ActionSheetStyle.GRAY, new ActionSheetDialog.ActionSheetListener() {

                @Override
                public void onItemClick(int i) {
                    actionSheet.dismiss();
                    pickPhoto();
                }
            });
            // Only cancelling the sheet reports onCancel here; the callback field is read at click
            // time, so the listener from the latest start call is the one notified.
            actionSheet.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PhotoPicker.this.callback != null) {
                        PhotoPicker.this.callback.onCancel();
                    }

                }
            });
            actionSheet.show();
            return;
        }
        if (mode == PhotoSource.PICK_PHOTO) {
            pickPhoto();
            return;
        }
        // A null mode matches none of these checks, so start returns with no UI and no callback.
        if (mode == PhotoSource.TAKE_PHOTO) {
            takePhoto();//拍照需要相机权限和SD卡写权限
        }
    }

    private void pickPhoto() {
        // Request code 103 links this request to its grant callback; a grant reported under any
        // other code is dropped by the check below.
        TransferActivity.requestPermission(activity, "该功能需要打开存储权限", 103, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                if (requestCode == 103) {
                    openGallery();
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                // When the helper returns false, onFailed is reported at once; when it returns
                // true, the report waits for the click listener passed to it.
                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(activity, activity.getString(R.string.storage_ask_again),
                        R.string.setting, R.string.talk_to_you_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFailed();
                            }
                        }, deniedPermissions)) {
                    callback.onFailed();
                }
            }
        });
    }

    private void takePhoto() {
        // Uses request code 102 and asks for both camera and write-storage permissions, since the
        // capture writes into the MediaStore row that openCamera inserts.
        TransferActivity.requestPermission(activity, "拍照需要开打相机权限和存储权限", 102, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                if (requestCode == 102) {
                    openCamera();
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
                // Same denial handling as pickPhoto, with the camera-and-storage message.
                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(activity, activity.getString(R.string.camera_and_storage_ask_again),
                        R.string.setting, R.string.talk_to_you_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFailed();
                            }
                        }, deniedPermissions)) {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch reads the result from photoUri rather than data, because the capture
        // was told to write to that URI.
        switch (requestCode) {
            case REQ_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // A null photoUri means no capture target was created; the user sees a toast
                    // but the listener gets no call.
                    if (photoUri == null) {
                        ToastUtils.show(this.activity, R.string.kits_take_photo_fail);
                        return;
                    }
                    // With crop on, the captured row becomes the crop source and cropPhoto then
                    // replaces photoUri.
                    if (cropEnabled)
                        cropPhoto(photoUri);
                    else {
                        String path = getPathFromUri(photoUri);
                        if (!TextUtils.isEmpty(path)) {
                            if (callback != null) {
                                callback.onSuccess(path);
                            }
                        } else {
                            ToastUtils.show(this.activity, R.string.kits_take_photo_fail);
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    }
                } else {
                    // A non-OK capture deletes the row openCamera inserted, so no blank image
                    // entry stays in MediaStore.
                    if (photoUri != null)
                        this.activity.getContentResolver().delete(photoUri, null, null);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
                break;
            case REQ_CODE_PICK_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (cropEnabled) {
                        // Gallery results carry the chosen image in data.getData(); photoUri plays
                        // no part until cropPhoto sets it.
                        cropPhoto(data.getData());
                    } else {
                        String path = getPathFromUri(data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            if (callback != null) {
                                callback.onSuccess(path);
                            }
                        } else {
                            ToastUtils.show(this.activity, R.string.kits_get_picture_failure);//获取图片失败
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    }
                } else {
                    Timber.d("user canceled");
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
                break;
            case REQ_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // Prefers photoUri, which cropPhoto pointed at the compressed copy it passed
                    // as crop output; when compression failed it is null and the URI returned by
                    // the crop activity is used instead.
                    Uri uri = photoUri;
                    if (uri == null) {
                        uri = data.getData();
                    }
                    String path = getPathFromUri(uri);
                    // When the DATA column lookup yields nothing, a URI naming an existing regular
                    // file on disk is taken as its own path, which covers file URIs built with
                    // Uri.fromFile.
                    if (TextUtils.isEmpty(path) && uri != null) {
                        File f = new File(uri.getPath());
                        if (f.exists() && f.isFile()) {
                            path = f.getPath();
                        }
                    }
                    if (!TextUtils.isEmpty(path)) {
                        if (callback != null) {
                            callback.onSuccess(path);
                        }
                    } else {
                        ToastUtils.show(this.activity, R.string.kits_cut_failure);//裁剪失败
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                } else {
                    // On crop cancel the prepared output is removed: a file URI is deleted from
                    // disk, a content URI is deleted through the ContentResolver, and any other
                    // scheme is left as is.
                    if (photoUri != null) {

                        if (TextUtils.equals(photoUri.getScheme(), "file")) {
                            FileUtils.deleteFile(photoUri.getPath());
                        } else if (TextUtils.equals(photoUri.getScheme(), "content")) {
                            this.activity.getContentResolver().delete(photoUri, null, null);
                        }
                        Timber.i(photoUri.getScheme());
                    }
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                break;
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row; when the query returns no cursor it
     * falls back to the URI's own path, but only if that file exists.
     */
    private String getPathFromUri(Uri uri) {
        if (uri == null)
            return null;
        String path = null;
        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor to the activity's lifecycle; the code below closes it by
        // hand only when the SDK level is below 14.
        Cursor cursor = activity.managedQuery(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor.close();
            }
        } else {
            File file = new File(uri.getPath());
            if (file.exists()) {
                path = uri.getPath();
            }
        }
        return path;
    }

    private void cropPhoto(Uri uri) {

        // photoUri stays null unless compression succeeds, so the crop never writes over or deletes
        // the source. The crop result branch reads photoUri first.
        photoUri = null;
        // originalPath can be null; new File(null) then throws NullPointerException, which is
        // caught below, leaving photoUri null while the crop still launches.
        String originalPath = getPathFromUri(uri);
        try {
            Timber.i("original uri;" + originalPath);
            File imgFile = new File(originalPath);
            // The copy sits beside the source with a crop prefix, e.g. /sdcard/DCIM/a.jpg becomes
            // /sdcard/DCIM/cropa.jpg, and is compressed with 600 and 800 passed as limits.
            File newFile = new File(imgFile.getParentFile(), "crop" + imgFile.getName());
            newFile = ImageCompressor.compress(imgFile.getPath(), newFile.getPath(), 600, 800);
            Timber.i("new  uri;" + newFile.getPath());
            photoUri = Uri.fromFile(newFile);
        } catch (OutOfMemoryError err) {
            Logger.e(err, "Explanation of what was being attempted");
        } catch (Exception err) {
            Logger.e(err, "Explanation of what was being attempted");
        }

        // Requests a square 1:1 area scaled to 100 by 100 and written to EXTRA_OUTPUT instead of
        // being returned as data; when compression failed, that extra is null.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Launch order is starter, then fragment, then activity; whichever launches must forward
        // the result to onActivityResult for the crop branch to run.
        if (starter != null) {
            starter.startActivityForResult(intent, REQ_CODE_CROP);
        } else {
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQ_CODE_CROP);

            } else
                this.activity.startActivityForResult(intent, REQ_CODE_CROP);
        }
    }

    private void openCamera() {
        // Storage is checked again because this runs from the permission callback, after start's
        // check.
        if (DeviceUtils.isExternalStorageMounted()) {
            ContentValues values = new ContentValues();
            // Inserts an empty MediaStore image row and hands its URI to the camera as output, so
            // the photo lands in that row and the result branch finds it through photoUri.
            photoUri = this.activity.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Same starter, fragment, activity launch order as in cropPhoto.
            if (starter != null) {
                starter.startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);

                } else
                    this.activity.startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
            }
        } else {
            // Shown when storage is not mounted; no listener method is called in this case.
            ToastUtils.show(this.activity, R.string.kits_no_default_camera);
        }

    }

    private void openGallery() {
        // Picks from external MediaStore images; the chosen URI arrives in the returned intent
        // rather than in photoUri.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Same starter, fragment, activity launch order; the host must forward the result under
        // REQ_CODE_PICK_PHOTO.
        if (starter != null) {
            starter.startActivityForResult(pickIntent, REQ_CODE_PICK_PHOTO);
        } else {
            if (fragment != null) {
                fragment.startActivityForResult(pickIntent, REQ_CODE_PICK_PHOTO);

            } else
                this.activity.startActivityForResult(pickIntent, REQ_CODE_PICK_PHOTO);
        }


    }

}
