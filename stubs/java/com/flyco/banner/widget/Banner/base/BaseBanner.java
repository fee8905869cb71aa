// Stand-in for FlycoBanner's BaseBanner (not served by the registry): a support ViewPager of the subclass's item
// views, an indicator below them, optional auto-scroll and an item click listener.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    private static final long SCROLL_PERIOD_MS = 5000;

    protected List<E> mDatas = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnable = true;
    private boolean indicatorShow = true;
    private OnItemClickL onItemClickL;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size(), true);
            handler.postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        indicatorContainer.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorContainer, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorShow) {
                    setCurrentIndicator(position);
                }
            }
        });
    }

    /** The view for item {@code position} of the source. */
    public abstract View onCreateItemView(int position);

    /** The indicator shown below the pages, made when scrolling starts. */
    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean autoScrollEnable) {
        this.autoScrollEnable = autoScrollEnable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setIndicatorShow(boolean indicatorShow) {
        this.indicatorShow = indicatorShow;
        return (T) this;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    public void startScroll() {
        handler.removeCallbacks(scrollTask);
        viewPager.setAdapter(new BannerAdapter());
        indicatorContainer.removeAllViews();
        indicatorContainer.setVisibility(indicatorShow ? VISIBLE : GONE);
        if (indicatorShow) {
            indicatorContainer.addView(onCreateIndicator());
            setCurrentIndicator(viewPager.getCurrentItem());
        }
        if (autoScrollEnable && mDatas.size() > 1) {
            handler.postDelayed(scrollTask, SCROLL_PERIOD_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = onCreateItemView(position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
