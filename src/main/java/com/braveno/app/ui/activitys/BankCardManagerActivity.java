/*
 * Lists the user's bank cards and lets the user add or unbind one. While resumed the screen is
 * attached to the user presenter as a LIST view, which hands it its callbacks and, through
 * setBankCardList, the cards. The list is kept in cards, so a tap finds its card by position.
 * Unbinding asks for confirmation in a dialog and then passes the card id and a tail-number label
 * to onCardUpdated; adding goes through addBankCard.
 */
package com.braveno.app.ui.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.ui.adapters.BankCardAdapter;

import org.json.JSONObject;

import java.util.List;

/**
 * The user's bank cards (loaded by the presenter each time the screen shows), adding one through
 * the addBankCard route, and unbinding one with the pay password (DeleteBankCardAcvitiy).
 */
public class BankCardManagerActivity extends BaseWalletActivity implements AppPresenter.BankCardListView,
        AdapterView.OnItemClickListener {
    @BindView(R.id.lv_bankcard)
    ListView mBankCardLv;
    @BindView(R.id.tv_empty)
    TextView mEmptyTv;

    private AppPresenter.PageActions callbacks;
    /**
     * The same list the adapter shows, so an item position indexes straight into it.
     */
    private List<WalletBankCard> cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_manager);
        ButterKnife.bind(this);
        // DeleteBankCardAcvitiy reuses this Intent and returns here by its "class" once the card is gone.
        getIntent().putExtra("class", getClass());
        mBankCardLv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    public AppPresenter.ViewType getType() {
        // Tells the presenter this is the list variant of the bank-card view.
        return AppPresenter.ViewType.LIST;
    }

    @Override
    public void setBankCardList(List<WalletBankCard> bankCardList) {
        cards = bankCardList;
        // A null or empty list shows the empty text instead of the list. The adapter is replaced
        // only when there are cards, so with none the old adapter stays, hidden.
        boolean empty = cards == null || cards.isEmpty();
        mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        mBankCardLv.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            mBankCardLv.setAdapter(new BankCardAdapter(this, cards));
        }
    }

    @Override
    public void updateBankCardDetail(WalletBankCard card) {
    }

    /** A tap asks before unbinding; the pay password is then taken on DeleteBankCardAcvitiy. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapped positions come from the adapter built on this same list, so get(position) finds
        // the tapped card.
        final WalletBankCard card = cards.get(position);
        final String cardNo = card.getCardNo();
        getNavigator().createAlertDialog("", getString(R.string.unbind_bank_card_confirm, card.getBankName()),
                getString(R.string.unbind_bank_card), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button unbinds; the cancel button just closes the
                        // dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // DeleteBankCardAcvitiy shows this text without its first three and last characters.
                            callbacks.onCardUpdated(card.getId(), "(尾号" + cardNo.substring(cardNo.length() - 4) + ")");
                        }
                    }
                });
    }

    @OnClick(R.id.btn_add_bankcard)
    void addBankCard() {
        // The 0 and true arguments go to addBankCard as they stand, and neither callback does
        // anything.
        callbacks.addBankCard(0, true, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // the list is loaded again when this screen shows
            }

            @Override
            public void onFailed(RequestError error) {
            }
        });
    }
}
