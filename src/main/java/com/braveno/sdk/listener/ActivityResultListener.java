/*
 * A single-method callback for an activity result, giving the request code, the result code and
 * the returned Intent.
 */
package com.braveno.sdk.listener;

import android.content.Intent;

/** Hears one activity result of BravenoWebViewActivity (addOnActivityResultListener). */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
