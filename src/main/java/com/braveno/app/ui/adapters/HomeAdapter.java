/*
 * Maps each HomeItem's view type to a holder: a four-column grid for 1004, a MessageHolder with
 * this adapter as listener for 106, a footer for 1005, a horizontal row for 101 and 103, and a
 * divider for any other type. Binding fills those views from the item. Every tap on a grid cell,
 * message or row cell goes to open, which forwards the item's uri and its login and real-name
 * flags to the presenter. The list is kept by reference, so any change to it has to be followed by
 * a notify call.
 */
package com.braveno.app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.model.AdvertisingItem;
import com.braveno.app.model.FixedItem;
import com.braveno.app.model.HomeItem;
import com.braveno.app.ui.adapters.holders.MessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home page: the function grid (1004), banner messages (106), the load-more footer
 * (1005), dividers (100), advertising (101) and fixed entries (103). A tap opens the item's uri.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageHolder.OnItemClickListener {
    /**
     * Shared with the caller: position i in this adapter is element i of that list.
     */
    private final List<HomeItem> items;
    private final MainController.MainViewCallback presenter;

    public HomeAdapter(List<HomeItem> items, MainController.MainViewCallback presenter) {
        this.items = items;
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own code, so onCreateViewHolder and onBindViewHolder must
        // switch on the same values.
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1004:
                GridView grid = new GridView(parent.getContext()) {
                    // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is
                    // the largest size it can carry; measuring AT_MOST that size makes the grid
                    // report the height of all its rows.
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Full height inside the scrolling list.
                        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                    }
                };
                // Four cells per row, so 9 functions take three rows of 4, 4 and 1.
                grid.setNumColumns(4);
                grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RowHolder(grid);
            case 106:
                MessageHolder holder = new MessageHolder(inflater.inflate(R.layout.item_home_message, parent, false));
                // Message taps come back through onItemClick below.
                holder.setListener(this);
                return holder;
            case 1005:
                return new RowHolder(inflater.inflate(R.layout.item_home_footer, parent, false));
            case 101:
            case 103:
                return new RowHolder(inflater.inflate(R.layout.item_home_row, parent, false));
            default:
                // Any other type, 100 included, gets the divider layout and is not bound.
                return new RowHolder(inflater.inflate(R.layout.item_home_divider, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeItem item = items.get(position);
        View view = holder.itemView;
        switch (item.getViewType()) {
            case 1004:
                // Copied so the click listener indexes the same list the grid adapter was given,
                // even if the item's list changes later.
                final ArrayList<HomeItem> functions = new ArrayList<>(item.getFunctionList());
                GridView grid = (GridView) view;
                // A new adapter and listener are set on every bind, because a recycled grid may
                // still show another item's functions.
                grid.setAdapter(new HomeFunctionAdapter(view.getContext(), R.layout.item_home_function, functions));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                        open(functions.get(i));
                    }
                });
                break;
            case 106:
                ((MessageHolder) holder).bind(item);
                break;
            case 1005:
                ((TextView) view.findViewById(R.id.tv_footer)).setText(item.getText());
                break;
            case 101:
                // The cast requires every 101 item to be an AdvertisingItem, and below every 103
                // item to be a FixedItem; any other class with that type throws
                // ClassCastException.
                bindRow((LinearLayout) view.findViewById(R.id.ll_row), ((AdvertisingItem) item).getItemList(), R.layout.item_home_advertising);
                break;
            case 103:
                bindRow((LinearLayout) view.findViewById(R.id.ll_row), ((FixedItem) item).getViewList(), R.layout.item_home_function);
                break;
            default:
                break;
        }
    }

    private void bindRow(LinearLayout row, List<HomeItem> entries, int cellLayout) {
        // Cells from an earlier bind are removed first, because the row view may be recycled.
        row.removeAllViews();
        // A null list leaves the row empty.
        if (entries == null) {
            return;
        }
        Context context = row.getContext();
        for (final HomeItem entry : entries) {
            View cell = LayoutInflater.from(context).inflate(cellLayout, row, false);
            ((SimpleDraweeView) cell.findViewById(R.id.iv_function_item)).setImageURI(entry.getIcon());
            TextView text = (TextView) cell.findViewById(R.id.tv_function_item);
            if (text != null) {
                text.setText(entry.getText());
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(entry);
                }
            });
            row.addView(cell);
        }
    }

    /**
     * With a null presenter taps do nothing.
     */
    private void open(HomeItem item) {
        if (presenter != null) {
            presenter.openFunction(item.getUri(), item.isNeedLogin(), item.isNeedRealName());
        }
    }

    @Override
    public void onItemClick(HomeItem item) {
        open(item);
    }

    /**
     * Plain holder for rows whose child views are looked up at bind time.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
