/*
 * Routes an add-card request to one of two screens depending on the logged-in user, passing the
 * same three parameters and the caller's callback to either, so the chosen screen is the one that
 * answers the request.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.AnalysisBankCardActivity;
import com.braveno.app.ui.activitys.RealNameActivity;

/**
 * Handles "addBankCard" (serviceType, appId, isSupportCreditCard): a real-named user adds the card
 * at once, any other user gives the real name first; either screen answers with the new card.
 */
public class AddBankCardHandler extends UriDispatcherHandler {

    public AddBankCardHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        // Called before any use of request.getActivity, which both branches start their screen
        // from.
        checkContext(request);
        // Missing parameters default to serviceType 0 and credit cards allowed.
        int comeFromType = request.getParam("serviceType", 0);
        String appId = request.getString("appId");
        boolean supportCreditCard = request.getParam("isSupportCreditCard", true);
        User user = AppState.getInstance().getUser();
        // No logged-in user is treated the same as a user without a real name and goes to
        // RealNameActivity.
        if (user != null && user.isRealName()) {
            AnalysisBankCardActivity.addBankCard(request.getActivity(), comeFromType, appId, supportCreditCard, callback);
        } else {
            RealNameActivity.toRealName(request.getActivity(), comeFromType, appId, supportCreditCard, callback);
        }
    }

    @Override
    protected String initModuleName() {
        return "addBankCard";
    }
}
