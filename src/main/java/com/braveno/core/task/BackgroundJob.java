/*
 * Background work whose only required part is runAsync; the pre and post hooks do nothing by
 * default.
 */
package com.braveno.core.task;

public abstract class BackgroundJob<R> {
    public void preExecute() {
    }

    public abstract R runAsync();

    public void postExecute(R result) {
    }
}
