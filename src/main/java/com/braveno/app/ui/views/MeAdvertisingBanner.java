/*
 * Builds the banner's pages and dot indicator from BaseBanner's item list mDatas: each page is a
 * center-cropped image of the item's icon, and the indicator is a row of oval dots, one per item.
 * onCreateIndicator keeps that row so setCurrentIndicator can recolor its dots as the page
 * changes.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.braveno.app.model.MeItem;

/** The "me" page's advertising banner: one image per item, with a row of dots under them. */
public class MeAdvertisingBanner extends BaseBanner<MeItem, MeAdvertisingBanner> {

    private LinearLayout indicator;

    public MeAdvertisingBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // An item without an icon yields an image view with no image rather than a failure.
        String icon = mDatas.get(position).getIcon();
        if (icon != null) {
            imageView.setImageURI(Uri.parse(icon));
        }
        return imageView;
    }

    @Override
    public View onCreateIndicator() {
        indicator = new LinearLayout(getContext());
        // Six density-independent pixels in device pixels, e.g. 18 at density 3; half of that, 9,
        // becomes the margin on each side of a dot.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, params);
        }
        return indicator;
    }

    @Override
    public void setCurrentIndicator(int position) {
        // Does nothing before onCreateIndicator has built the row; the cast holds because every
        // dot got a GradientDrawable background there. The current dot turns opaque white, the
        // others half-transparent white.
        for (int i = 0; indicator != null && i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }
}
