/*
 * Starts the system picker over phone-number rows through TransferActivity, then reads the chosen
 * row's display name and number in its result handler and answers the callback. Every path through
 * that handler answers exactly once: a failure when the pick returned no data, a failure when
 * nothing could be read, or success with the JSON object.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.ActivityResultHandler;
import com.braveno.core.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles "getAddressBook": the user picks a contact's number, answered as {name, phone}. */
public class AddressBookHandler extends UriDispatcherHandler {
    /**
     * Request code for the pick result; SettingHandler uses 10000 for its own.
     */
    private static final int REQ_PICK_CONTACT = 10004;

    public AddressBookHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, final UriResponseCallback callback) {
        checkContext(request);
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        TransferActivity.startActivityForResult(request.getActivity(), intent, REQ_PICK_CONTACT, new ActivityResultHandler() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Back, a cancelled pick or an empty result answers wallet-003, the same code
                // SettingHandler and MediaChoiceHandler send when the user backs out.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-003", null));
                    return;
                }
                // The projection order fixes the column indexes read below: 0 is the name, 1 is
                // the number.
                Cursor cursor = mApplication.getContentResolver().query(data.getData(), new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                JSONObject json = new JSONObject();
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        json.put("name", cursor.getString(0));
                        json.put("phone", cursor.getString(1));
                    }
                } catch (JSONException ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A null cursor, a cursor with no row or a JSON error all leave the object empty
                // and answer wallet-002; the cursor has already been closed in every case.
                if (json.length() == 0) {
                    callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-002", null));
                } else {
                    callback.onSuccess(json);
                }
            }
        });
    }

    @Override
    protected String initModuleName() {
        return "getAddressBook";
    }
}
