/*
 * Asks the server for loan plans using the caller's params. The LoanModels reply is converted into
 * a LoanMethodList on the background side, and that list is dispatched as "get_loan".
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.LoanModels;
import com.braveno.app.model.LoanMethodList;

import java.io.IOException;

/**
 * Loads the instalment plans for a loan amount.
 */
public class LoanQueryTask extends BaseTask {
    private final ArrayMap<String, Object> params;

    public LoanQueryTask(int callingId, ArrayMap<String, Object> params) {
        super(callingId);
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        LoanMethodList loanMethods = new LoanMethodList();
        // setFromService runs before the result leaves doBackgroundCall, so the view receives a
        // ready LoanMethodList rather than the raw reply.
        loanMethods.setFromService((LoanModels) execute(NetworkClient.getInstance().createAccountApi().queryLoan(params)));
        return loanMethods;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "get_loan", result));
    }
}
