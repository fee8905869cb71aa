/*
 * Builds a vertical button that first shows an add prompt and then swaps it for a supplied image.
 * The prompt's main text and icon come from XML attributes. The attribute-taking constructor
 * inflates the layout and caches the child views that the setters use.
 */
package com.braveno.app.kits.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.kits.R;

public class IdentifyBtnView extends LinearLayout {

    private TextView mainText;
    private ImageView addImage, idCardImage;
    private LinearLayout addLayout;

    public IdentifyBtnView(Context context) {
        super(context);
    }

    public IdentifyBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.kits_layout_identify_button, this);

        addLayout = (LinearLayout) rootView.findViewById(R.id.ll_btn_add);
        addImage = (ImageView) rootView.findViewById(R.id.iv_add);
        mainText = (TextView) rootView.findViewById(R.id.tv_main);
        idCardImage = (ImageView) rootView.findViewById(R.id.iv_idCardImage);

        //获取自定义的属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.kits_IdentifyBtnView);
        mainText.setText(ta.getString(R.styleable.kits_IdentifyBtnView_kits_id_mainText));

        // -1 means no icon attribute was given; the icon then stays as the layout declares it.
        int addImageId = ta.getResourceId(R.styleable.kits_IdentifyBtnView_kits_addImage, -1);
        if (addImageId != -1) {
            addImage.setImageResource(addImageId);
        }

        // Returns the TypedArray to the shared pool once every attribute has been read; it must
        // not be touched after this.
        ta.recycle();
    }

    public void setMainText(String str) {
        mainText.setText(str);
    }

    public void setMainTextColor(int color) {
        mainText.setTextColor(color);
    }

    public void setIdCardImgBitmap(Bitmap bitmap) {
        // A null bitmap leaves the view unchanged, so the add prompt stays visible.
        if (bitmap == null) {
            return;
        }

        // The swap only goes one way: hiding the add layout is reported to VdsAgent, and no method
        // here shows the prompt again.
        addLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(addLayout, GONE);

        idCardImage.setVisibility(VISIBLE);
        idCardImage.setImageBitmap(bitmap);
    }
}
