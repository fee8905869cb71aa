/*
 * Holds the screen until the user presses one of two buttons. Each button dismisses the dialog and
 * only then calls the matching callback method, so the dialog is already closing when the callback
 * runs. The callback is used without a null check and must be set.
 */
package com.braveno.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.braveno.app.R;

/**
 * The consent dialog shown on the first open: the user accepts the service agreement and privacy
 * policy, or rejects them and leaves.
 */
public class FirstOpenDialog extends Dialog {
    private final FirstOpenCallback callback;

    public FirstOpenDialog(Context context, FirstOpenCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first_open);
        // Without these two calls, the back key or a tap outside would close the dialog and
        // neither callback method would run.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onAccept();
            }
        });
        findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onReject();
            }
        });
    }

    /**
     * One method is called for each button press, after dismiss.
     */
    public interface FirstOpenCallback {
        void onAccept();

        void onReject();
    }
}
