/*
 * Runs either form of background work, a BackgroundCall or a BackgroundJob, through overloaded
 * execute methods.
 */
package com.braveno.core.util;

import com.braveno.core.task.BackgroundCall;
import com.braveno.core.task.BackgroundJob;

public interface BackgroundExecutor {
    <R> void execute(BackgroundCall<R> call);

    <R> void execute(BackgroundJob<R> job);
}
