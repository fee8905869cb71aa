/*
 * Deserialises a bundled JSON asset into BiggerAreaModel objects with Gson; any read or parse
 * failure is logged and yields an empty list.
 */
package com.braveno.app.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braveno.app.model.BiggerAreaModel;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** Reads the provinces, their cities and their counties from the asset region.json. */
public class RegionParser {

    public static List<BiggerAreaModel> parse(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8");
            try {
                // The anonymous TypeToken keeps the generic ArrayList<BiggerAreaModel> type, so
                // Gson builds model objects rather than maps.
                return new Gson().fromJson(reader, new TypeToken<ArrayList<BiggerAreaModel>>() {
                }.getType());
            } finally {
                // Closed in finally, so the asset stream is released even when parsing throws.
                reader.close();
            }
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "region.json");
            return new ArrayList<>();
        }
    }
}
