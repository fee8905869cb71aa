/*
 * A null check that throws NullPointerException with the given message, and otherwise returns the
 * reference for use inline.
 */
package com.braveno.core.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
