/*
 * Fetches a QR code in the background and dispatches only its qrCodeMark, wrapped in a map, under
 * qr_code. PaymentEventBus turns that into a QrCodeEvent.
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.QrCode;

import java.io.IOException;

/**
 * Loads a new payment code for the QR page.
 */
public class ActionTask extends BaseTask {

    public ActionTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // execute throws ApiException when resultCode is not 1, so a reply that reaches the cast
        // has passed that check.
        QrCode qrCode = (QrCode) execute(NetworkClient.getInstance().createAccountApi().getQrCode());
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("qrCodeMark", qrCode.qrCodeMark);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "qr_code", result));
    }
}
