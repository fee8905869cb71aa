/*
 * An AppCompatEditText subclass that adds no behaviour of its own. Each of its three constructors
 * passes its arguments straight to the matching superclass constructor.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class SuperEditText extends AppCompatEditText {

    public SuperEditText(Context context) {
        super(context);
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
