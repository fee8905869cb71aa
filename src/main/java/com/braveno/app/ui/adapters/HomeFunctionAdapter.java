/*
 * Array adapter for the home screen's function grid. Each cell shows an item's text and icon, plus
 * a badge image when the item has a badge icon. Row views are inflated from the layout resource
 * given to the constructor and recycled through a FunctionHolder tag.
 */
package com.braveno.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.R;
import com.braveno.app.model.HomeItem;

import java.util.ArrayList;

public class HomeFunctionAdapter extends ArrayAdapter<HomeItem> {
    private Context context;
    private int layoutRes;
    private ArrayList<HomeItem> items = new ArrayList<>();

    /**
     * The same list is handed to ArrayAdapter and kept in items, so getView reads the list the
     * base class counts. context must be an Activity, since getView casts it to get the inflater.
     */
    public HomeFunctionAdapter(Context context, int resource, ArrayList<HomeItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FunctionHolder holder;
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, parent, false);
            holder = new FunctionHolder();
            holder.text = (TextView) row.findViewById(R.id.tv_function_item);
            holder.icon = (SimpleDraweeView) row.findViewById(R.id.iv_function_item);
            holder.badge = (SimpleDraweeView) row.findViewById(R.id.iv_function_badge);
            row.setTag(holder);
        } else {
            holder = (FunctionHolder) row.getTag();
        }
        HomeItem item = items.get(position);
        holder.text.setText(item.getText());
        holder.icon.setImageURI(item.getIcon());
        String badge = item.getBadgeIcon();
        if (!TextUtils.isEmpty(badge)) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageURI(item.getBadgeIcon());
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a
            // badge keep the same layout.
            holder.badge.setVisibility(View.INVISIBLE);
        }
        return row;
    }

    private class FunctionHolder {
        TextView text;
        SimpleDraweeView icon;
        SimpleDraweeView badge;
    }
}
