package com.braveno.app.event;

/**
 * Handed to MainController's store when it is built.
 */
public class EventFactory {
}
