/*
 * Shows a progress spinner in a dialog whose close icon dismisses it and reports a cancel to its
 * listener.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.core.DialogListener;

/**
 * Payment progress: a spinner while the payment runs; closing it reports a cancel.
 * The view type of the last one made is kept so the navigator can reuse it.
 */
public class ProgressDialogFragment extends BaseDialogFragment {
    /**
     * Static, so all instances share it: each newInstance overwrites it, and getViewType gives the
     * latest call's type even after that dialog is gone.
     */
    private static int viewType;
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;
    private ProgressDialogListener listener;

    public static ProgressDialogFragment newInstance(int type) {
        viewType = type;
        return new ProgressDialogFragment();
    }

    public static int getViewType() {
        return viewType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setProgressVisible(boolean visible) {
        // Before onCreateView binds the bar this does nothing, and the choice is not kept for when
        // the view appears.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.iv_close)
    void cancel() {
        // Dismisses before notifying so the listener can show another dialog at once.
        dismiss();
        if (listener != null) {
            listener.onProgressCancel();
        }
    }

    @Override
    public void setListener(DialogListener listener) {
        if (listener instanceof ProgressDialogListener) {
            this.listener = (ProgressDialogListener) listener;
        }
    }

    public interface ProgressDialogListener extends DialogListener {
        void onProgressCancel();
    }
}
