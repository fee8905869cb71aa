/*
 * Binds one HomeItem into a recycled list row and forwards taps on the whole row to a listener set
 * from outside. The constructor looks up the child views once and registers the holder itself as
 * the row's click handler. bind must run before a tap so that the listener receives the row's
 * current item. The bottom check bar's visibility and text are chosen per item from its template
 * id.
 */
package com.braveno.app.ui.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.model.HomeItem;

public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView timeView;
    private TextView subjectView;
    /**
     * Set by every bind call, so a reused row reports the item it was last bound to, not the one
     * it showed before recycling.
     */
    private HomeItem item;
    private SimpleDraweeView iconView;
    public OnItemClickListener listener;

    private TextView checkView;
    private LinearLayout checkLayout;

    public interface OnItemClickListener {
        void onItemClick(HomeItem item);
    }

    public MessageHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.tv_message_title);
        timeView = (TextView) itemView.findViewById(R.id.tv_message_time);
        iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_message);
        subjectView = (TextView) itemView.findViewById(R.id.tv_message_subject);

        checkView = (TextView) itemView.findViewById(R.id.tv_check);
        checkLayout = (LinearLayout) itemView.findViewById(R.id.ll_check);
    }

    public void bind(HomeItem item) {
        this.item = item;
        titleView.setText(item.getDesc());
        timeView.setText(item.getTime());
        subjectView.setText(item.getText());
        iconView.setImageURI(item.getIcon());

        // 模板 "1" 隐藏查看栏，其余模板显示
        if (item.getTemplateId() != null && item.getTemplateId().equals("1")) {
            checkLayout.setVisibility(View.GONE);
            // Each visibility change is reported to VdsAgent right after it is applied.
            VdsAgent.onSetViewVisibility(checkLayout, View.GONE);
        } else if (item.getTemplateId() != null && item.getTemplateId().equals("2")) {
            checkView.setText("立即查看");
            checkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(checkLayout, View.VISIBLE);
        } else {
            checkView.setText("您目前版本太老，请升级到最新客户端");
            checkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(checkLayout, View.VISIBLE);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent records the click before the callback runs. setListener is expected to have
        // been called before the first tap.
        VdsAgent.onClick(this, v);
        listener.onItemClick(item);
    }
}
