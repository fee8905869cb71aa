/*
 * Sends the card number, validity date and cvv2 to bindBankCard and dispatches the reply as
 * check_bank_card_info. A rejected reply goes out as get_error instead.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds a credit card with its validity date and cvv2.
 */
public class BindCardTask extends BaseTask {
    private final String cardNo;
    private final String validDate;
    private final String cvv2;

    public BindCardTask(int callingId, String cardNo, String validDate, String cvv2) {
        super(callingId);
        this.cardNo = cardNo;
        this.validDate = validDate;
        this.cvv2 = cvv2;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        params.put("validDate", validDate);
        params.put("cvv2", cvv2);
        // Values are sent exactly as given; no format check of validDate or cvv2 happens in this
        // class.
        return execute(NetworkClient.getInstance().createAccountApi().bindBankCard(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "check_bank_card_info", result));
    }
}
