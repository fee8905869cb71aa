/*
 * Backs the personal page's function grid with a RecyclerView. Items come from the MeFixedItem's
 * view list, and each is bound with its icon and title, with the badge always hidden. A tap passes
 * the item's URI and its need-login and need-real-name flags to the PageActions listener, which
 * does the routing. The RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off
 * to createGridViewHolder and bindItem.
 */
package com.braveno.app.ui.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.model.MeFixedItem;
import com.braveno.app.model.MeItem;
import com.braveno.sdk.log.Logger;

/**
 * 个人首页
 */

public class Me2Adapter extends RecyclerView.Adapter {
    private MeFixedItem menu;
    /**
     * 绑定点击监听
     */
    private AppPresenter.PageActions listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a GridViewHolder.
        GridViewHolder gridHolder = (GridViewHolder) holder;
        bindItem(gridHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used to pick a layout; every type gets the same grid cell.
        return createGridViewHolder(parent, viewType);
    }

    /**
     * @param listener 绑定点击监听
     */
    public Me2Adapter(MeFixedItem menu, AppPresenter.PageActions listener) {
        this.menu = menu;
        this.listener = listener;
    }

    /**
     * 创建grid view holder
     */
    public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_function_view, parent, false);
        return new GridViewHolder(itemView);
    }

    /**
     * 绑定视图
     */
    public void bindItem(GridViewHolder holder, int position) {
        // The position indexes menu.getViewList() directly, the same list getItemCount sizes, so
        // both must refer to the same unchanged list.
        final MeItem item = menu.getViewList().get(position);
        if (null != item) {
            String iconUrl = item.getIcon();
            holder.functionIcon.setImageURI(iconUrl);

            String functionName = item.getTitle();
            holder.functionName.setText(functionName);

            //隐藏角标
            holder.functionBadge.setVisibility(View.GONE);
            // A new listener is set on every bind. The item is final and captured, so a recycled
            // cell routes to the item it was last bound to.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Logger.log("我的点击");
                    String uri = item.getUri();
                    boolean isNeedLogin = item.isNeedLogin();
                    boolean isNeedRealName = item.isNeedRealName();
                    // Routing is skipped when no listener was given, so the tap is only logged.
                    if (null != listener) {
                        listener.route(uri, isNeedLogin, isNeedRealName);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return menu.getViewList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is reported as the view type, which makes the RecyclerView keep
        // separate recycling pools per type.
        final MeItem item = menu.getViewList().get(position);
        return item.getType();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_me_function_view)
        RelativeLayout container;

        @BindView(R.id.sdv_me_function_icon)
        SimpleDraweeView functionIcon;

        @BindView(R.id.sdv_me_function_badge)
        SimpleDraweeView functionBadge;

        @BindView(R.id.tv_me_function_name)
        TextView functionName;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
