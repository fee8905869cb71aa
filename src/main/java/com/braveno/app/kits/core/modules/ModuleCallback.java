package com.braveno.app.kits.core.modules;

/** The callback a caller hands to ModuleDispatcher; the handler answers it as a UriResponseCallback. */
public interface ModuleCallback extends UriResponseCallback {
}
