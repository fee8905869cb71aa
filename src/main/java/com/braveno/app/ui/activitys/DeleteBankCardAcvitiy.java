/*
 * Deletes a bank card once the user enters the payment password on a custom keyboard. The card id
 * and a display string come in as intent extras. In onResume the user controller is attached, and
 * it hands over the presenter through setCallbacks; only then are the tip text and the password
 * listener set up. A complete password calls deleteBankCard, and deleteBankCardFailed clears the
 * field so the user can try again.
 */
package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.widget.PasswordKeyboardView;
import com.braveno.app.kits.widget.PasswordTextView;

public class DeleteBankCardAcvitiy extends BaseWalletActivity implements AppPresenter.BankCardDeleteView {
    @BindView(R.id.deleteTipTv)
    TextView deleteTipTv;

    @BindView(R.id.payPwdPt)
    PasswordTextView payPwdPt;
    private long bankCardId;
    @BindView(R.id.mPasswordKeyboardView)
    PasswordKeyboardView mPasswordKeyboardView;
    public static final String BANKCARD_ID = "bankcard_id";
    public static final String BANKCARD_OBJECT = "bankcard_object";
    private String bankCardObject;
    private AppPresenter.PageActions presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_bankcard);
        ButterKnife.bind(this);
        // Becomes 0 when the extra is missing.
        bankCardId = getIntent().getLongExtra(BANKCARD_ID, 0);
        bankCardObject = getIntent().getStringExtra(BANKCARD_OBJECT);
        payPwdPt.setPayPasswordInputKeyboardView(mPasswordKeyboardView);
    }

    @Override protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // The attach here and the detach in onPause connect this screen to the controller only
        // while it is in the foreground.
        getMainController().getUserController().attachUi(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions pageActions) {
        presenter = pageActions;
        // The tip shows bankCardObject without its first three characters and its last one; for
        // example, "abc1234x" shows "1234". A null string, or one shorter than four characters,
        // throws here.
        deleteTipTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.delete_bank_tip),
                bankCardObject.substring(3, bankCardObject.length() - 1))));
        payPwdPt.setOnFinishPassword(new PasswordTextView.OnPasswordFinishListener() {
            @Override public void onPasswordComplete(String pwd) {
                presenter.deleteBankCard(bankCardId, pwd);
            }

            @Override public void onPasswordIncomplete() {

            }
        });
    }

    @Override protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override public void deleteBankCardFailed() {
        payPwdPt.clearPassword();
    }

    @OnClick(R.id.forgotPayPwd)
    public void forgotPayPwd() {
        // The presenter stays null until setCallbacks has run.
        if (presenter != null) {
            presenter.forgotPayPassword();
        }
    }
}
