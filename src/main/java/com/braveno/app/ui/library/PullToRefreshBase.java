/*
 * Adds load-more to a SwipeRefreshLayout wrapped around a child view made by the subclass.
 * Pull-down refreshes come from the SwipeRefreshLayout gesture and are forwarded to the
 * RefreshListener, and the subclass calls onScrolledToEnd to ask for more. Either way,
 * onRefreshComplete must be called when loading ends, or no later load-more is requested.
 */
package com.braveno.app.ui.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a scrolling view: pulling it down from the top refreshes (through SwipeRefreshLayout), and
 * scrolling to its end asks for more, as the mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public enum RefreshMode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface RefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshBase);

        void onPullUpToRefresh(PullToRefreshBase refreshBase);
    }

    private final T refreshableView;
    private RefreshMode mode = RefreshMode.PULL_FROM_START;
    private RefreshListener listener;
    private boolean loadingMore;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before the subclass's own field initializers, which only run after this
        // constructor returns, so createRefreshableView must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Reads listener only when a refresh fires, so a RefreshListener set later still gets the
        // pull-down.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(RefreshMode mode) {
        this.mode = mode;
        // Only the swipe gesture depends on this; PULL_FROM_END keeps load-more but turns off
        // pull-down.
        setEnabled(mode == RefreshMode.PULL_FROM_START || mode == RefreshMode.BOTH);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh or the loading of more, whichever is running. */
    public void onRefreshComplete() {
        setRefreshing(false);
        loadingMore = false;
    }

    /** Called by the subclass when the user has scrolled to the end of the view. */
    protected void onScrolledToEnd() {
        // loadingMore stops repeated calls while the view stays at its end, and no load-more
        // starts during a pull-down refresh.
        if ((mode == RefreshMode.PULL_FROM_END || mode == RefreshMode.BOTH) && !loadingMore
                && !isRefreshing() && listener != null) {
            loadingMore = true;
            listener.onPullUpToRefresh(this);
        }
    }
}
