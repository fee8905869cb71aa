/*
 * Extends EditText with a trailing clear icon: the right compound drawable is remembered as the
 * clear icon, shown only while the field is focused, enabled and non-empty, and hidden otherwise.
 * Text and focus callbacks call refreshClearIcon to toggle it, and a touch inside the icon's area
 * notifies the listener, empties the text and cancels the event before the superclass handles it.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带一键清除功能的EditText
 */
public class ClearEditView extends EditText {
    /**
     * Survives hiding because setCompoundDrawables overwrites it only with a non-null right
     * drawable; having no initializer, a value stored while the super constructor runs is not
     * reset afterwards.
     */
    private Drawable clearDrawable;
    private OnClearClickListener clearClickListener;

    public interface OnClearClickListener {
        void onClear(CharSequence text);
    }

    public ClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the icon hidden, since focus is passed as false here.
        refreshClearIcon(getText().toString(), false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right drawable, as refreshClearIcon uses to hide the icon, leaves the saved icon
        // in place for the next show.
        if (right != null) {
            clearDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only a shown icon clears: it hides once the text is empty, so one tap clears once.
            if (isEnabled() && getCompoundDrawables()[2] != null) {
                // The hit area is the icon's width just inside the right padding, over the padded
                // height: a 600 px wide view with 20 px right padding and a 40 px icon accepts x
                // from 540 to 580.
                Rect bounds = clearDrawable.getBounds();
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x >= getWidth() - getPaddingRight() - bounds.width() && x <= getWidth() - getPaddingRight() &&
                        y >= getPaddingTop() && y <= getHeight() - getPaddingBottom()) {
                    // Called before setText, so the listener receives the text that is about to be
                    // cleared.
                    if (this.clearClickListener != null) clearClickListener.onClear(getText());
                    setText("");
                    // The superclass then processes this touch as a cancelled gesture.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the event still reaches the superclass below.
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refreshClearIcon(text.toString(), isFocused());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        refreshClearIcon(getText().toString(), focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    private void refreshClearIcon(String text, boolean focused) {
        try {
            if (focused && isEnabled() && text != null && text.length() > 0) {
                setCompoundDrawables(null, null, clearDrawable, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClearClickListener(OnClearClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

}
