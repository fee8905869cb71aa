/*
 * Asks the server to check a card number, then dispatches either a check event carrying a
 * WalletBankCard or a failure event with no payload. The card is filled from the reply's bank
 * name, bank number and card type, plus the card number stored by the constructor.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.event.BankCardEvents;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.CheckBankCardNoResponse;
import com.braveno.app.io.entities.Response;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.util.HashMap;

/**
 * 校验银行卡Task
 */
public class CheckBankCardNoTask extends BaseRequest {

    private String cardNo;

    /**
     * Both overloads cast to CheckBankCardNoResponse and share handleResponse.
     */
    @Override
    public void onSuccess(Response response) {
        handleResponse((CheckBankCardNoResponse) response);
    }

    @Override
    public void onSuccess(Object response) {
        handleResponse((CheckBankCardNoResponse) response);
    }

    public CheckBankCardNoTask(String appId, String serviceType, final int callingId, String cardNo) {
        super(callingId);
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        params.put("appId", appId);
        params.put("serviceType", serviceType);
        setCall(getWalletClient().createAccountApi().checkBankCardNo(params));
        this.cardNo = cardNo;
        setShowProgress(true);
    }

     public void handleResponse(CheckBankCardNoResponse response) {
            super.onSuccess(response);
            WalletBankCard bankCard = new WalletBankCard();
            // A reply is valid only when it exists and both bankName and bankNo are non-empty; for
            // example, a bank name with an empty bankNo takes the failure branch.
            if (response != null && !StringUtils.isEmpty(response.bankName)
                    && !StringUtils.isEmpty(response.bankNo)) {
                bankCard.setBankName(response.bankName);
                bankCard.setBankNo(response.bankNo);
                bankCard.setCardNo(cardNo);
                bankCard.setCardType(response.cardType);

                // The event wraps the card together with the rebind status and description from
                // the reply.
                getDispatcher()
                        .dispatch(new EventMessage(mCallingId, "check_bank_card_no", new BankCardEvents.BankCardCheckEvent(
                                mCallingId, bankCard, response.rebindStatus, response.rebindDesc)));
            } else {
                getDispatcher().dispatch(new EventMessage(mCallingId, "check_bank_card_failed", null));
            }
    }

    @Override
    public void onError(ApiException exception) {
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", exception));
    }
}
