/*
 * Single-line text view that keeps its text scrolling sideways for as long as it is shown.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/** One line of announcement text that scrolls sideways without end. */
public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the scroll without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setContent(String content) {
        setText(content);
        // A marquee runs only on a selected or focused view, which is why setContent selects it.
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
