/*
 * Draws a pie chart from slices that callers add or clear, each change asking for a redraw; onDraw
 * recomputes the total and every slice's angle from scratch on each pass, inside the largest
 * square that fits the padded area.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A pie chart: each slice takes its share of the total value, clockwise from the top. */
public class PieGraph extends View {

    private final List<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearSlices() {
        slices.clear();
        invalidate();
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        // An empty list or a zero total draws nothing, which also keeps the division below from
        // running with a zero divisor.
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centers the square: in a 200x100 view with no padding, size is 100, left is 50 and top
        // is 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        // Angle zero points right and angles grow clockwise, so -90 starts at the top; values 1
        // and 3 sweep 90 and 270 degrees.
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = 360 * slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
