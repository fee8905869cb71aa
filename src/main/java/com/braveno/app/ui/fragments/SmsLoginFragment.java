/*
 * Collects the mobile number and SMS code and sends them through the PageActions callbacks given
 * by setCallbacks. The fragment is attached to the user controller only between onResume and
 * onPause. sendSms asks for a code with the "login" purpose. Answers come back through onSmsSent,
 * which moves focus to the code field, and showLoginResult, which passes the outcome to the
 * LoginActivity host.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.entities.CheckUserResponse;
import com.braveno.app.io.entities.YidunResponse;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.core.exception.ApiException;

/**
 * Login by mobile number and SMS code (sent on request); its host switches to the password login on request.
 */
public class SmsLoginFragment extends BaseFragment implements AppPresenter.LoginView {
    @BindView(R.id.et_login_mobile)
    EditText mMobileEt;
    @BindView(R.id.et_sms_code)
    EditText mSmsCodeEt;
    private AppPresenter.PageActions callbacks;

    public static SmsLoginFragment newInstance() {
        return new SmsLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WalletApplication.from(getActivity()).getUserController().attachUi(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WalletApplication.from(getActivity()).getUserController().detachUi(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callbacks = callbacks;
    }

    public void refresh() {
        if (mSmsCodeEt != null) {
            // Clears only the code and keeps the mobile number.
            mSmsCodeEt.setText("");
        }
    }

    @OnClick(R.id.btn_send_sms)
    void sendSms() {
        // With no callbacks yet, both buttons do nothing.
        if (callbacks != null) {
            // The mobile number is trimmed; the middle argument is fixed to an empty string and
            // the last to "login".
            callbacks.submitVerifyCode(mMobileEt.getText().toString().trim(), "", "login");
        }
    }

    @OnClick(R.id.btn_login)
    void login() {
        if (callbacks != null) {
            // Unlike the password form, this trims both the number and the code.
            callbacks.login(mMobileEt.getText().toString().trim(), mSmsCodeEt.getText().toString().trim());
        }
    }

    @Override
    public void showLoginResult(boolean success, String token, ApiException e) {
        ((LoginActivity) getActivity()).setLoginResult(success, token, e);
    }

    @Override
    public void populateUi(boolean rememberPwd, String username) {
        // Only the username is used; the remember flag is ignored.
        mMobileEt.setText(username);
    }

    @Override
    public void onSmsSent() {
        // Puts the cursor in the code field once the code has been sent, ready for typing.
        mSmsCodeEt.requestFocus();
    }

    @Override
    public void showCheckUser(CheckUserResponse response) {
    }

    @Override
    public void onYidunValidated(YidunResponse response) {
    }

    @OnClick(R.id.tv_login_by_password)
    void loginByPassword() {
        ((SmsLoginListener) getActivity()).onButtonLoginByPasswordClicked();
    }

    /**
     * The host activity must implement this, since loginByPassword casts it unchecked.
     */
    public interface SmsLoginListener {
        void onButtonLoginByPasswordClicked();
    }
}
