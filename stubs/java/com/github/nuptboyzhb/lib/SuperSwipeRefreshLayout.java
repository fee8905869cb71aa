// Stand-in for SuperSwipeRefreshLayout (com.github.nuptboyzhb.lib, not served by the registry). Pull to refresh is
// the support SwipeRefreshLayout's own gesture and spinner (the custom header view is not shown); pushing up past the
// end of the list reports onPushDistance/onPushEnable and, on release, onLoadMore (the footer view is not shown).
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnPushLoadMoreListener pushListener;
    private final int pushTrigger;
    private float downY;
    private boolean pushEnabled;
    private boolean loadingMore;

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pushTrigger = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View headerView) {
    }

    public void setFooterView(View footerView) {
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushListener = listener;
    }

    /** Ends (false) or marks (true) a load-more; a new push is taken only while none is running. */
    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pushListener != null && !loadingMore && isEnabled() && getChildCount() > 0) {
            View target = getChildAt(getChildCount() - 1);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    pushEnabled = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distance = (int) (downY - ev.getY());
                    if (distance > 0 && !target.canScrollVertically(1)) {
                        pushListener.onPushDistance(distance);
                        boolean enable = distance >= pushTrigger;
                        if (enable != pushEnabled) {
                            pushEnabled = enable;
                            pushListener.onPushEnable(enable);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pushEnabled) {
                        pushEnabled = false;
                        loadingMore = true;
                        pushListener.onLoadMore();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pushEnabled = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
