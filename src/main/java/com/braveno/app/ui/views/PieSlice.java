/*
 * A plain holder of a slice's color and value, read by PieGraph on every draw; both start at zero.
 */
package com.braveno.app.ui.views;

/** One part of a PieGraph: its color and its value. */
public class PieSlice {
    private int color;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
