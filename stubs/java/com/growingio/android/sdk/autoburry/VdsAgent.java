// Stand-in for GrowingIO's VdsAgent (analytics hooks its build plugin puts after clicks, page loads and
// shown views; the SDK is not served by the registry). The app has done the real work already; every hook does nothing.
package com.growingio.android.sdk.autoburry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.util.Map;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void lambdaOnDialogClick(DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onOptionsItemSelected(Object host, MenuItem item) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
    }

    public static void loadData(View webView, String data, String mimeType, String encoding) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, String tag,
            Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment,
            Object result) {
    }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) {
    }

    public static void showDialog(Object dialog) {
    }

    public static void showDialogFragment(Object fragment, Object fragmentManager, String tag) {
    }

    public static void showToast(Object toast) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }
}
