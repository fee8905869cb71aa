/*
 * Builds a fixed-height bar in code from three TextViews that RelativeLayout rules place left,
 * centre and right. The constructor creates all three, and the setters change only text,
 * visibility and click listeners, so the bar's structure stays the same after construction.
 */
package com.braveno.sdk.view.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The SDK pages' title bar: a back button on the left, the title, and one text button on the right. */
public class TitleBar extends RelativeLayout {
    private final TextView backBtn;
    private final TextView titleTv;
    private final TextView rightBtn;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 48 * 2.0 density = 96 px; each child is given exactly this height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // A quarter of the height becomes the side padding: 12dp, or 24 px at that density.
        int padding = height / 4;
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);

        // The back arrow is a text glyph at 28sp, not an image.
        backBtn = newText(context, "‹", 28, padding);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backBtn, backParams);

        titleTv = newText(context, null, 18, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centred on the whole bar rather than between the buttons, so a long title can overlap
        // them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleParams);

        rightBtn = newText(context, null, 15, padding);
        // Hidden until setRightBtn gives it text.
        rightBtn.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightBtn, rightParams);
    }

    private static TextView newText(Context context, String text, int sizeSp, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        // A single line keeps every label within the fixed height.
        view.setSingleLine(true);
        return view;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar takes up no space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBackBtnVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    public void setBackBtnClickListener(View.OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }

    public void setRightBtn(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
    }
}
