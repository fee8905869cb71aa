package com.braveno.app.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.adapters.BankCardAdapter;

import org.json.JSONObject;

/**
 * The user's bank cards, with adding a card.
 */
public class BankCardManagerActivity extends BaseWalletActivity {
    @BindView(R.id.lv_bankcard)
    ListView mBankCardLv;
    @BindView(R.id.tv_empty)
    TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_manager);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WalletBankCard bankCard = AppState.getInstance().getBankCard();
        boolean empty = bankCard == null || bankCard.getBankCardList() == null || bankCard.getBankCardList().isEmpty();
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            mBankCardLv.setAdapter(new BankCardAdapter(this, bankCard.getBankCardList()));
        }
    }

    @OnClick(R.id.btn_add_bankcard)
    void addBankCard() {
        getAppDisplay().addBankCard(0, true, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                getAppDisplay().showToastResource(R.string.add_bankcard_success);
            }

            @Override
            public void onFailed(RequestError error) {
            }
        });
    }
}
