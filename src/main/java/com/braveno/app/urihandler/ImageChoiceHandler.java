/*
 * Lets a URI request pick a photo, compresses it off the main thread, uploads it and reports the
 * outcome to the request's callback. onReceiveUri stores the callback, photo type and side in
 * fields and starts PhotoPicker. A picked path goes to uploadPic, which compresses it in an
 * AsyncTask and then runs either an ID-card upload or a plain file upload on mBackgroundExecutor.
 * PickerStarter launches picker activities through TransferActivity with this handler as result
 * handler, so onActivityResult forwards results back to the picker. Because request state lives in
 * fields, a new request replaces the callback and settings of one still in progress.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.app.kits.widget.ImageCompressor;
import com.braveno.app.io.entities.UpdateIdCardImageResponse;
import com.braveno.app.io.entities.Files;
import com.braveno.app.task.FileUploadTask;
import com.braveno.app.task.IdCardUploadTask;
import com.braveno.app.ui.views.PhotoPicker;
import com.braveno.core.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageChoiceHandler extends DeligateMainUiHandler implements ActivityResultHandler {

    /**
     * Set on each request; every ending (picker failure or cancel, compression failure, upload
     * success or error) reports through this callback.
     */
    private UriResponseCallback mResponseCallback;
    /**
     * The PhotoSource name, parsed again after compression to choose between the ID-card upload
     * and the plain file upload.
     */
    private String choicePhotoType;
    /**
     * The picked, uncompressed path. The upload sends the compressed temp copy, but the ID-card
     * response returns this original path as "filePath".
     */
    private String mFilePath;
    private PhotoPicker mImageChooser;
    /**
     * Passed to IdCardUploadTask and echoed back as "side" in the ID-card response; it is 0 when
     * the request omits it.
     */
    private int side;

    public ImageChoiceHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, final UriResponseCallback responseCallback) {
        this.mResponseCallback = responseCallback;
        // A request without choicePhotoType falls back to the CHOICE_MENU source.
        choicePhotoType = request.getParam("choicePhotoType", PhotoPicker.PhotoSource.CHOICE_MENU.name());
        boolean needZoom = request.getParam("needZoom", false);
        side = request.getParam("side", 0);
        // The starter binds the request's activity, so picker launches go through TransferActivity
        // and their results come back to onActivityResult.
        mImageChooser = new PhotoPicker(request.getActivity(), new PickerStarter(request.getActivity()));
        mImageChooser.start(needZoom, PhotoPicker.PhotoSource.parse(choicePhotoType), new PhotoPicker.PhotoPickerListener() {
            @Override
            public void onSuccess(String filePath) {
                timber.log.Timber.i("choice is " + filePath);
                mFilePath = filePath;
                uploadPic(mFilePath);
            }

            @Override
            public void onFailed() {
                // Failure and cancel both report BUSINESS errors, with different codes, so the
                // caller can tell them apart.
                mResponseCallback.onFailed(new ApiException(RequestError
                        .ErrorType.BUSINESS, "wallet-002", null));
            }

            @Override
            public void onCancel() {
                mResponseCallback.onFailed(new ApiException(RequestError
                        .ErrorType.BUSINESS, "wallet-003", null));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any request has created a picker are dropped.
        if (mImageChooser != null) mImageChooser.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the map from a finished file upload. A null or empty map turns into a failure with
     * the message "file is null". Otherwise the value of the entry that comes first in the map's
     * iteration order becomes "imageKey"; with two entries, the second is not reported.
     */
    public void uploadFilesSuccess(Map<String, String> files) {
        JSONObject responseJson = new JSONObject();
        if (files == null || files.size() == 0) {
            uploadFilesFailed(new ApiException(RequestError.ErrorType.BUSINESS, "", "file is null"));
        } else {
            // only the first uploaded file is reported
            for (Map.Entry<String, String> entry : files.entrySet()) {
                String image = entry.getValue();
                try {
                    responseJson.put("imageKey", image);
                } catch (JSONException e) {
                    // If the put fails, the loop still stops and the caller still gets onSuccess,
                    // with an object that has no imageKey.
                    com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                }
                break;
            }
            mResponseCallback.onSuccess(responseJson);
        }
    }

    public void uploadFilesFailed(ApiException apiException) {
        mResponseCallback.onFailed(apiException);
    }

    @Override
    protected String initModuleName() {
        return "choiceImage";
    }


    /**
     * Compression runs in doInBackground. The result is handled in onPostExecute, which picks the
     * upload path.
     */
    private void uploadPic(final String filePath) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String photoPath = params[0];
                String compressedPath;

                try {
                    // Writes the compressed image into a new "compress*.jpg" temp file, passing
                    // 600 and 800 as the size arguments. Any exception, including failure to
                    // create the temp file, makes the result null.
                    compressedPath = ImageCompressor.compress(photoPath, File.createTempFile("compress", ".jpg").getPath(), 600, 800).getPath();
                } catch (Exception e) {
                    com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
                    return null;

                }
                return compressedPath;
            }

            @Override
            protected void onPostExecute(String filePath) {
                // A null path means compression failed. It is reported with the same code as a
                // picker failure.
                if (filePath == null) {
                    mResponseCallback.onFailed(new ApiException(RequestError
                            .ErrorType.BUSINESS, "wallet-002", null));
                } else {
                    // Only the CHOICE_ID_CARD source goes to ID-card recognition; every other
                    // parsed source takes the plain file upload below.
                    if (PhotoPicker.PhotoSource.parse(choicePhotoType) == PhotoPicker.PhotoSource.CHOICE_ID_CARD) {
                        uploadIdCardImage(filePath);
                    } else {
                        List<String> picPaths = new ArrayList<String>();
                        picPaths.add(filePath);

                        // Uploads a one-element list. The loading dialog is shown in onPreCall and
                        // dismissed in onFinished, which wraps the success and error callbacks.
                        mBackgroundExecutor.execute(new FileUploadTask(1, picPaths) {
                            @Override
                            public void onPreCall() {
                                mDisplay.showLoadingDialog("");
                            }

                            @Override
                            public void onFinished() {
                                mDisplay.dismissLoadingDialog();
                            }

                            @Override
                            public void onSuccess(Files walletFiles) {
                                uploadFilesSuccess(walletFiles.getWalletFiles());
                            }

                            @Override
                            public void onError(ApiException e) {
                                uploadFilesFailed(e);
                            }
                        });
                    }
                }
            }
        }.execute(filePath);
    }

    /**
     * ID-card recognition upload. Unlike the plain upload, the dialog is dismissed in onSuccess
     * and onError, because onFinished does nothing.
     */
    private void uploadIdCardImage(String filePath) {
        mBackgroundExecutor.execute(new IdCardUploadTask(1, side, filePath) {


            @Override
            public void onPreCall() {
                // The returned dialog is shown again and then reported to VdsAgent for tracking.
                Dialog dialog = mDisplay.showLoadingDialog("努力识别中，请稍后");
                dialog.show();
                VdsAgent.showDialog(dialog);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final UpdateIdCardImageResponse data) {
                mDisplay.dismissLoadingDialog();
                // Copies the recognition fields from the response and adds the picked path and
                // side. If a put throws, the keys after it are missing, but the caller still gets
                // onSuccess.
                JSONObject responseJson = new JSONObject();
                try {
                    responseJson.put("errorDesc", data.errorDesc);
                    responseJson.put("portrait", data.portrait);
                    responseJson.put("birthDate", data.birthDate);
                    responseJson.put("nationality", data.nationality);
                    responseJson.put("userCardFrontName", data.userCardFrontName);
                    responseJson.put("userCardFrontUrl", data.userCardFrontUrl);
                    responseJson.put("address", data.address);
                    responseJson.put("userCardBackName", data.userCardBackName);
                    responseJson.put("userCardBackUrl", data.userCardBackUrl);
                    responseJson.put("name", data.name);
                    responseJson.put("gender", data.gender);
                    responseJson.put("validDateStart", data.validDateStart);
                    responseJson.put("validDateEnd", data.validDateEnd);
                    responseJson.put("idCardNo", data.idCardNo);
                    responseJson.put("filePath", mFilePath);
                    responseJson.put("side", side);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                mResponseCallback.onSuccess(responseJson);
            }

            @Override
            public void onError(ApiException e) {
                mDisplay.dismissLoadingDialog();
                uploadFilesFailed(e);
            }
        });
    }

    /**
     * Adapts PhotoPicker's launch requests to TransferActivity and names ImageChoiceHandler.this
     * as the result handler, so picker results come back through onActivityResult.
     */
    class PickerStarter implements PhotoPicker.ActivityStarter {

        Activity activity;

        PickerStarter(Activity activity) {
            this.activity = activity;

        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            TransferActivity.startActivityForResult(activity, intent,  requestCode, ImageChoiceHandler.this);
        }
    }
}
