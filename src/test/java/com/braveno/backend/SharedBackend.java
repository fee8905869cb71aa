/*
 * Starts one BackendServer on the first get() and returns that same server on every later call;
 * synchronized keeps two first callers from starting two servers. The port comes from the
 * backend.port system property, or 18080 when it is unset, and if start throws, server stays null
 * and the next call tries again.
 */
package com.braveno.backend;

import java.io.IOException;

/** One backend stand-in for the whole test JVM: AppTestRunner keeps this package out of Robolectric's sandboxes. */
public final class SharedBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() throws IOException {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 18080));
        }
        return server;
    }
}
