/*
 * Sends a bank-card binding request built from the constructor's arguments and turns a successful
 * reply into events for the caller given by mCallingId. The card number, ID number and real name
 * are kept from the request and combined with the card id from the reply into a success model.
 * Alert text in the reply sets the shared reward flag and adds a second event. Failures are
 * forwarded unchanged as get_error.
 */
package com.braveno.app.task;

import android.text.TextUtils;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.AddBankCard;
import com.braveno.app.io.entities.Response;
import com.braveno.app.model.BankCardAddedSuccessModel;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.util.HashMap;

/**
 * 添加银行卡
 */
public class AddBankCardTask extends BaseRequest {
    private String cardNo;
    private String idCardNo;
    private String realName;

    public AddBankCardTask(final int callingId, String cardNo, String bankName, String bankNo, int cardType,
            String userPhone, String userName, String unionNo, String unionName, String userCardNo, String smsCode,
            String cardExpireDate, String appId, String serviceType) {
        super(callingId);
        HashMap<String, Object> bankMap = new HashMap<>();
        bankMap.put("cardNo", cardNo);
        bankMap.put("bankName", bankName);
        bankMap.put("bankNo", bankNo);
        bankMap.put("userPhone", userPhone);
        bankMap.put("cardType", cardType);
        bankMap.put("userName", userName);
        bankMap.put("userCardNo", userCardNo);
        bankMap.put("cardExpireDate", cardExpireDate);
        bankMap.put("unionNo", unionNo);
        bankMap.put("unionName", unionName);
        bankMap.put("smsCode", smsCode);
        bankMap.put("appId", appId);
        bankMap.put("serviceType", serviceType);
        setCall(getWalletClient().createAccountApi().addBankCard(bankMap));

        // handleSuccess reads only cardId and popRewardAlert from the reply, so the rest of the
        // model comes from these fields.
        this.cardNo = cardNo;
        this.idCardNo = userCardNo;
        this.realName = userName;

        setShowProgress(true);
    }

    /**
     * Both overloads cast the reply to AddBankCard, so either entry point ends in handleSuccess.
     */
    @Override
    public void onSuccess(Response response) {
        handleSuccess((AddBankCard) response);
    }

    @Override
    public void onSuccess(Object response) {
        handleSuccess((AddBankCard) response);
    }

    public void handleSuccess(AddBankCard bean) {
        super.onSuccess(bean);
        BankCardAddedSuccessModel model = new BankCardAddedSuccessModel();
        model.setCardNo(cardNo);
        model.setRealName(realName);
        model.setIdCard(idCardNo);
        model.setCardId(bean.cardId);
        // The flag reflects this reply alone: non-empty alert text sets it, and empty text clears
        // a value left by an earlier call.
        if (!StringUtils.isEmpty(bean.popRewardAlert)) {
            AppConfig.hasBankCardReward = true;
        } else {
            AppConfig.hasBankCardReward = false;
        }
        // The success event is sent before the alert event, so listeners receive the added card
        // first.
        getDispatcher().dispatch(new EventMessage(mCallingId, "bank_card_add_success", model));
        if (!TextUtils.isEmpty(bean.popRewardAlert)) {
            getDispatcher().dispatch(new EventMessage(mCallingId, "award_alert", bean.popRewardAlert));
        }
    }

    @Override
    public void onError(ApiException exception) {
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", exception));
    }
}
