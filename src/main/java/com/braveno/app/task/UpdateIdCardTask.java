/*
 * Sends edited ID card fields through the business API. When the reply's resultCode is 1, it
 * copies the sent fields into the cached user's IDCardInfo before notifying listeners. It uses the
 * same completion, failure and award_alert event names and the same reward flag as
 * SubmitIdCardTask. The params map is kept from the constructor because saveIdCardInfo reads it
 * after the reply arrives.
 */
package com.braveno.app.task;

import android.text.TextUtils;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.Response;
import com.braveno.app.model.IDCardInfo;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新身份证信息
 */
public class UpdateIdCardTask extends BaseRequest<Response> {

    private Map<String, String> params = new HashMap<>();

    public UpdateIdCardTask(final int callingId, Map<String, String> params) {
        super(callingId);
        this.params = params;
        setShowProgress(true);
    }

    @Override
    public Response doBackgroundCall() throws IOException, ApiException {
        return getWalletClient().createBusinessApi().updateIdCardInfo(params).execute().body();
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);

        if (response.resultCode == 1) {
            if (!StringUtils.isEmpty(response.popRewardAlert)) {
                AppConfig.hasIdCardReward = true;
            } else {
                AppConfig.hasIdCardReward = false;
            }
            // Runs before the completion event is dispatched, so the cached user already holds the
            // new fields when the event goes out.
            saveIdCardInfo();
            getDispatcher().dispatch(new EventMessage(mCallingId, "update_idcard_info_complete", response));
            if (!StringUtils.isEmpty(response.popRewardAlert)) {
                getDispatcher().dispatch(new EventMessage(mCallingId, "award_alert", response.popRewardAlert));
            }
        } else {
            getDispatcher().dispatch(new EventMessage(mCallingId, "update_idcard_info_failed", response));
        }
    }

    /**
     * 保存身份证信息
     */
    private void saveIdCardInfo() {
        // Needs a user in state. The held IDCardInfo is reused when present; otherwise a new one
        // is started.
        IDCardInfo idCardInfo = getState().getUser().getIdCardInfo();
        if (idCardInfo == null) {
            idCardInfo = new IDCardInfo();
        }
        // Each key is copied only when its value is non-empty, so a field left out of the request
        // keeps its earlier value; for example, params holding only userAddr change just the
        // address. Keys map to setters as follows: userSex to gender, cardValidStartTime and
        // cardValidEndTime to the validity dates, and userCardHeadPic to portrait.
        if (!TextUtils.isEmpty(params.get("userCardNo"))) {
            idCardInfo.setIdCardNo(params.get("userCardNo"));
        }
        if (!TextUtils.isEmpty(params.get("userName"))) {
            idCardInfo.setName(params.get("userName"));
        }
        if (!TextUtils.isEmpty(params.get("userSex"))) {
            idCardInfo.setGender(params.get("userSex"));
        }
        if (!TextUtils.isEmpty(params.get("userAddr"))) {
            idCardInfo.setAddress(params.get("userAddr"));
        }
        if (!TextUtils.isEmpty(params.get("cardValidStartTime"))) {
            idCardInfo.setValidDateStart(params.get("cardValidStartTime"));
        }
        if (!TextUtils.isEmpty(params.get("cardValidEndTime"))) {
            idCardInfo.setValidDateEnd(params.get("cardValidEndTime"));
        }
        if (!TextUtils.isEmpty(params.get("userCardFrontPic"))) {
            idCardInfo.setUserCardFrontName(params.get("userCardFrontPic"));
        }
        if (!TextUtils.isEmpty(params.get("userCardBackPic"))) {
            idCardInfo.setUserCardBackName(params.get("userCardBackPic"));
        }
        if (!TextUtils.isEmpty(params.get("userBirthday"))) {
            idCardInfo.setBirthDate(params.get("userBirthday"));
        }
        if (!TextUtils.isEmpty(params.get("userNationality"))) {
            idCardInfo.setNationality(params.get("userNationality"));
        }
        if (!TextUtils.isEmpty(params.get("userCardHeadPic"))) {
            idCardInfo.setPortrait(params.get("userCardHeadPic"));
        }
        // Writing the object back matters when a new IDCardInfo was created above, since the user
        // does not yet refer to it.
        getState().getUser().setIdCardInfo(idCardInfo);
    }

    @Override
    public void onError(ApiException exception) {
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", exception));
    }
}
