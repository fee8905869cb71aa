/*
 * Renders bank-card tiles for the card management list. Each tile gets a left-to-right gradient
 * background made from the card's two colour strings, with fallbacks when either colour is
 * missing. It also shows the bank icon and name, a debit/credit/unknown label and a masked number
 * ending in the last four digits. Rows are recycled through a BankCardHolder kept in the view tag.
 */
package com.braveno.app.ui.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.R;
import com.braveno.app.kits.common.DensityUtils;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.WalletBankCard;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private List<WalletBankCard> cards;
    /**
     * Colour used for both gradient stops when a card supplies neither colour.
     */
    private String defaultColor = "#e99235";

    public BankCardAdapter(Context context, List<WalletBankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BankCardHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard_manager, viewGroup, false);
            holder = new BankCardHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_container_bankcard);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.bank_name);
            holder.type = (TextView) convertView.findViewById(R.id.bank_type);
            holder.numberPrivate = (TextView) convertView.findViewById(R.id.bank_number_private);
            holder.numberPublic = (TextView) convertView.findViewById(R.id.bank_number_public);
            convertView.setTag(holder);
        } else {
            holder = (BankCardHolder) convertView.getTag();
        }
        WalletBankCard card = cards.get(i);
        //银行卡背景颜色设置
        String bgColor = card.getBgColor();
        String gradientColor = card.getGradientColor();
        // Fallback trace: with both colours set, they are used unchanged. With only the gradient
        // colour set, both stops take it. With only the background colour set, both stops take
        // that. With neither set, both stops become defaultColor. A single available colour
        // therefore gives a flat fill.
        if (StringUtils.isEmpty(bgColor) || StringUtils.isEmpty(gradientColor)) {
            if (StringUtils.isEmpty(gradientColor)) {
                if (StringUtils.isEmpty(bgColor)) {
                    bgColor = defaultColor;
                }
            } else {
                bgColor = gradientColor;
            }
            gradientColor = bgColor;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; the values
        // are trimmed first so surrounding spaces do not cause that.
        int colors[] = {Color.parseColor(bgColor.trim()), Color.parseColor(gradientColor.trim())};
        GradientDrawable gd = (GradientDrawable) holder.container.getBackground();
        // mutate() gives this row its own drawable state, so setting colours here does not change
        // other tiles that share the same background resource.
        gd = (GradientDrawable) gd.mutate();
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(colors);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientRadius(DensityUtils.dpToPx(context, 8.0F));

        holder.icon.setImageURI(card.getBankImg());
        holder.name.setText(card.getBankName());
        int type = card.getCardType();
        // Type 1 is debit and 2 is credit; any other value gets the fixed "未知卡" label.
        if (type == 1) {
            holder.type.setText(context.getString(R.string.debit_card));
        } else if (type == 2) {
            holder.type.setText(context.getString(R.string.credit_card));
        } else {
            holder.type.setText("未知卡");
        }
        // Only the last four digits are real; the first three groups are always shown as the fixed
        // mask.
        holder.numberPrivate.setText("**** **** ****");
        String cardNo = card.getCardNo();
        holder.numberPublic.setText(cardNo.substring(cardNo.length() - 4));
        return convertView;
    }

    class BankCardHolder {
        RelativeLayout container;
        SimpleDraweeView icon;
        TextView name;
        TextView type;
        TextView numberPrivate;
        TextView numberPublic;
    }
}
