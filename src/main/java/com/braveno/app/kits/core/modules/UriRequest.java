/*
 * Parses the route string once, in the constructor, into a module name and a parameter map that
 * callers can add to; the typed getters read that map and fall back to defaults.
 */
package com.braveno.app.kits.core.modules;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A route "scheme://module?k=v&..." with its parameters: the query values, then the values put by
 * the caller. Query values are not expected to be encoded, so a "url" key takes the whole rest of
 * the string, inner '?' and '&' included.
 */
public class UriRequest {
    private final String uri;
    private final String module;
    private final Activity activity;
    private final Map<String, Object> params = new HashMap<>();

    private UriRequest(String uri, Activity activity) {
        // A null string, or one with no "://", is refused with CommandException.
        int start = uri == null ? -1 : uri.indexOf("://");
        if (start < 0) {
            throw new CommandException(uri);
        }
        this.uri = uri;
        this.activity = activity;
        int query = uri.indexOf('?', start + 3);
        this.module = query < 0 ? uri.substring(start + 3) : uri.substring(start + 3, query);
        if (query < 0) {
            return;
        }
        String rest = uri.substring(query + 1);
        while (!rest.isEmpty()) {
            int amp = rest.indexOf('&');
            String pair = rest.startsWith("url=") || amp < 0 ? rest : rest.substring(0, amp);
            // If the pair took everything left, the loop ends; otherwise parsing resumes after the
            // '&'.
            rest = pair.length() == rest.length() ? "" : rest.substring(amp + 1);
            int eq = pair.indexOf('=');
            // Values are decoded with Uri.decode but keys are not; a repeated key keeps its last
            // value.
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
    }

    /** @throws CommandException when the string is not a route */
    public static UriRequest create(String uri, Activity activity) {
        return new UriRequest(uri, activity);
    }

    public String getUri() {
        return uri;
    }

    public String getModule() {
        return module;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Replaces a query parameter with the same key.
     */
    public void put(String key, Object value) {
        params.put(key, value);
    }

    public String getString(String key) {
        Object value = params.get(key);
        // Non-string values put by the caller are read in their String.valueOf form.
        return value == null ? null : String.valueOf(value);
    }

    public String getParam(String key, String defValue) {
        String value = getString(key);
        return value == null || value.isEmpty() ? defValue : value;
    }

    public boolean getParam(String key, boolean defValue) {
        String value = getString(key);
        // Any text other than "true", in any letter case, reads as false rather than as the
        // default.
        return value == null || value.isEmpty() ? defValue : Boolean.parseBoolean(value);
    }

    public int getParam(String key, int defValue) {
        String value = getString(key);
        try {
            // Surrounding spaces are trimmed, and an empty or non-numeric value gives the default:
            // " 42 " reads as 42, "4x" as defValue.
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
