/*
 * Gives every payment dialog one setListener taking a DialogListener; each subclass keeps only its
 * own listener type.
 */
package com.braveno.app.ui.fragments;

import android.app.DialogFragment;

import com.braveno.core.DialogListener;

/**
 * Base of the payment dialogs that ActivityNavigator shows; each keeps the listener type it serves.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract void setListener(DialogListener listener);
}
