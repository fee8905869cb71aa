package com.braveno.app.kits.common;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpans {

    /** A clickable, underlined span that hands its text to the listener. */
    public static class LinkSpan extends ClickableSpan {
        private final OnLinkClickListener listener;
        private final String text;

        public LinkSpan(OnLinkClickListener listener, String text) {
            this.listener = listener;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onLinkClick(text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        public interface OnLinkClickListener {
            void onLinkClick(String text);
        }
    }
}
