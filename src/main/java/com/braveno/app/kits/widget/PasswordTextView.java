/*
 * Collects a six-digit PIN and shows one masked symbol per entered digit in a table row. Tapping
 * the table adds or removes a PasswordKeyboardView in the activity's content view. Key clicks from
 * that keyboard, or from one attached later, go through keyClickListener, which edits the password
 * buffer and the digit views together. When the sixth digit arrives, the listener receives
 * getText(): the salted digest of the PIN, encrypted with a fixed key and then encoded.
 */
package com.braveno.app.kits.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.kits.R;
import com.braveno.app.kits.common.CipherUtil;
import com.braveno.app.kits.common.CryptoUtil;
import com.braveno.app.kits.common.DigestUtil;
import com.braveno.app.kits.common.StringUtils;

import com.braveno.sdk.log.Logger;

/**
 * 自定义的密码控件
 *
 */
public class PasswordTextView extends TableLayout {

    /**
     * Holds the entered digits in order; its length is also the position of the next digit view to
     * fill.
     */
    private final StringBuffer password = new StringBuffer();
    /**
     * Keyed by column index but read by position through valueAt, so only the order of the
     * TextView columns matters.
     */
    private SparseArray<TextView> digitViews;
    private OnPasswordFinishListener listener;
    private PasswordKeyboardView keyboardView;

    public PasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        digitViews = new SparseArray<>();
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.kits_layout_password_table, this);

        keyboardView = new PasswordKeyboardView(context);
        rootView.setOnClickListener(keyboardToggleListener);
        keyboardView.setKeyClickListener(keyClickListener);

        TableRow row = (TableRow) rootView.findViewById(R.id.row_password);
        // Columns that are not TextViews are skipped, so they take no digit slot.
        int colCount = row.getVirtualChildCount();
        for (int i = 0; i < colCount; i++) {
            View view = row.getVirtualChildAt(i);
            if (view instanceof TextView) {
                digitViews.put(i, (TextView) view);
            }
        }
    }

    /**
     * Empties the buffer and every digit view; the listener is not notified.
     */
    public void clearPassword() {
        password.setLength(0);
        for (int i = 0; i < digitViews.size(); i++) {
            digitViews.valueAt(i).setText("");
        }
    }

    // 密码加盐摘要后再加密，返回编码后的结果
    public String getText() {
        // The fixed suffix is appended before hashing, so the digest depends on both the PIN and
        // that suffix.
        String keyStr = password.toString() + "YOUR_PASSWORD_SALT";
        keyStr = DigestUtil.encrypt(keyStr);

        // The key bytes come from two constant parts joined and decoded at each call; the cipher
        // output is encoded by CryptoUtil before it is returned.
        return CryptoUtil.encode(CipherUtil.encrypt(keyStr.getBytes(),
            CryptoUtil.decode("30819F300D06092A864886F70D010101050003818D0030818902818100F90CF8ACD7031D737D24FEBD263904426114A18B7E784BBADDDC8B9F1322C84FCB8D8EA41248BAE8ACB94C980BD947CE369D45DDC7296AB021739D84A662B31675622C09BA12DF1DDECEBEEFC473B9BC126E3857C4AE383E40F7"
                + StringUtils.decode("1000103020D3E069543F3B2E80CCB6AFDF7933D108944543E90CC243CF2E5C11403ECF2542B0F58EE75BFC"))));
    }



    private OnClickListener keyboardToggleListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Context context = getContext();
            if (context instanceof Activity) {
                ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                // Each tap toggles the keyboard: it is added if it is not attached yet and removed
                // if it is. A context that is not an Activity makes the tap do nothing.
                if (contentView.indexOfChild(keyboardView) == -1) {
                    contentView.addView(keyboardView);
                } else {
                    contentView.removeView(keyboardView);
                }
            }
        }
    };

    private OnClickListener keyClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public synchronized void onClick(View v) {
            VdsAgent.onClick(this, v);
            Logger.debug(digitViews.size() + "");
            // Delete on an empty buffer does nothing. Otherwise the view at the new length, which
            // is the slot just vacated, is cleared; going from 6 digits to 5 reports
            // onPasswordIncomplete.
            if (v.getId() == R.id.iv_delete && password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                digitViews.valueAt(password.length()).setText("");
                if (password.length() == 5 && listener != null) {
                    listener.onPasswordIncomplete();
                }
            }

            // Any TextView key adds its label as a digit. At six digits further keys are not
            // stored, but onPasswordComplete is called again with the same result.
            if (v instanceof TextView) {
                String digit = ((TextView) v).getText().toString();
                if (password.length() < 6) {
                    digitViews.valueAt(password.length()).setText(R.string.kits_password_cycle);
                    password.append(digit);
                }
                if (password.length() == 6 && listener != null) {
                    listener.onPasswordComplete(getText());
                }
            }
        }
    };

    public void setPayPasswordInputKeyboardView(PasswordKeyboardView inputKeyboardView) {
        // inflate with a parent returns that parent, so the toggle listener was set on this view;
        // clearing it stops the built-in keyboard, and the supplied keyboard then feeds the same
        // buffer.
        this.setOnClickListener(null);
        inputKeyboardView.setKeyClickListener(keyClickListener);
    }

    public void setOnFinishPassword(OnPasswordFinishListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordFinishListener {

        void onPasswordIncomplete();

        void onPasswordComplete(String password);
    }
}
