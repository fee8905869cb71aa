/*
 * Bridges a page's media request to MediaPicker: the picker starts its system intents through
 * PickStarter, which sends them via TransferActivity with the picker as result handler, and the
 * picker then reports success, failure or cancel to the PickCallback that answers the page. The
 * picker and starter refer to each other, so the order of their wiring matters.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.braveno.app.kits.common.MediaPicker;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.core.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles "Sys.choiceImage" (a page's file input): picks a local video (video=true) or photo and
 * answers {path} with the local file, without uploading it.
 */
public class MediaChoiceHandler extends UriDispatcherHandler {

    public MediaChoiceHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, final UriResponseCallback callback) {
        checkContext(request);
        final PickStarter starter = new PickStarter(request.getActivity());
        // The starter must exist before the picker it is given, and its picker field must be set
        // before pick runs, because a started intent hands that field to TransferActivity as the
        // result handler.
        starter.picker = new MediaPicker(request.getActivity(), starter);
        // Only an explicit video=true picks a video; a missing or false flag offers the choice
        // menu.
        MediaPicker.PickType type = request.getParam("video", false) ? MediaPicker.PickType.PICK_VIDEO
                : MediaPicker.PickType.CHOICE_MENU;
        starter.picker.pick(false, type, new MediaPicker.PickCallback() {
            @Override
            public void onSuccess(String path) {
                JSONObject json = new JSONObject();
                try {
                    // JSONObject.put throws only for a null name, so this catch does not run with
                    // the fixed key "path".
                    json.put("path", path);
                } catch (JSONException ignored) {
                }
                callback.onSuccess(json);
            }

            @Override
            public void onFailed() {
                // Failure and cancel answer different codes, wallet-002 and wallet-003, so the
                // page can tell them apart.
                callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-002", null));
            }

            @Override
            public void onCancel() {
                callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-003", null));
            }
        });
    }

    @Override
    protected String initModuleName() {
        return "Sys.choiceImage";
    }

    /** Starts the picker's intents through TransferActivity, which hands the result back to the picker. */
    private static class PickStarter implements MediaPicker.ActivityStarter {
        private final Activity activity;
        private MediaPicker picker;

        PickStarter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            TransferActivity.startActivityForResult(activity, intent, requestCode, picker);
        }
    }
}
