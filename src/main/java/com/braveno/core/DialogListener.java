package com.braveno.core;

/** Marker for the listeners handed to the dialog fragments. */
public interface DialogListener {
}
