/*
 * A password dialog that collects digits in a PasswordTextView from a linked PasswordKeyboardView.
 * When entry completes it reports the password to the listener and then dismisses through a
 * handler message. Close dismisses at once and reports a cancel; forgot dismisses through the
 * handler and calls forgot. Only a PasswordDialogListener is accepted as the listener.
 */
package com.braveno.app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;
import com.braveno.app.kits.widget.PasswordKeyboardView;
import com.braveno.app.kits.widget.PasswordTextView;
import com.braveno.core.DialogListener;

public class PasswordDialogFragment extends BaseDialogFragment
        implements PasswordTextView.OnPasswordFinishListener {

    @BindView(R.id.mPasswordText)
    PasswordTextView mPasswordText;
    @BindView(R.id.mKeyboardView)
    PasswordKeyboardView mKeyboardView;
    private PasswordDialogListener listener;

    public static PasswordDialogFragment newInstance() {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password, container, false);

        ButterKnife.bind(this, view);
        // Links the keyboard to the text view before the finish listener is set.
        mPasswordText.setPayPasswordInputKeyboardView(mKeyboardView);
        mPasswordText.setOnFinishPassword(this);
        return view;
    }

    @OnClick(R.id.close)
    void close() {
        dismiss();
        if (listener != null) {
            listener.onPasswordCancel();
        }
    }

    @OnClick(R.id.forgot)
    void forgot() {
        // The dismissal is queued on the handler, so it runs after this click returns.
        handler.obtainMessage().sendToTarget();
        if (listener != null) {
            listener.forgot();
        }
    }

    @Override
    public void onPasswordComplete(String password) {
        if (listener != null) {
            listener.onFinish(password);
        }
        // The listener receives the password before the dismissal is queued.
        handler.obtainMessage().sendToTarget();
    }

    @Override
    public void setListener(DialogListener listener) {
        // Any other DialogListener type is ignored, and the previous listener is kept.
        if (listener instanceof PasswordDialogListener) {
            this.listener = (PasswordDialogListener) listener;
        }
    }

    @Override
    public void onPasswordIncomplete() {
    }

    /**
     * Any message dismisses the dialog; forgot and onPasswordComplete both use it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public interface PasswordDialogListener extends DialogListener {
        void forgot();

        void onPasswordCancel();

        void onFinish(String pwd);
    }
}
