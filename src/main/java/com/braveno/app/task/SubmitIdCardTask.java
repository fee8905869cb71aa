package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.BaseRequest;
import com.braveno.app.io.entities.Response;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Submits ID card fields through the account API and reports the outcome by resultCode. Code 1
 * sets the ID-card reward flag from the alert text, dispatches a completion event and then, when
 * alert text is present, an award_alert event. Any other code dispatches a failure event carrying
 * the reply, and call errors go out as get_error.
 */
public class SubmitIdCardTask extends BaseRequest<Response> {

    private Map<String, String> params = new HashMap<>();

    public SubmitIdCardTask(final int callingId, Map<String, String> params) {
        super(callingId);
        this.params = params;
        setShowProgress(true);
    }

    @Override
    public Response doBackgroundCall() throws IOException, ApiException {
        return getWalletClient().createAccountApi().submitIdCardInfo(params).execute().body();
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);

        // Only resultCode 1 counts as success; for example, 0 takes the failure branch with the
        // reply attached.
        if (response.resultCode == 1) {
            if (!StringUtils.isEmpty(response.popRewardAlert)) {
                AppConfig.hasIdCardReward = true;
            } else {
                AppConfig.hasIdCardReward = false;
            }
            getDispatcher().dispatch(new EventMessage(mCallingId, "update_idcard_info_complete", response));
            if (!StringUtils.isEmpty(response.popRewardAlert)) {
                getDispatcher().dispatch(new EventMessage(mCallingId, "award_alert", response.popRewardAlert));
            }
        } else {
            getDispatcher().dispatch(new EventMessage(mCallingId, "update_idcard_info_failed", response));
        }
    }

    @Override
    public void onError(ApiException exception) {
        getDispatcher().dispatch(new EventMessage(mCallingId, "get_error", exception));
    }
}
