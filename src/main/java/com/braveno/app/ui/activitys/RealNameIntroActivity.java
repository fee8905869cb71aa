/*
 * Shows the user's real-name authentication level by inflating one of three ViewStubs: not
 * authenticated, half authenticated, or fully authenticated. The presenter drives this through
 * populateUi, which handles the not-authenticated state, and populateAdvanceUi, which handles the
 * other two. Each stub is inflated at most once and wrapped in an inner holder class that
 * ButterKnife binds to the inflated view. realNameStatus records the current state, and pressing
 * back in the half state asks the user to confirm leaving. The holders send their clicks to the
 * presenter's PageActions, and liveness results come back through livenessCallback.
 */
package com.braveno.app.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.sdk.log.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.widget.LineItemView;

import org.json.JSONException;
import org.json.JSONObject;


public class RealNameIntroActivity extends BaseWalletActivity implements AppPresenter.AdvanceRealNameView {
    public static final int REQUEST_CODE_ADD_BANK_CARD = 100;

    @BindView(R.id.real_name_not_view)
    ViewStub mNotRealNameVs;
    @BindView(R.id.real_name_half_view)
    ViewStub mRealNameHalfVs;
    @BindView(R.id.real_name_all_view)
    ViewStub mRealNameAllVs;

    public AppPresenter.PageActions mUserControllerUiCallbacks;


    private int realNameStatus = 0; // 0: not real name; 1: real half; 2: real all

