/*
 * Fills in identity-card data, mainly by scanning the front and back of the card through the
 * presenter. Each scan result fills the visible name and card-number fields and also sets hidden
 * fields that are sent on submit. The submit button is enabled again or disabled after every scan
 * and every text edit. Other code opens this screen through validate(), which stores the caller's
 * callback in a static field. updateSuccess answers that callback with success, and a back press
 * answers it with a cancel error. Both clear the field afterwards, so the caller gets at most one
 * answer. The presenter arrives through setCallbacks while the controller is attached, between
 * onResume and onPause.
 */
package com.braveno.app.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.entities.UpdateIdCardInfoResponse;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.IdentifyBtnView;
import com.braveno.app.kits.widget.SuperEditText;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.state.AppState;
import com.braveno.app.kits.common.IdCardValidator;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.core.exception.ApiException;
import com.braveno.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyAuthenticationActivity extends BaseWalletActivity implements AppPresenter.IdCardUpdateView {

    @BindView(R.id.mTitlebar)
    Titlebar mTitlebar;
    @BindView(R.id.mIdentifyNameEt)
    SuperEditText mIdentifyNameEt;
    @BindView(R.id.mBackBtn)
    IdentifyBtnView mBackBtn;
    @BindView(R.id.mFrontBtn)
    IdentifyBtnView mFrontBtn;
    @BindView(R.id.mIdentifyCardNoEt)
    SuperEditText mIdentifyCardNoEt;
    @BindView(R.id.mIdCardTv)
    SuperEditText mIdCardTv;
    @BindView(R.id.mSubmitBtn)
    Button mSubmitBtn;

    /**
     * The fields from here to validStartDate are set only from scan results and are sent exactly
     * as stored; any key that no scan returned stays null.
     */
    private String gender;
    private String birthDate;
    private String address;
    private String nationality;
    private String frontImageName;
    private String backImageName;
    private String portrait;
    private String validEndDate;
    private String validStartDate;
    /**
     * These four flags, together with the ID-number check, decide whether submit is enabled.
     */
    private boolean nameFilled = false;
    private boolean cardNoFilled = false;
    private boolean frontImageLoaded = false;
    private boolean backImageLoaded = false;
    /**
     * Static, so the last presenter handed over is kept across instances and after detachUi.
     */
    private static AppPresenter.PageActions presenter;
    /** The validateIdCard route's callback, answered when the form's update succeeds or the user leaves. */
    private static UriResponseCallback pendingCallback;

    /**
     * Entry point that keeps the caller's callback statically, since the screen is started without
     * a request code for a result.
     */
    public static void validate(Activity activity, UriResponseCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, IdentifyAuthenticationActivity.class));
    }

    private ModuleCallback recognizeCallback = new ModuleCallback() {
        @Override
        public void onSuccess(final JSONObject result) {
            try {
                // A non-empty errorDesc shows a toast and stops. Nothing else from that result is
                // applied, and the image flags stay as they were.
                if (result.has("errorDesc")) {
                    String errorDesc = result.getString("errorDesc");
                    if (!TextUtils.isEmpty(errorDesc)) {
                        getNavigator().showToast(errorDesc);
                        return;
                    }
                }
                // Each key is read only if it is present, so scanning one side keeps values
                // already taken from the other side unless the new result repeats them.
                String name = null;
                if (result.has("name")) {
                    name = result.getString("name");
                }
                String cardNo = null;
                if (result.has("idCardNo")) {
                    cardNo = result.getString("idCardNo");
                }
                if (result.has("gender")) {
                    gender = result.getString("gender");
                }
                if (result.has("birthDate")) {
                    birthDate = result.getString("birthDate");
                }
                if (result.has("address")) {
                    address = result.getString("address");
                }
                if (result.has("validDateStart")) {
                    validStartDate = result.getString("validDateStart");
                }
                if (result.has("validDateEnd")) {
                    validEndDate = result.getString("validDateEnd");
                }
                if (result.has("nationality")) {
                    nationality = result.getString("nationality");
                }
                if (result.has("userCardBackName")) {
                    backImageName = result.getString("userCardBackName");
                }
                if (result.has("userCardFrontName")) {
                    frontImageName = result.getString("userCardFrontName");
                }
                if (result.has("portrait")) {
                    portrait = result.getString("portrait");
                }
                if (!StringUtils.isEmpty(name)) {
                    mIdentifyNameEt.setText(name);
                    mIdentifyNameEt.setVisibility(View.VISIBLE);
                }
                if (!StringUtils.isEmpty(cardNo)) {
                    // Splits the number: the last four characters go into the editable field and
                    // the rest into mIdCardTv. For example, 18 characters give 14 in mIdCardTv and
                    // 4 editable. A number shorter than four characters throws
                    // StringIndexOutOfBoundsException, which the JSONException handler below does
                    // not catch.
                    mIdentifyCardNoEt.setText(cardNo.substring(cardNo.length() - 4, cardNo.length()));
                    mIdCardTv.setText(cardNo.substring(0, cardNo.length() - 4));
                    mIdCardTv.setVisibility(View.VISIBLE);
                    mIdentifyCardNoEt.setVisibility(View.VISIBLE);
                }
                if (result.has("filePath")) {
                    // Side 1 is the back image and any other value is the front, matching
                    // scanIdCard(1, …) for the back and scanIdCard(0, …) for the front.
                    int side = result.getInt("side");
                    String filePath = result.getString("filePath");
                    if (side == 1) {
                        mBackBtn.setIdCardImgBitmap(BitmapFactory.decodeFile(filePath));
                        backImageLoaded = true;
                    } else {
                        mFrontBtn.setIdCardImgBitmap(BitmapFactory.decodeFile(filePath));
                        frontImageLoaded = true;
                    }
                }
                // Checked again after the image flags are set, because the setText calls above
                // already fired the text watchers before this scan's flag changed. This check
                // looks only at the images and the number, not at the name and number flags.
                if (backImageLoaded && frontImageLoaded
                        && IdCardValidator.isValid(mIdCardTv.getText().toString()
                                + mIdentifyCardNoEt.getText().toString())) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            } catch (JSONException e) {
                com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
            }
        }

        @Override
        public void onFailed(RequestError error) {
            com.orhanobut.logger.Logger.e(error, "Explanation of what was being attempted");
            if (error instanceof ApiException) {
                // This one error code asks for login again; other API errors show their message.
                // Errors that are not ApiException show nothing.
                if ("APP-010002".equals(error.getCode())) {
                    getNavigator().openUriAfterLogin("");
                } else if (error.getMessage() != null) {
                    getNavigator().showToast(error.getMessage());
                }
            }
        }
    };
    /**
     * Finishes the screen on success; a failure is only logged.
     */
    public ModuleCallback awardAlertCallback = new ModuleCallback() {
        @Override
        public void onSuccess(final JSONObject result) {
            getNavigator().finish();
        }

        @Override
        public void onFailed(RequestError error) {
            Logger.log(error.getMessage());
        }
    };

    @Override
    public void setCallbacks(AppPresenter.PageActions pageActions) {
        presenter = pageActions;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_authentication);
        ButterKnife.bind(this);
        bindListeners();
    }

    @Override protected void onResume() {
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
    public void updateSuccess() {
        // The null check and the clearing make sure the caller is answered only once, even if both
        // success and back happen.
        if (pendingCallback != null) {
            pendingCallback.onSuccess(new JSONObject());
            pendingCallback = null;
        }
        getNavigator().finish();
    }

    @Override
    public void onBackPressed() {
        if (pendingCallback != null) {
            // A cancel reaches the caller as a BUSINESS ApiException with code wallet-400.
            pendingCallback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-400", "validate canceled"));
            pendingCallback = null;
        }
        super.onBackPressed();
    }

    @Override
    public void updateFailed(final UpdateIdCardInfoResponse updateIdCardInfoResponse) {
        // These two codes are matched as substrings of errorCode. Both open a dialog that offers
        // to change the phone number, and 0810139 also adds the hint text.
        if (updateIdCardInfoResponse.errorCode.contains("0810139") || updateIdCardInfoResponse.errorCode.contains("0810142")) {
            String desc = updateIdCardInfoResponse.errorDesc;
            if (updateIdCardInfoResponse.errorCode.contains("0810139")) {
                desc += "\n\n提示：可修改手机号或重新上传本人身份证";
            }
            getNavigator().createAlertDialog("", desc, "修改手机号", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button acts; it closes the dialog and starts the
                            // phone change with the current mobile number.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                dialog.dismiss();
                                getNavigator().openModifyPhoneVerifyOldPhone(
                                        AppState.getInstance().getUser().getMobileNo());
                            }
                        }
                    });
        } else {
            // A null errorDesc shows an empty toast.
            StringBuffer desc = new StringBuffer(updateIdCardInfoResponse.errorDesc == null ? "" : updateIdCardInfoResponse.errorDesc);
            getNavigator().showToast(desc.toString());
        }
    }

    private void bindListeners() {

        mIdentifyNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name needs at least two characters; a one-character name keeps submit
                // disabled.
                if (s.length() >= 2) {
                    nameFilled = true;
                } else {
                    nameFilled = false;
                }
                if (nameFilled && cardNoFilled && frontImageLoaded && backImageLoaded
                        && IdCardValidator.isValid(mIdCardTv.getText().toString()
                                + mIdentifyCardNoEt.getText().toString())) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            }
        });

        mIdentifyCardNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The editable tail must hold at least four characters, matching the four that a
                // scan places there.
                if (s.length() >= 4) {
                    cardNoFilled = true;
                } else {
                    cardNoFilled = false;
                }
                if (nameFilled && cardNoFilled && frontImageLoaded && backImageLoaded
                        && IdCardValidator.isValid(mIdCardTv.getText().toString()
                                + s.toString())) {
                    mSubmitBtn.setEnabled(true);
                } else {
                    mSubmitBtn.setEnabled(false);
                }
            }
        });
        // populateUi has an empty body, so this call changes nothing.
        populateUi();
    }

    public void populateUi() {

    }

    @OnClick(R.id.addIdCardBack)
    public void addIdCardBack() {
        if (presenter != null) {
            presenter.trackEvent("app_identity", "identity_reverse_side");
            presenter.scanIdCard(1, false, recognizeCallback);
        }
    }

    @OnClick(R.id.addIdCardFront)
    public void addIdCardFront() {
        if (presenter != null) {
            presenter.trackEvent("app_identity", "identity_front_side");
            presenter.scanIdCard(0, false, recognizeCallback);
        }
    }

    @OnClick(R.id.mSubmitBtn)
    public void validateIdCard() {
        if (presenter != null) {
            presenter.trackEvent("app_identity", "identity_submit");
            String userName = mIdentifyNameEt.getText().toString();
            // Rebuilds the full number from both fields, the same joined string the validator
            // checked.
            String cardNo = mIdCardTv.getText().toString() + mIdentifyCardNoEt.getText().toString();
            Map<String, String> maps = new HashMap<>();
            maps.put("userName", userName);
            maps.put("userCardNo", cardNo);
            // Values for keys that no scan returned go in as null, which HashMap accepts.
            maps.put("userSex", gender);
            maps.put("userAddr", address);
            maps.put("cardValidStartTime", validStartDate);
            maps.put("cardValidEndTime", validEndDate);
            maps.put("userCardFrontPic", frontImageName);
            maps.put("userCardBackPic", backImageName);
            maps.put("userBirthday", birthDate);
            maps.put("userNationality", nationality);
            maps.put("userCardHeadPic", portrait);
            // The phone number comes from the global AppState user, not from the form.
            maps.put("userPhone", AppState.getInstance().getUser().getMobileNo());
            presenter.updateIdCardInfo(maps);
        }
    }
}
