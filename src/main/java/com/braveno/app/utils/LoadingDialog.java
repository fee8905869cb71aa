/*
 * Builds the spinner dialog in code, as a vertical, centred layout holding a progress bar above
 * the text; show creates and displays one in a single call.
 */
package com.braveno.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal spinner with a label. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, CharSequence text) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp converted to pixels, e.g. 24 * 3.0 density = 72 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // A translucent black panel behind the spinner; the window's own background is cleared
        // below, so only this panel shows.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText(text);
        layout.addView(label);
        setContentView(layout);
        // Taps outside do not dismiss it, but the back key still can, because setCancelable is
        // left as it is.
        setCanceledOnTouchOutside(false);
        // getWindow can return null, so the check guards setting the transparent background.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The caller keeps the returned dialog so it can dismiss it later.
     */
    public static LoadingDialog show(Context context, CharSequence text) {
        LoadingDialog dialog = new LoadingDialog(context, text);
        dialog.show();
        return dialog;
    }
}
