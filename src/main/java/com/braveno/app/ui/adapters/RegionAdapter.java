/*
 * Backs one level of the region chooser list. It keeps the full list it was given and a shown list
 * that starts as that same list and is replaced by each filter run. Every position-based method,
 * including the letter lookups for the side bar, reads the shown list, so positions always refer
 * to the rows currently on screen. A row shows only the region's name, while getItem hands back
 * the region's children.
 */
package com.braveno.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.model.BiggerAreaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Regions of one level (provinces, cities or counties) for the city chooser: filtered by the
 * search text, indexed by first letter for the side bar. An item is the list of the next level.
 */
public class RegionAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    private final LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy; a null list becomes an empty one, so every
     * method can read it without null checks.
     */
    private final List<BiggerAreaModel> all;
    /**
     * Starts as the same object as all; after a filter run it is a new list built by
     * performFiltering.
     */
    private List<BiggerAreaModel> shown;
    private Filter filter;

    public RegionAdapter(Context context, List<BiggerAreaModel> regions) {
        inflater = LayoutInflater.from(context);
        all = regions == null ? new ArrayList<BiggerAreaModel>() : regions;
        shown = all;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position).getChildren();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getName(int position) {
        return shown.get(position).getName();
    }

    public String getCode(int position) {
        return shown.get(position).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one, and inflates a new item_region row
        // only when it does not.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_region, parent, false);
        ((TextView) view.findViewById(R.id.tv_region_name)).setText(getName(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<BiggerAreaModel> found = new ArrayList<>();
                    for (BiggerAreaModel region : all) {
                        // A null constraint keeps every region. Any other text, even an empty one,
                        // keeps only regions whose name contains it, case-sensitively, so regions
                        // with no name drop out; "an" keeps a name containing "an" but not one
                        // that only contains "An".
                        if (constraint == null || (region.getName() != null && region.getName().contains(constraint))) {
                            found.add(region);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The Filter runs performFiltering off the UI thread and this on it, so
                    // swapping in the new list and then notifying keeps the list view in step.
                    shown = (List<BiggerAreaModel>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /** The first region whose letter is the given one, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < shown.size(); i++) {
            String letter = shown.get(i).getLetter();
            // Sections are character codes: section 66 ('B') matches the first region whose letter
            // starts with b or B, since the letter is upper-cased before comparing.
            if (letter != null && letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String letter = shown.get(position).getLetter();
        // Gives the upper-cased first letter as its character code, so "h" gives 72, matching
        // getPositionForSection; a missing or empty letter gives 0.
        return letter == null || letter.isEmpty() ? 0 : Character.toUpperCase(letter.charAt(0));
    }
}
