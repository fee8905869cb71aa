/*
 * A centered text view that stays hidden until showEmpty or showError puts its message in and
 * registers it as the list's empty view. From then on the list itself shows or hides it by its
 * adapter's row count. setListView must be called before either show call, and the messages should
 * be set first, or the text shown is null.
 */
package com.braveno.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Stands in for a list with no rows: shows the empty or the error message as the list's empty
 * view, so the list comes back by itself once its adapter has rows.
 */
public class EmptyLayout extends TextView {
    private AbsListView listView;
    private String emptyMessage;
    private String errorMessage;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void showEmpty() {
        show(emptyMessage);
    }

    public void showError() {
        show(errorMessage);
    }

    private void show(String message) {
        setText(message);
        listView.setEmptyView(this);
    }
}
