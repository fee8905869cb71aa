/*
 * Implements BackgroundExecutor by running each task on the injected ExecutorService and hopping
 * to the main thread through one shared Handler for the callbacks. A BackgroundJob gets
 * preExecute, then runAsync on the worker, then postExecute with its result. A BackgroundCall gets
 * onPreCall, then doBackgroundCall on the worker, then onSuccess or onError, and finally
 * onFinished. Both main-thread callbacks go to the same looper in order, so the pre callback
 * always runs before the post callback. The pre callback may still run after the background work
 * has begun or even finished.
 */
package com.braveno.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.gson.JsonSyntaxException;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.core.exception.ApiException;
import com.braveno.core.util.BackgroundExecutor;
import com.braveno.core.task.BackgroundCall;
import com.braveno.core.task.BackgroundJob;

import dagger.internal.Preconditions;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public class AsyncExecutor implements BackgroundExecutor {
    /**
     * Bound to the main looper at class load, so every callback runs on the UI thread whichever
     * thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executorService;

    public AsyncExecutor(ExecutorService executorService) {
        // Rejects a null executor at construction, so the execute methods never see one.
        this.executorService = Preconditions.checkNotNull(executorService, "executorService cannot be null");
    }

    @Override
    public <R> void execute(BackgroundCall<R> task) {
        this.executorService.execute(new BackgroundCallTask<R>(task));
    }

    @Override
    public <R> void execute(BackgroundJob<R> task) {
        this.executorService.execute(new BackgroundRunTask<R>(task));
    }

    private class BackgroundRunTask<R> implements Runnable {
        private final BackgroundJob<R> task;

        BackgroundRunTask(BackgroundJob<R> task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // Lowers the pool thread's priority; the setting stays on that thread for any later
            // tasks it runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            AsyncExecutor.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BackgroundRunTask.this.task.preExecute();
                }
            });
            // Runs on the worker at once, without waiting for preExecute, which has only been
            // queued.
            final R result = this.task.runAsync();
            AsyncExecutor.mainHandler.post(new PostExecuteTask(result));
        }

        private class PostExecuteTask implements Runnable {
            private final R result;

            private PostExecuteTask(R result) {
                this.result = result;
            }

            @Override
            public void run() {
                BackgroundRunTask.this.task.postExecute(this.result);
            }
        }
    }

    class BackgroundCallTask<R> implements Runnable {
        private final BackgroundCall<R> callback;

        BackgroundCallTask(BackgroundCall<R> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPreCall();
                }
            });

            // A caught exception sets only error. A normal return sets only result, and a null
            // return leaves both null.
            ApiException error = null;
            R result = null;

            try {
                result = callback.doBackgroundCall();
            } catch (JsonSyntaxException e) {
                error = new ApiException(RequestError.ErrorType.CONVERSION,
                        ApiException.DEFAULT_CODE, e.getMessage());
            } catch (IOException e) {
                error = new ApiException(RequestError.ErrorType.NETWORK,
                        ApiException.DEFAULT_CODE, e.getMessage());
            } catch (ApiException e) {
                error = e;
            }

            mainHandler.post(new PostResultTask(result, error));
        }

        private class PostResultTask implements Runnable {
            private final R result;

            private final ApiException error;

            private PostResultTask(R result, ApiException error) {
                this.result = result;
                this.error = error;
            }

            @Override
            public void run() {
                // A non-null result wins. If both are null, for example because the call returned
                // null, neither onSuccess nor onError runs, but onFinished still does.
                if (result != null) {
                    callback.onSuccess(result);
                } else if (error != null) {
                    callback.onError(error);
                }
                callback.onFinished();
            }
        }
    }
}
