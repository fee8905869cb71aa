package com.braveno.app.cache;

/**
 * Handed to AppPresenter's store when it is built.
 */
public class EventCache {
}
