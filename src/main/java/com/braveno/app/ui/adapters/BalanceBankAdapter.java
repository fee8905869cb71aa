/*
 * Lists the user's bank cards for choosing a balance payment method. Each row shows the bank name
 * and icon, a "尾号" line with the last four digits and the card type, and a check mark on the
 * default card. Rows are recycled through a tagged ViewHolder bound with ButterKnife.
 */
package com.braveno.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.R;
import com.braveno.app.model.WalletBankCard;

import java.util.List;

public class BalanceBankAdapter extends BaseAdapter {
    List<WalletBankCard> cards;

    public BalanceBankAdapter(List<WalletBankCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public WalletBankCard getItem(int i) {
        return cards.get(i);
    }

    /**
     * Returns the card's own id, not the list position.
     */
    @Override
    public long getItemId(int i) {
        return cards.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        ViewHolder holder;
        if (view == null) {
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // the tag so later calls skip the view lookups.
            view = inflater.inflate(R.layout.item_balance_bank, null);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        WalletBankCard card = cards.get(i);

        holder.title.setText(card.getBankName());
        String cardNo = card.getCardNo();
        // The tail is the last four characters, or the whole number when it has four or fewer. For
        // example, "6222001234" gives "尾号1234". Card type 1 is labelled debit and any other type
        // credit.
        String str = "尾号" + (cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4, cardNo.length()) : cardNo) + " " + (1 == card.getCardType() ? viewGroup.getContext().getString(R.string.debit_card) : viewGroup.getContext().getString(R.string.credit_card));
        holder.desc.setText(str);
        holder.icon.setImageURI(card.getBankImg());
        if (card.isDefault()) {
            holder.checked.setImageResource(R.drawable.ic_payment_method_checked);
        } else {
            // The check mark is cleared explicitly because a recycled row may still show the mark
            // of the default card it last displayed.
            holder.checked.setImageDrawable(null);
        }
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.icon)
        SimpleDraweeView icon;
        @BindView(R.id.checked)
        ImageView checked;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
