/*
 * Pay password entry screen that works in two modes, chosen by the SMS extra: setting a new
 * password or resetting one. In set mode, finishing the input enables the confirm button, and the
 * user must press it. In reset mode the button is hidden, and a completed password is submitted at
 * once. onNext sends the password, together with the sms and idcard extras, to the controller and
 * hides the keyboard. On success the controller calls setPayPasswordSuccess, which posts a
 * PayPasswordSetSuccessEvent on ScreenBus. This screen, and any other registered subscriber, then
 * handles the event, and here that finishes the screen.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.event.PayPasswordSetSuccessEvent;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.widget.PasswordKeyboardView;
import com.braveno.app.kits.widget.PasswordTextView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.utils.ScreenBus;

/**
 * 支付密码输入界面
 */
public class PayPasswordSetActivity extends BaseWalletActivity implements AppPresenter.PayPasswordView {
    @BindView(R.id.titlebar)
    Titlebar mTitlebar;
    @BindView(R.id.password_text)
    PasswordTextView mPasswordTextView;
    @BindView(R.id.password_keyboard)
    PasswordKeyboardView mPasswordKeyboardView;
    @BindView(R.id.pay_pwd_set_button)
    Button mPayPwdSetButton;


    /**
     * Intent extra keys the caller uses to pass the SMS code and ID card number when it opens this
     * screen for a reset.
     */
    public static final String SMS = "sms";
    public static final String IDCARD = "idcard";


    /**
     * True when a non-empty SMS code came in with the Intent; it decides both the title and
     * whether password completion submits automatically.
     */
    private boolean isResetPassword;

    private String sms = null;
    private String idcard = null;

    private AppPresenter.PageActions userControllerCallbacks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_set);
        // The screen is registered here and unregistered in onDestroy. This covers its whole
        // lifetime, during which a PayPasswordSetSuccessEvent posted through ScreenBus may
        // finish it.
        ScreenBus.getInstance().register(this);
        ButterKnife.bind(this);
        // Completion and incompletion events keep the confirm button in step with the input, so in
        // set mode a partial password can never be submitted.
        mPasswordTextView.setOnFinishPassword(new PasswordTextView.OnPasswordFinishListener() {
            @Override
            public void onPasswordComplete(String password) {
                if (isResetPassword) {
                    onNext();
                } else {
                    mPayPwdSetButton.setEnabled(true);
                }
            }

            @Override
            public void onPasswordIncomplete() {
                mPayPwdSetButton.setEnabled(false);
            }
        });
        // Links the custom keyboard to the password field so key presses fill it.
        mPasswordTextView.setPayPasswordInputKeyboardView(mPasswordKeyboardView);

        sms = getIntent().getStringExtra(SMS);
        idcard = getIntent().getStringExtra(IDCARD);
        // For example, an Intent carrying sms "123456" selects reset mode, while an Intent with no
        // sms extra stays in set mode.
        isResetPassword = !StringUtils.isEmpty(sms);
        if (isResetPassword) {
            mTitlebar.setTitle(getString(R.string.reset_pay_pwd));
            // The button is hidden in reset mode because onPasswordComplete calls onNext directly
            // there.
            mPayPwdSetButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mPayPwdSetButton, View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
        // onNext hides the keyboard, so it is shown again here, letting the user type once more
        // when returning to the screen.
        if (mPasswordKeyboardView != null) {
            mPasswordKeyboardView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mPasswordKeyboardView, View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenBus.getInstance().unregister(this);
    }

    @OnClick(R.id.pay_pwd_set_button)
    public void onNext() {
        // In set mode, sms and idcard may still be null, and they are passed through unchanged;
        // the isResetPassword flag tells the controller which mode applies.
        userControllerCallbacks.setPayPassword(isResetPassword, mPasswordTextView.getText(), sms, idcard);
        if (mPasswordKeyboardView != null) {
            mPasswordKeyboardView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mPasswordKeyboardView, View.GONE);
        }
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.userControllerCallbacks = callbacks;
    }

    @Override
    public void setPayPasswordSuccess() {
        // Success is posted on the bus rather than handled by a direct finish, so every screen
        // registered with ScreenBus can react to it.
        ScreenBus.getInstance().post(new PayPasswordSetSuccessEvent());
    }

    @Subscribe
    public void onSetPayPasswordSuccessEvent(PayPasswordSetSuccessEvent event) {
        // Receives this screen's own success event through the Otto subscription made in onCreate.
        finish();
    }
}
