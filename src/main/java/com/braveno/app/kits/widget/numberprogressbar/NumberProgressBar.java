/*
 * Custom view that draws a filled bar, a text label and the remaining bar on one vertically
 * centred row. The setters store state and call invalidate, so onDraw recomputes the split from
 * progress, label width and padding on every draw. onMeasure sizes the height from the text
 * metrics.
 */
package com.braveno.app.kits.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled up to the progress (0 to 100), with a label drawn at the end of the filled
 * part and the rest of the bar after it.
 */
public class NumberProgressBar extends View {

    private int progress;
    private String label = "0";
    private int reachedColor = Color.WHITE;
    private int unreachedColor = Color.GRAY;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar thickness is 2dp and each label gap is 3dp, both converted with the screen density;
        // the text size uses scaledDensity, so it follows the user's font scale.
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        textOffset = 3 * density;
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setReachedBarColor(int color) {
        reachedColor = color;
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedColor = color;
        invalidate();
    }

    /** Shows the label in place of a percentage; the progress is kept within 0 to 100. */
    public void setProgressWithText(int progress, String label) {
        this.progress = Math.max(0, Math.min(100, progress));
        this.label = label;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one line of text (descent minus ascent) plus vertical padding, and the
        // parent's height spec can still override it through resolveSize.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float textWidth = textPaint.measureText(label);
        float centerY = getHeight() / 2f;
        // The label and its two gaps are taken out of the track before scaling, so at 100 the
        // label ends exactly at the right padding. Example: width 300 with no padding, label 40
        // wide, gaps of 6: the track is 248, so at 50 the fill ends at 124 and the label starts at
        // 130.
        float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * progress / 100f;
        barPaint.setColor(reachedColor);
        canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, barPaint);
        textPaint.setColor(reachedColor);
        // Moving the baseline by half of descent plus ascent centres the glyphs vertically on
        // centerY.
        canvas.drawText(label, reachedEnd + textOffset,
                centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        barPaint.setColor(unreachedColor);
        // The unreached part starts after the label and the second gap; at 100 this start equals
        // right, so nothing is drawn.
        canvas.drawRect(reachedEnd + textWidth + 2 * textOffset, centerY - barHeight / 2, right,
                centerY + barHeight / 2, barPaint);
    }
}
