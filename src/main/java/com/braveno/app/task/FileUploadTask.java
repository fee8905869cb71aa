/*
 * Builds a multipart upload in the constructor, with one part per path, and hands the call to
 * BaseRequest through setCall. There is no doBackgroundCall here; sending is left to BaseRequest.
 */
package com.braveno.app.task;

import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads picked files; the reply maps each file name to its address on the server.
 */
public class FileUploadTask extends BaseRequest<Files> {

    public FileUploadTask(int callingId, List<String> paths) {
        super(callingId);
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        setCall(getWalletClient().createBusinessApi().uploadFiles(parts));
    }
}
