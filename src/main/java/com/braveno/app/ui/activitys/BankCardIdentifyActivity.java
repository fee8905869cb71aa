/*
 * Reads the card from the Intent extras set by step 1 and lays out the form by card type: type 1
 * is a debit card and shows the branch pickers, and any other type is a credit card and shows the
 * expiry field. The sms button asks the presenter for a bindCard code, and startTimer then runs
 * that button's countdown. Branch region and name come back from CityChooserActivity and
 * BankBranchAddActivity through onActivityResult. submit checks the fields and passes everything
 * to submitBankCard, including extras it has not read before.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.model.BankModel;
import com.braveno.app.model.DetailAreaModel;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;

import org.json.JSONObject;

/**
 * Add a bank card, step 2: shows the card found in step 1 and binds it with the mobile number
 * reserved at the bank and its sms code (a credit card also gives its expiry date, a debit card
 * may name its branch). The presenter hands the new card back to the screen that opened step 1.
 */
public class BankCardIdentifyActivity extends BaseWalletActivity implements AppPresenter.BankCardAddView {
    private static final int REQUEST_REGION = 1;
    private static final int REQUEST_BRANCH = 2;

    @BindView(R.id.tv_bank_name)
    TextView mBankNameTv;
    @BindView(R.id.tv_bankcard_no)
    TextView mBankCardNoTv;
    @BindView(R.id.tv_holder_name)
    TextView mHolderNameTv;
    @BindView(R.id.et_valid_date)
    EditTextView mValidDateEt;
    @BindView(R.id.ll_branch)
    LinearLayout mBranchLl;
    @BindView(R.id.tv_branch_region)
    TextView mBranchRegionTv;
    @BindView(R.id.tv_branch_name)
    TextView mBranchNameTv;
    @BindView(R.id.et_mobile)
    EditTextView mMobileEt;
    @BindView(R.id.et_sms_code)
    EditTextView mSmsCodeEt;

    private AppPresenter.PageActions callbacks;
    private String cardNo;
    private int cardType;
    /**
     * Empty until a branch region and name are picked, so a credit card, or a debit card whose
     * branch was skipped, sends empty strings.
     */
    private String unionNo = "";
    private String unionName = "";

    /**
     * Closes the page on success and on failure alike.
     */
    public ModuleCallback awardAlertCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            finish();
        }

        @Override
        public void onFailed(RequestError error) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_identify);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        cardNo = intent.getStringExtra("bankcard_no");
        // card_type defaults to 1, so a missing extra is handled as a debit card.
        cardType = intent.getIntExtra("card_type", 1);
        mBankNameTv.setText(intent.getStringExtra("bank_name") + " "
                + getString(cardType == 1 ? R.string.debit_card : R.string.credit_card));
        mBankCardNoTv.setText(StringUtils.formatBankCard(cardNo));
        mValidDateEt.setVisibility(cardType == 1 ? View.GONE : View.VISIBLE);
        mBranchLl.setVisibility(cardType == 1 ? View.VISIBLE : View.GONE);
        User user = AppState.getInstance().getUser();
        // The mobile field is pre-filled only when AppState has a user; otherwise it starts empty.
        if (user != null) {
            mMobileEt.setDefaultText(user.getMobileNo());
        }
        mSmsCodeEt.onBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mMobileEt.getText();
                // The code is requested only for a number that passes StringUtils.isMobileNo; the
                // empty second argument and the bindCard purpose go to the presenter as they
                // stand.
                if (!StringUtils.isMobileNo(mobile)) {
                    getNavigator().showToastResource(R.string.bank_mobile_hint);
                    return;
                }
                callbacks.submitVerifyCode(mobile, "", "bindCard");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached only while resumed, so calls such as startTimer and populateUi reach only a
        // visible screen.
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callbacks = callbacks;
    }

    /** The holder is the name given in the real-name step, else the user's own (masked). */
    @Override
    public void populateUi(boolean isRealName) {
        String name = getIntent().getStringExtra("userName");
        // The Intent's userName wins. Only when it is empty and the user is real-name verified
        // does the masked real name take its place; with neither, the holder line shows no name.
        if (TextUtils.isEmpty(name) && isRealName) {
            name = StringUtils.maskName(AppState.getInstance().getUser().getRealName());
        }
        mHolderNameTv.setText(getString(R.string.holder_name) + "  " + (name == null ? "" : name));
    }

    /** The presenter itself returns the new card's bundle to the screen that opened step 1. */
    @Override
    public void setBankModel(Bundle bundle) {
    }

    @Override
    public void startTimer() {
        // Runs a 60-second countdown on the sms field's button.
        mSmsCodeEt.startTimer(60);
    }

    @OnClick(R.id.tv_branch_region)
    void chooseRegion() {
        startActivityForResult(new Intent(this, CityChooserActivity.class), REQUEST_REGION);
    }

    @OnClick(R.id.tv_branch_name)
    void addBranch() {
        startActivityForResult(new Intent(this, BankBranchAddActivity.class), REQUEST_BRANCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent keeps the previous region and branch.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REGION) {
            DetailAreaModel area = (DetailAreaModel) data.getSerializableExtra(CityChooserActivity.RESULT_CITY);
            // Only the county code is kept as unionNo; the province, city and county names are
            // only displayed, joined by spaces.
            unionNo = area.getCountyCode();
            mBranchRegionTv.setText(area.getProvinceName() + " " + area.getCityName() + " " + area.getCountyName());
        } else if (requestCode == REQUEST_BRANCH) {
            // The branch picker returns a BankModel under extra_branch; its union name is both
            // shown and later submitted.
            unionName = ((BankModel) data.getSerializableExtra("extra_branch")).getUnionName();
            mBranchNameTv.setText(unionName);
        }
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        String mobile = mMobileEt.getText();
        String smsCode = mSmsCodeEt.getText();
        String validDate = mValidDateEt.getText();
        if (!StringUtils.isMobileNo(mobile)) {
            getNavigator().showToastResource(R.string.bank_mobile_hint);
            return;
        }
        // A credit card needs exactly four digits of expiry: 1225 passes, while 12/25 or 123 is
        // refused. For a debit card the field is hidden and not checked.
        if (cardType != 1 && !validDate.matches("\\d{4}")) {
            getNavigator().showToastResource(R.string.card_valid_date_hint);
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            getNavigator().showToastResource(R.string.input_sms_code);
            return;
        }
        Intent intent = getIntent();
        // submitBankCard takes its arguments by position. userName, userId, appId and serviceType
        // come straight from the Intent and are null if step 1 did not set them, and validDate is
        // sent even for a debit card.
        callbacks.submitBankCard(cardNo, intent.getStringExtra("bank_name"), intent.getStringExtra("bank_no"), cardType,
                mobile, intent.getStringExtra("userName"), unionNo, unionName, intent.getStringExtra("userId"), smsCode,
                validDate, intent.getStringExtra("appId"), intent.getStringExtra("serviceType"));
    }
}
