/*
 * Also thrown by UriDispatcherHandler.checkContext when a request carries no Activity.
 */
package com.braveno.app.kits.core.modules;

/** A route string that is not of the form scheme://module[?query]. */
public class CommandException extends RuntimeException {
    public CommandException(String uri) {
        super(uri);
    }
}
