/*
 * Draws a vertical A to Z strip and, on touch down or move, maps the touch height to a letter,
 * shows it in a hint TextView and scrolls a ListView to that letter's position from the adapter's
 * SectionIndexer. Other touch actions hide the hint. setListView and setTextView must run before
 * any touch, since onTouchEvent uses both views without null checks.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.R;

public class SideBarView extends View {

    private static final char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private int textColor = getResources().getColor(R.color.cashbox300_gray);

    /**
     * Static, so all instances share it; each draw overwrites it with the drawing view's height.
     */
    private static int viewHeight = 0;

    private TextView hintView;
    private ListView listView;
    private SectionIndexer indexer;

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        //画笔
        Paint paint = new Paint();
        viewHeight = getHeight();
        // Integer division: a 520-pixel view gives 20 pixels per letter, letter i has its baseline
        // at 20 × (i + 1), and leftover pixels stay empty at the bottom.
        int eachHeight = viewHeight / letters.length;
        int width = getWidth();
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(24);
            float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
            float yPos = eachHeight * i + eachHeight;

            canvas.drawText(String.valueOf(letters[i]), xPos, yPos, paint);
            // Resetting clears the paint, which is why color, typeface and size are set again each
            // iteration.
            paint.reset();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        //获取当前点击的位置 所在的letter index
        int letterIndex = (int) (((float) (int) event.getY() / getHeight()) * letters.length); //根据点击的位置 换算出 letter数组的index

        //控制index范围
        if (letterIndex >= letters.length) {
            // A touch below the strip clamps to Z and one above to A; at height 520, y = 530 gives
            // 26.5, truncated to 26, then 25.
            letterIndex = letters.length - 1;
        } else if (letterIndex < 0) {
            letterIndex = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            hintView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(hintView, VISIBLE);
            hintView.setText(String.valueOf(letters[letterIndex]));

            if (null == indexer) {
                // Re-reads the adapter when setListView found no indexer.
                indexer = (SectionIndexer) listView.getAdapter();
            }

            //根据首字符 获取位置
            int position = indexer.getPositionForSection(letters[letterIndex]);
            // The letter character is passed as the section number, widened to its code, such as
            // 65 for 'A'; -1 leaves the list where it is.
            if (position == -1) {
                return true;
            }

            listView.setSelection(position);

        } else {
            hintView.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(hintView, INVISIBLE);
        }

        // Always consuming the touch keeps move and up events arriving at this view.
        return true;
    }


    public void setListView(ListView listView) {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        this.listView = listView;
        // The adapter must implement SectionIndexer, otherwise this cast throws
        // ClassCastException.
        indexer = (SectionIndexer) listView.getAdapter();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

}
