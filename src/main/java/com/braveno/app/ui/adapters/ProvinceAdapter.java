/*
 * Supplies the province level of the region chooser: a RegionAdapter over the given province list,
 * with no behaviour of its own.
 */
package com.braveno.app.ui.adapters;

import android.content.Context;

import com.braveno.app.model.BiggerAreaModel;

import org.json.JSONException;

import java.util.List;

/**
 * The provinces level of the city chooser.
 */
public class ProvinceAdapter extends RegionAdapter {

    public ProvinceAdapter(Context context, List<BiggerAreaModel> provinces) throws JSONException {
        super(context, provinces);
    }
}
