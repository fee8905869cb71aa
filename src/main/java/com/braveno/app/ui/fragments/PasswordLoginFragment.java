/*
 * Collects the mobile number and password and sends them through the PageActions callbacks given
 * by setCallbacks. The fragment is attached to the user controller between onResume and onPause.
 * Outcomes come back through showRegisterResult, which hands them to the LoginActivity host, and
 * through populateUi, which fills in the stored mobile number.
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
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.core.exception.ApiException;

/**
 * Login by mobile number and password; its host switches to the SMS login on request.
 */
public class PasswordLoginFragment extends BaseFragment implements AppPresenter.RegisterView {
    @BindView(R.id.et_login_mobile)
    EditText mMobileEt;
    @BindView(R.id.et_login_pwd)
    EditText mPwdEt;
    private AppPresenter.PageActions callbacks;

    public static PasswordLoginFragment newInstance() {
        return new PasswordLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with detachUi in onPause, so every attach is matched by a detach.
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
        if (mPwdEt != null) {
            // Clears only the password and keeps the mobile number for the next try.
            mPwdEt.setText("");
        }
    }

    @OnClick(R.id.btn_login)
    void login() {
        // Until setCallbacks has supplied callbacks, tapping login does nothing.
        if (callbacks != null) {
            // The mobile number is trimmed, but the password is sent as typed, spaces included;
            // the last two arguments are fixed to an empty string and false.
            callbacks.registerByPassword(mMobileEt.getText().toString().trim(), mPwdEt.getText().toString(), "", false);
        }
    }

    @Override
    public void showRegisterResult(boolean success, String token, ApiException e) {
        ((LoginActivity) getActivity()).setLoginResult(success, token, e);
    }

    @Override
    public void populateUi(boolean rememberPwd, String username, String pwd) {
        // Only the username is shown; the stored password and the remember flag are ignored.
        mMobileEt.setText(username);
    }

    @Override
    public void showAccountExists() {
    }

    @Override
    public void showCheckUser(CheckUserResponse response) {
    }

    @Override
    public void showSmsCode(String smsCode) {
    }

    @OnClick(R.id.tv_login_by_sms)
    void loginBySms() {
        ((PasswordLoginListener) getActivity()).onButtonLoginBySmsClicked();
    }

    /**
     * The host activity must implement this, since loginBySms casts it without a check.
     */
    public interface PasswordLoginListener {
        void onButtonLoginBySmsClicked();
    }
}
