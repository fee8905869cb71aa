/*
 * Wraps a GradientDrawable and keeps a stroke color and width for it; setting the color reapplies
 * the stroke to that drawable, which getDrawable hands out.
 */
package com.braveno.app.ui.views;

import android.graphics.drawable.GradientDrawable;

public class BorderStyle {
    private GradientDrawable drawable = new GradientDrawable();
    private int color;
    private int width;

    public int getWidth() {
        return width;
    }
    /**
     * Applies the stroke with the current width.
     */
    public void setColor(int color) {
        this.color = color;
        drawable.setStroke(getWidth(), color);
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }
}
