/*
 * Renders one list row with an optional left icon, main text, right text, an optional right arrow
 * and a bottom divider, all set from XML attributes in the two-argument constructor. The right
 * text is shown only when it has content, and setRightText later forces it visible. Visibility
 * changes on the divider and the right text are also passed to VdsAgent.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.kits.R;

/**
 * @Describe: 列表项自定义view
 */

public class LineItemView extends LinearLayout {

    private TextView mainText;
    private TextView rightText;
    private ImageView leftIcon;
    private ImageView rightArrow;
    private View bottomLine;

    public LineItemView(Context context) {
        // Builds only the bare LinearLayout; the row layout and its child fields are set up in the
        // attribute constructor alone.
        super(context, null);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        View rootView = LayoutInflater.from(context).inflate(R.layout.kits_layout_line_item, this);

        mainText = (TextView) rootView.findViewById(R.id.tv_main);
        rightText = (TextView) rootView.findViewById(R.id.tv_right);
        bottomLine = rootView.findViewById(R.id.v_bottom_line);
        leftIcon = (ImageView) rootView.findViewById(R.id.iv_left_icon);
        rightArrow = (ImageView) rootView.findViewById(R.id.iv_right_icon);

        //获取自定义的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.kits_LineItemView);
        mainText.setText(ta.getString(R.styleable.kits_LineItemView_kits_mainText));

        //右侧字符串
        rightText.setHint(ta.getText(R.styleable.kits_LineItemView_kits_rightText));

        // The divider is shown by default when the attribute is absent.
        boolean showBottomLine = ta.getBoolean(R.styleable.kits_LineItemView_kits_showBottomLine, true);
        int bottomLineVisibility = showBottomLine ? View.VISIBLE : View.GONE;
        bottomLine.setVisibility(bottomLineVisibility);
        VdsAgent.onSetViewVisibility(bottomLine, bottomLineVisibility);

        //左侧小图标
        int drawableId = ta.getResourceId(R.styleable.kits_LineItemView_kits_leftIcon, -1);
        if (drawableId != -1) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(drawableId);
        } else {
            leftIcon.setVisibility(View.GONE);
        }

        //右侧箭头图标
        boolean showRightIcon = ta.getBoolean(R.styleable.kits_LineItemView_kits_showRightArrow, false);
        if (showRightIcon) {
            rightArrow.setVisibility(View.VISIBLE);
        }

        // getText() returns the text, not the hint set above, so the view stays visible here only
        // if the layout itself gave it text.
        if (rightText.getText().toString().length() > 0) {
            rightText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rightText, View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightText, View.GONE);
        }
        ta.recycle();
    }

    /**
     * Forces the right text visible even for an empty string, because the constructor may have
     * hidden it.
     */
    public void setRightText(String str) {
        rightText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rightText, View.VISIBLE);
        rightText.setText(str);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }
}
