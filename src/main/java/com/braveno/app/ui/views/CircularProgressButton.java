/*
 * A compat button that keeps an integer progress and asks for a redraw whenever the value changes.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** A button that holds a progress value, 0 to 100. */
public class CircularProgressButton extends AppCompatButton {

    private int progress;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Schedules a redraw so the view is drawn again after the new value is stored.
        invalidate();
    }
}
