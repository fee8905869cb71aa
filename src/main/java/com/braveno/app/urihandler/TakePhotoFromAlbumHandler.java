/*
 * Serves the "takePhotoFromAlbum" URI by letting the user pick an image from the device gallery
 * and returning it to the caller as Base64 text inside a JSON object. onReceiveUri first asks for
 * read-storage permission through TransferActivity. Only a grant carrying this handler's request
 * code launches the gallery pick, and the pick result comes back through an ActivityResultHandler.
 * There getFilePathFromUri turns the chosen URI into a file path, which is then compressed into a
 * temp JPEG and encoded. Every ending (success, cancel, missing storage, denial or exception)
 * reports through the same UriResponseCallback.
 */
package com.braveno.app.urihandler;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.app.kits.widget.ImageCompressor;
import com.braveno.core.exception.ApiException;
import com.braveno.sdk.util.DialogHelper;
import com.braveno.sdk.util.ImageUtils;
import com.braveno.sdk.util.StorageHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class TakePhotoFromAlbumHandler extends UriDispatcherHandler {
    private static final String     IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int         REQ_CHOICE_PHOTO  = 10002;
    /**
     * Request code for the storage permission; onPermissionGranted acts only when this code comes
     * back.
     */
    private final int               REQ_CODE_STORAGE = 10087;

    public TakePhotoFromAlbumHandler(Application context) {
        super(context);
    }

    @Override
    public void onResponded() {

    }

    @Override
    public void onReceiveUri(final UriRequest uri, final UriResponseCallback result) {
        // Holds the callback so the permission-denied path below can report through
        // request.mResult.
        PickRequest request = new PickRequest();
        request.mContext = uri.getActivity();
        request.mResult = result;

        checkContext(uri);
        TransferActivity.requestPermission(uri.getActivity(), mApplication.getString(R.string.use_app_need_storage), REQ_CODE_STORAGE, new ActivityResultHandler.PermissionCallback() {
            @Override
            public String[] initPermissions() {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                // A grant for any other request code is ignored, so nothing is reported to the
                // caller for it.
                if (requestCode == REQ_CODE_STORAGE) {
                    TransferActivity.startActivityForResult(uri.getActivity(), new ActivityResultHandler.ActivityStarter() {
                        @Override
                        public void startActivityForResult(Activity activity) {
                            // Without usable external storage the picker is never started; the
                            // user sees a message and the caller gets a failure with the same
                            // text.
                            if (StorageHelper.isAvailable()) {
                                Intent i = new Intent(Intent.ACTION_PICK, null);
                                i.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        IMAGE_UNSPECIFIED );
                                activity.startActivityForResult(i, REQ_CHOICE_PHOTO);
                            }else {
                                DialogHelper.showMessage(activity, R.string.braveno_sdcard_is_disabled);
                                result.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "fromSDK", activity.getString(R.string.braveno_sdcard_is_disabled)));
                            }
                        }
                    }, new ActivityResultHandler() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == REQ_CHOICE_PHOTO) {
                                if (resultCode == Activity.RESULT_OK) {
                                    try {
                                        // Resolves the returned URI to a file path. A null path
                                        // makes the File constructor throw, and the catch below
                                        // turns that into a failure.
                                        String filePath = getFilePathFromUri(uri.getActivity(), data.getData());
                                        File file = new File(filePath);
                                        // Writes a compressed copy into a new temp .jpg and
                                        // switches filePath to that copy, so the Base64 step reads
                                        // the compressed image and not the original.
                                        filePath = ImageCompressor.compress(filePath, File.createTempFile("compress", ".jpg").getPath(), 640, 360).getAbsolutePath();
                                        String imageData = ImageUtils.encodeToBase64(filePath);

                                        JSONObject jsonObject = new JSONObject();
                                        // The flags are the string "1", not booleans.
                                        jsonObject.put("fromSDK", "1");
                                        jsonObject.put("success", "1");
                                        jsonObject.put("imageData", imageData);
                                        result.onSuccess(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // String.valueOf turns a null exception message into the
                                        // text "null" instead of passing null on.
                                        result.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "fromSDK", String.valueOf(e.getMessage())));
                                    }
                                }else {
                                    // Any result other than RESULT_OK, such as the user backing
                                    // out of the gallery, fails with a fixed message.
                                    result.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "fromSDK","图片未选择"));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {

                // If the never-ask-again check returns false, failure is reported at once. If it
                // returns true, the failure is reported later from the click listener passed in.
                if (!TransferActivity.checkDeniedPermissionsNeverAskAgain(uri.getActivity(),
                        mApplication.getString(R.string.camera_storage_ask_again), R.string.setting,
                        R.string.talk_to_you_later,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                request.mResult.onFailed(new ApiException(RequestError.ErrorType.UNEXPECTED, "fromSDK", mApplication.getString(R.string.camera_and_storage_permission_not_exit)));
                            }
                        }, deniedPermissions)) {
                    request.mResult.onFailed(new ApiException(RequestError.ErrorType.UNEXPECTED, "fromSDK", mApplication.getString(R.string.camera_and_storage_permission_not_exit)));
                }
            }
        });
    }

    /**
     * Looks the URI up in the media store's DATA column. If no cursor comes back, it treats the
     * URI as a plain file path and uses it only when that file exists. Returns null for a null
     * URI, an empty query or a missing file.
     */
    private String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) return null;
        String imgPath = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor  cursor = activity.managedQuery(uri, proj, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
            // An empty cursor leaves imgPath null.
            if (cursor.moveToFirst()) {
                imgPath = cursor.getString(columnIndex);
            }

            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            // managedQuery ties the cursor to the activity. It is closed by hand only below API 14
            // and is otherwise left to the activity.
            if (currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        } else {
            File tempFile = new File(uri.getPath());
            if (tempFile.exists()) {
                imgPath = uri.getPath();
            }
        }
        return imgPath;
    }

    @Override
    protected String initModuleName() {
        return "takePhotoFromAlbum";
    }

    /**
     * Bundles the caller's activity and callback for one request; the permission-denied path reads
     * mResult from it.
     */
    private static class PickRequest {
        private Activity mContext;
        private UriResponseCallback mResult;
        private List<String> mFiles;

    }
}
