/*
 * Uploads one photo of an ID card side as a multipart request and gives it to BaseRequest as its
 * pending call, typed to come back as an UpdateIdCardImageResponse.
 */
package com.braveno.app.task;

import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.UpdateIdCardImageResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a photo of one side of the ID card; the reply carries what was read from it.
 */
public class IdCardUploadTask extends BaseRequest<UpdateIdCardImageResponse> {

    public IdCardUploadTask(int callingId, int side, String path) {
        super(callingId);
        File file = new File(path);
        // The side goes as a plain-text part and the file as the "image" part, named after the
        // file's last path segment. OkHttp reads the file only when the body is written, not here.
        setCall(getWalletClient().createBusinessApi().uploadIdCardImage(
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(side)),
                MultipartBody.Part.createFormData("image", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))));
    }
}
