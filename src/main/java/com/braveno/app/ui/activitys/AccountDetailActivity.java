/*
 * Shows the signed-in user's avatar and gender and lets the user change both. While the page is
 * resumed it is attached to the user controller, which hands it a PageActions presenter through
 * setCallbacks and fills the screen through populateUi; in onPause it is detached again. Tapping
 * the avatar row sends an image-picking module request, and its callback passes the returned image
 * key to the presenter. Tapping the gender row opens an action sheet, and the chosen item is shown
 * at once and sent to the presenter as a number.
 */
package com.braveno.app.ui.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.widget.ActionSheetDialog;
import com.braveno.app.kits.widget.LineItemView;

import org.json.JSONObject;

import com.braveno.sdk.log.Logger;

/**
 * Summary:更新个人资料
 */

public class AccountDetailActivity extends BaseWalletActivity implements AppPresenter.GenderView {
    @BindView(R.id.rl_avatar)
    RelativeLayout mAvatarRl;

    @BindView(R.id.avatar)
    ImageView mAvatar;


    @BindView(R.id.liv_gender)
    LineItemView mGenderLiv;

    private AppPresenter.PageActions callbacks;

    /**
     * Receives the result of the image-picking module. On success the image key from the JSON goes
     * to the presenter; optString gives an empty string when the key is absent. The presenter call
     * is skipped while no presenter has been supplied.
     */
    class AvatarUploadCallback implements ModuleCallback {
        @Override
        public void onSuccess(JSONObject result) {
            String imageKey = result.optString("imageKey");
            Logger.debug("imageKey is:" + imageKey);
            if (callbacks != null) {
                callbacks.updateAvatar(imageKey);
            }
        }

        @Override
        public void onFailed(RequestError error) {
            // Only the error code wallet-002 produces a message; every other failure is dropped
            // silently.
            if (TextUtils.equals(error.getCode(), "wallet-002")) {
                getNavigator().showMessage(error.getCode(), getString(R.string.upload_avatar_failed));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each period the page is visible is
        // counted once.
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Attaching here and detaching in onPause limits presenter updates to the time the page is
        // in the foreground.
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @OnClick({R.id.rl_avatar, R.id.liv_gender})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar: {
                UriRequest request = UriRequest.create("braveno://choiceImage", AccountDetailActivity.this);
                // Asks the picker to offer zooming; the flag is passed as the string "true", not
                // as a boolean.
                request.put("needZoom", "true");
                ModuleDispatcher.dispatch(request, new AvatarUploadCallback());
                break;
            }
            case R.id.liv_gender:
                showGenderPicker();
                break;
        }
    }


    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void populateUi(int gender, String avatar) {
        // Gender codes are 0 for the keep label, 1 for male and 2 for femail. Any other value
        // leaves the row text as it was. These are the same codes that showGenderPicker sends.
        switch (gender) {
            case 0:
                mGenderLiv.setRightText(getString(R.string.keep));
                break;
            case 1:
                mGenderLiv.setRightText(getString(R.string.male));
                break;
            case 2:
                mGenderLiv.setRightText(getString(R.string.femail));
                break;
        }

        // An empty or missing avatar keeps whatever image the view already shows.
        if (!StringUtils.isEmpty(avatar)) {
            mAvatar.setImageURI(Uri.parse(avatar));
        }
    }

    private void showGenderPicker() {
        // Each item updates the row first and then sends its code, so the label changes even when
        // no presenter is attached. The index passed to each listener is not used, because each
        // listener carries its own code.
        final ActionSheetDialog dialog = new ActionSheetDialog(AccountDetailActivity.this);
        dialog.addSheetItem(getString(R.string.male), ActionSheetDialog.ActionSheetStyle.GRAY,
                new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(int index) {
                        dialog.dismiss();
                        mGenderLiv.setRightText(getString(R.string.male));
                        if (callbacks != null) {
                            callbacks.updateGender(1);
                        }
                    }
                });
        dialog.addSheetItem(getString(R.string.femail), ActionSheetDialog.ActionSheetStyle.GRAY,
                new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(int index) {
                        dialog.dismiss();
                        mGenderLiv.setRightText(getString(R.string.femail));
                        if (callbacks != null) {
                            callbacks.updateGender(2);
                        }
                    }
                });
        dialog.addSheetItem(getString(R.string.keep), ActionSheetDialog.ActionSheetStyle.GRAY,
                new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onItemClick(int index) {
                        dialog.dismiss();
                        mGenderLiv.setRightText(getString(R.string.keep));
                        if (callbacks != null) {
                            callbacks.updateGender(0);
                        }
                    }
                });
        dialog.show();
    }
}
