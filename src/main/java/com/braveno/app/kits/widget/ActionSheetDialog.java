/*
 * Builds its whole view in code: a vertical root holds the item rows and, below an 8dp gap, a
 * cancel row, all in a window pinned to the bottom at full width. Items are appended by
 * addSheetItem in call order and are never removed. Every way of cancelling the sheet ends in the
 * single listener set through the View.OnClickListener overload. Tapping an item does not close
 * the sheet, so the item's listener must dismiss it.
 */
package com.braveno.app.kits.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.kits.R;

/** A sheet of choices that rises from the bottom of the screen, with a cancel row under them. */
public class ActionSheetDialog extends Dialog {

    /**
     * A style sets only the text colour of a row.
     */
    public enum ActionSheetStyle {
        GRAY(0xFF666666), BLACK(0xFF333333);

        final int color;

        ActionSheetStyle(int color) {
            this.color = color;
        }
    }

    public interface ActionSheetListener {
        void onItemClick(int position);
    }

    private final LinearLayout itemsLayout;
    /**
     * Set through the overload below and called with a null View.
     */
    private View.OnClickListener cancelListener;

    public ActionSheetDialog(Context context) {
        super(context);
        // Must come before setContentView, since Dialog accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEFEFF4);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        // The cancel row always uses BLACK and sits after itemsLayout, so rows added later appear
        // above it.
        TextView cancel = createRow(context.getString(R.string.kits_cancel), ActionSheetStyle.BLACK);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss(), so this row reaches cancelListener the
                // same way a back press does.
                cancel();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // super is used because this class's own setOnCancelListener takes a View.OnClickListener;
        // this Dialog listener forwards to that one, passing null as the View.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets only the root's own colour show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Adds a row; a tap calls the listener with the row's position, counted from 0. */
    public ActionSheetDialog addSheetItem(String text, ActionSheetStyle style, final ActionSheetListener listener) {
        // The position is fixed when the row is added: the third row added gets 2, whatever rows
        // come later.
        final int position = itemsLayout.getChildCount();
        TextView row = createRow(text, style);
        // Rows after the first get a 1-pixel top margin (pixels, not dp), through which the root's
        // colour shows as a divider.
        if (position > 0) {
            ((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = 1;
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the row does nothing when tapped; the sheet stays open in
                // either case.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        itemsLayout.addView(row);
        return this;
    }

    /** Called when the sheet is left without a choice (cancel row, back key or outside tap). */
    public void setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    private TextView createRow(String text, ActionSheetStyle style) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(17);
        row.setTextColor(style.color);
        row.setBackgroundColor(Color.WHITE);
        row.setText(text);
        return row;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 50dp at density 2.625 is 131.25 + 0.5, truncated to 131
        // pixels.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
