/*
 * One unit of background work with hooks around it; the work may throw IOException or
 * ApiException.
 */
package com.braveno.core.task;

import com.braveno.core.exception.ApiException;

import java.io.IOException;

public interface BackgroundCall<R> {
    void onPreCall();

    R doBackgroundCall() throws IOException, ApiException;

    void onSuccess(R result);

    void onError(ApiException error);

    void onFinished();
}
