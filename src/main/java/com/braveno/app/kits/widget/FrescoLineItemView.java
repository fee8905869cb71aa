/*
 * Builds a vertical list row from kits_layout_line_item_simpledrawee: main text, right text,
 * bottom divider, a Fresco SimpleDraweeView left icon loaded by URL and a right arrow. Both
 * constructors inflate the layout into this view and look up the children; the attribute
 * constructor then applies kits_LineItemView attributes, and each public setter changes one
 * child's text, color, visibility or image.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.kits.R;
import com.braveno.app.kits.common.StringUtils;

/**
 * 带SimpleDrawee的LineItemView
 */
public class FrescoLineItemView extends LinearLayout {
    private TextView mainText;
    private TextView rightText;
    private View bottomLine;
    private SimpleDraweeView leftIcon;
    private ImageView rightArrow;

    public FrescoLineItemView(Context context) {
        // With null attrs, visibility and text are left as the layout defines them.
        super(context, null);
        this.setOrientation(LinearLayout.VERTICAL);
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.kits_layout_line_item_simpledrawee,this);
        mainText = (TextView) v.findViewById(R.id.tv_main);
        rightText = (TextView) v.findViewById(R.id.tv_right);
        bottomLine = v.findViewById(R.id.v_bottom_line);
        leftIcon = (SimpleDraweeView) v.findViewById(R.id.iv_left_icon);
        rightArrow = (ImageView) v.findViewById(R.id.iv_right_icon);
    }

    public FrescoLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.kits_layout_line_item_simpledrawee, this);
        mainText = (TextView) v.findViewById(R.id.tv_main);
        rightText = (TextView) v.findViewById(R.id.tv_right);
        bottomLine = v.findViewById(R.id.v_bottom_line);
        leftIcon = (SimpleDraweeView) v.findViewById(R.id.iv_left_icon);
        rightArrow = (ImageView) v.findViewById(R.id.iv_right_icon);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.kits_LineItemView);
        mainText.setText(a.getString(R.styleable.kits_LineItemView_kits_mainText));
        // The attribute is applied as a hint, which getText below does not include, so the right
        // text is shown only if the layout already gave it text.
        rightText.setHint(a.getText(R.styleable.kits_LineItemView_kits_rightText));
        // Defaults to a visible divider when the attribute is absent.
        int bottomLineVisibility = a.getBoolean(R.styleable.kits_LineItemView_kits_showBottomLine, true) ? View.VISIBLE : View.GONE;
        bottomLine.setVisibility(bottomLineVisibility);
        VdsAgent.onSetViewVisibility(bottomLine, bottomLineVisibility);
        // The resource id is used only as a flag for visibility; the image is loaded later through
        // setLeftIcon.
        if (a.getResourceId(R.styleable.kits_LineItemView_kits_leftIcon, -1) != -1) {
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        // A false attribute leaves the arrow as the layout set it rather than hiding it.
        if (a.getBoolean(R.styleable.kits_LineItemView_kits_showRightArrow, false)) {
            rightArrow.setVisibility(View.VISIBLE);
        }
        if (rightText.getText().toString().length() > 0) {
            rightText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rightText, View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightText, View.GONE);
        }
        a.recycle();
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public void setRightText(String text) {
        // Makes the right text visible even when the new text is empty.
        rightText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rightText, View.VISIBLE);
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setLeftIcon(String url) {
        // An empty url leaves the current image and its visibility untouched.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        leftIcon.setVisibility(View.VISIBLE);
        // The icon is made visible before SimpleDraweeView starts loading this URI.
        leftIcon.setImageURI(url);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(bottomLine, visibility);
    }

}
