/*
 * Sends name, bank card number, reserved phone, sms code and source to advanceRealName as a string
 * map, then dispatches the reply as advance_real_name. Any failure goes out as get_error through
 * BaseTask.onError.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Advanced real-name check with a bank card and its reserved phone.
 */
public class AdvanceRealNameTask extends BaseTask {
    private final String name;
    private final String cardNo;
    private final String phone;
    private final String smsCode;
    /**
     * Passed through unchanged as the from parameter; this class never reads or checks it.
     */
    private final String from;

    public AdvanceRealNameTask(int callingId, String name, String cardNo, String phone, String smsCode, String from) {
        super(callingId);
        this.name = name;
        this.cardNo = cardNo;
        this.phone = phone;
        this.smsCode = smsCode;
        this.from = from;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        params.put("cardNo", cardNo);
        params.put("mobile", phone);
        params.put("validCode", smsCode);
        params.put("from", from);
        // The reply body is returned whole, so onSuccess dispatches it without unwrapping.
        return execute(NetworkClient.getInstance().createAccountApi().advanceRealName(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "advance_real_name", result));
    }
}
