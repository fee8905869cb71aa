package com.braveno.app.ui.views;

import android.graphics.drawable.GradientDrawable;

public class BorderStyle {
    private GradientDrawable drawable;
    private int color;
    private int width;

    public int getWidth() {
        return width;
    }
    /**
     * Applies the stroke with the current width. drawable must be set before this is called.
     */
    public void setColor(int color) {
        this.color = color;
        drawable.setStroke(getWidth(), color);
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }
}