    /**
     * Each holder stays null until its stub is inflated; populateAdvanceUi relies on that for its
     * null checks.
     */
    private RealHalfView realHalfView;
    private RealNameAllView realNameAllView;
    private boolean started = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_intro);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }


    @Override
    public void onBackPressed() {
        // Only the half-authenticated state (1) asks for confirmation; states 0 and 2 close
        // normally.
        if (realNameStatus == 1) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.mUserControllerUiCallbacks = callbacks;
    }

    @Override
    public void populateUi(boolean basicRealNameAuthed) {
        // When basic authentication is true, this does nothing, and the advanced states are set
        // through populateAdvanceUi instead.
        if (!basicRealNameAuthed) {
            realNameStatus = 0;
            mRealNameHalfVs.setVisibility(View.GONE);
            // Once a ViewStub is inflated, it leaves the hierarchy and getParent() returns null.
            // This check stops a second inflate, which would throw.
            if (mNotRealNameVs.getParent() != null) {
                View notRealNameView = mNotRealNameVs.inflate();
                new NotRealView(notRealNameView);
            }
        }
    }

    @Override
    public void populateAdvanceUi(boolean idStatus, int livenessStatus, int verifyAnotherStatus, int bankCardCount, String realname, String idno) {
        // For example, idStatus true sets state 2, hides the other two views and shows the name
        // and ID number. idStatus false sets state 1 and shows the three-row half view.
        if (idStatus) {
            realNameStatus = 2;
            mRealNameHalfVs.setVisibility(View.GONE);
            mNotRealNameVs.setVisibility(View.GONE);
            if (mRealNameAllVs.getParent() != null) {
                View allRealView = mRealNameAllVs.inflate();
                realNameAllView = new RealNameAllView(allRealView);
            }
            // The holder from the first inflation is reused on later calls, so the user info is
            // refreshed every time even though the view is inflated only once.
            if (realNameAllView != null) {
                realNameAllView.setUserInfo(realname, idno);
            }
        } else {
            realNameStatus = 1;
            mNotRealNameVs.setVisibility(View.GONE);
            if (mRealNameHalfVs.getParent() != null) {
                View halfRealView = mRealNameHalfVs.inflate();
                realHalfView = new RealHalfView(halfRealView);
            }
            if (realHalfView != null) {
                // bankCardCount is passed as the third argument, and in updateAuthStatus only a
                // value of exactly 1 marks that row. For example, a count of 2 leaves the ID card
                // row open.
                realHalfView.updateAuthStatus(livenessStatus, verifyAnotherStatus, bankCardCount);
            }
        }
    }



    /**
     * Bank card results are only logged here, and the screen itself does not change after either
     * outcome.
     */
    private ModuleCallback addBankCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            Logger.debug("添加银行卡成功");
        }

        @Override
        public void onFailed(RequestError error) {
            Logger.error(error,"Explanation of what was being attempted");
            Logger.error("添加银行卡失败");
        }
    };

    private ModuleCallback livenessCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            try {
                // getBoolean throws JSONException when the key is missing or not a boolean. The
                // catch logs it, and the response is still logged afterwards. A true value goes to
                // handleLivenessSuccess and false goes to handleLivenessResult with no extra data.
                // Nothing is sent while no callbacks are set.
                boolean livenessSuccess = response.getBoolean("livenessSuccess");
                if (mUserControllerUiCallbacks != null) {
                    if (livenessSuccess) {
                        mUserControllerUiCallbacks.handleLivenessSuccess();
                    } else {
                        mUserControllerUiCallbacks.handleLivenessResult(livenessSuccess, null);
                    }
                }
            } catch (JSONException e) {
                Logger.error(e,"Explanation of what was being attempted");
            }
            Logger.debug(response.toString());
        }

        @Override
        public void onFailed(RequestError error) {
            Logger.error(error,"Explanation of what was being attempted");
            // A failed request opens the liveness result screen directly, with livenessSuccess
            // false and the error's code as causeCode, so nothing goes to the presenter in this
            // case.
            Intent intent = new Intent(RealNameIntroActivity.this, CheckLivenessResultActivity.class);
            intent.putExtra("livenessSuccess", false);
            intent.putExtra("causeCode", error.getCode());
            startActivity(intent);

            Logger.error("你还有脸回来");
        }
    };

    private void showLeaveDialog() {
        // BUTTON_POSITIVE only dismisses the dialog, keeping the user on the half-authenticated
        // screen. BUTTON_NEGATIVE also finishes the activity, and any other button is ignored.
        getNavigator().createAlertDialog("", getString(R.string.auth_not_complete_yet_title),
                getString(R.string.continue_complete), getString(R.string.giveup), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                finish();
                                break;
                        }
                    }
                });
    }


    /**
     * Holder for the not-authenticated view, whose single button starts adding a bank card with
     * addBankCallback.
     */
    public class NotRealView {
        @BindView(R.id.add_bankcard_btn)
        Button mAddBankcardBtn;

        public NotRealView(View notRealNameView) {
            ButterKnife.bind(this, notRealNameView);
        }

        @OnClick(R.id.add_bankcard_btn)
        public void addBankCard() {
            mUserControllerUiCallbacks.addBankCard(5, true, RealNameIntroActivity.this.addBankCallback);
        }
    }

    public class RealHalfView {
        @BindView(R.id.real_name_center_text)
        TextView mRealNameContent;
        @BindView(R.id.liveness_check_liv)
        LineItemView mLivenessCheckLiv;
        @BindView(R.id.verify_another_liv)
        LineItemView mVerifyAnotherLiv;
        @BindView(R.id.id_card_liv)
        LineItemView mIdCardLiv;


        /**
         * The center text is parsed from an HTML string resource, so the markup inside it is
         * rendered.
         */
        public RealHalfView(View realHalfView) {
            ButterKnife.bind(this, realHalfView);
            mRealNameContent.setText(Html.fromHtml(getString(R.string.realname_half_center_text)));
        }

        @OnClick(R.id.liveness_check_liv)
        public void toIntroCheckLiveness() {
            if (mUserControllerUiCallbacks != null) {
                // The liveness result is reported asynchronously to livenessCallback.
                mUserControllerUiCallbacks.startLivenessCheck("sick", 2, true, 1, livenessCallback);
            }
        }

        @OnClick(R.id.verify_another_liv)
        public void addAnotherBankCard() {
            if (mUserControllerUiCallbacks != null) {
                mUserControllerUiCallbacks.addBankCard(4, true, addBankCallback);
            }
        }

        @OnClick(R.id.id_card_liv)
        public void toRealNameIdCard() {
                mUserControllerUiCallbacks.openIdCardVerification();
        }

        @OnClick(R.id.real_name_titlebar_arrow)
        public void back() {
            // The custom title bar arrow goes through onBackPressed, so it gets the same leave
            // confirmation as the system back key.
            RealNameIntroActivity.this.onBackPressed();
        }

        /**
         * Each row whose status is exactly 1 shows the authed text in the accent colour and is
         * disabled, so it can no longer be clicked. Other values leave the row as it is, and a
         * later call with 0 does not undo a row that is already marked.
         */
        public void updateAuthStatus(int livenessCheckStatus, int verifyAnotherStatus, int idcardStatus) {
            if (livenessCheckStatus == 1) {
                mLivenessCheckLiv.setRightText(RealNameIntroActivity.this.getString(R.string.authed_text));
                mLivenessCheckLiv.setRightTextColor(getResources().getColor(R.color.colorAccent));
                mLivenessCheckLiv.setEnabled(false);
            }
            if (verifyAnotherStatus == 1) {
                mVerifyAnotherLiv.setRightText(RealNameIntroActivity.this.getString(R.string.authed_text));
                mVerifyAnotherLiv.setRightTextColor(getResources().getColor(R.color.colorAccent));
                mVerifyAnotherLiv.setEnabled(false);
            }
            if (idcardStatus == 1) {
                mIdCardLiv.setRightText(RealNameIntroActivity.this.getString(R.string.authed_text));
                mIdCardLiv.setRightTextColor(getResources().getColor(R.color.colorAccent));
                mIdCardLiv.setEnabled(false);
            }
        }
    }

    /**
     * Holder for the fully authenticated view; it shows the name and ID number exactly as passed,
     * without masking.
     */
    public class RealNameAllView {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.id_card_tv)
        TextView idCardTv;

        public RealNameAllView(View view) {
            ButterKnife.bind(this, view);
        }

        public void setUserInfo(String name, String idcard) {
            nameTv.setText(name);
            idCardTv.setText(idcard);
        }
    }
}
