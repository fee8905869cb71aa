/*
 * Builds a 4x3 grid from KEYS in the constructor: index 9 is a blank cell, 10 is the digit 0 and
 * 11 is the delete key, and each cell takes an equal third of its row. One listener serves every
 * tappable key and tells them apart by the TextView's text or by the delete key's id.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.kits.R;

/**
 * A number pad for the pay password: digit keys are TextViews whose text is the digit, and the
 * delete key is an ImageView with the id iv_delete.
 */
public class PasswordKeyboardView extends LinearLayout {

    /**
     * One character per cell, row by row; the space marks the empty cell left of 0, and the string
     * ends before index 11, which the delete key fills.
     */
    private static final String KEYS = "123456789 0";
    private final View[] keys = new View[12];

    public PasswordKeyboardView(Context context) {
        this(context, null);
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFD2D5DB);
        // Used when the keyboard is added to the content view without layout params.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // 54dp, truncated to whole pixels.
        int height = (int) (54 * context.getResources().getDisplayMetrics().density);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                int i = row * 3 + col;
                View key;
                // Checked before KEYS.charAt, which has no character at index 11.
                if (i == 11) {
                    ImageView delete = new ImageView(context);
                    delete.setId(R.id.iv_delete);
                    delete.setImageResource(android.R.drawable.ic_input_delete);
                    delete.setScaleType(ImageView.ScaleType.CENTER);
                    key = delete;
                } else if (KEYS.charAt(i) == ' ') {
                    key = new View(context);
                } else {
                    TextView digit = new TextView(context);
                    digit.setText(String.valueOf(KEYS.charAt(i)));
                    digit.setTextSize(24);
                    digit.setTextColor(Color.BLACK);
                    digit.setGravity(Gravity.CENTER);
                    digit.setBackgroundColor(Color.WHITE);
                    key = digit;
                }
                // Width 0 with weight 1 splits each row into equal thirds, and the 1px margins let
                // the background show as grid lines.
                LayoutParams params = new LayoutParams(0, height, 1);
                params.setMargins(1, 1, 1, 1);
                rowLayout.addView(key, params);
                keys[i] = key;
            }
            addView(rowLayout);
        }
    }

    public void setKeyClickListener(OnClickListener listener) {
        for (View key : keys) {
            // The blank cell is a plain View and gets no listener.
            if (key instanceof TextView || key instanceof ImageView) {
                key.setOnClickListener(listener);
            }
        }
    }
}
