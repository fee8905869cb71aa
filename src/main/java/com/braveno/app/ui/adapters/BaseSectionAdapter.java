/*
 * Holds all rows in one list, where type 0 marks a section header and any other type marks an
 * item, and asks subclasses to build each kind of view. getView works out a row's section index by
 * counting headers up to its position. setSectionItems appends and clear empties the list, and
 * both notify the list view.
 */
package com.braveno.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of section headers (type 0) and items (type 1); each new page of rows is appended.
 */
public abstract class BaseSectionAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    private final List<BaseSectionHolder> rows = new ArrayList<>();

    public BaseSectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View getSectionView(int section, BaseSectionHolder holder, int position);

    public abstract View getItemView(int section, BaseSectionHolder holder, int position);

    public void setSectionItems(ArrayList<? extends BaseSectionHolder> items) {
        rows.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-zero type maps to 1, so the result stays within the two types that
        // getViewTypeCount declares.
        return rows.get(position).type == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts at -1 so the first header gets section 0, and items before any header get -1. For
        // types [0,1,1,0,1] the sections are 0,0,0,1,1. The count scans from row 0 on every call,
        // so its cost grows with the position.
        int section = -1;
        for (int i = 0; i <= position; i++) {
            if (rows.get(i).type == 0) {
                section++;
            }
        }
        BaseSectionHolder holder = rows.get(position);
        return holder.type == 0 ? getSectionView(section, holder, position) : getItemView(section, holder, position);
    }

    public static class BaseSectionHolder {
        public int type;
    }
}
