/*
 * Base for background calls. It keeps the requesting view's id, sends every event through the
 * CoreContext dispatcher, and reaches the shared AppState. It brackets the call with a pair of
 * "show_progress" events when asked. The success and error hooks do nothing, so subclasses
 * override only what they need.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.state.AppState;
import com.braveno.core.base.CoreContext;
import com.braveno.core.dispatcher.Dispatcher;
import com.braveno.core.exception.ApiException;
import com.braveno.core.task.BackgroundCall;

/**
 * A background call made for one view: mCallingId is that view's id, echoed back in every
 * EventMessage it dispatches. With setShowProgress(true) it asks for the progress dialog before
 * the call and hides it when the call is finished.
 */
public abstract class Task<R> implements BackgroundCall<R> {

    /**
     * Only the constructor sets it here. Subclasses read it to tag their own EventMessages.
     */
    protected int mCallingId;

    /**
     * Read in both onPreCall and onFinished. Changing it between the two would leave the dialog
     * shown, or send a hide that was never preceded by a show.
     */
    private boolean showProgress;

    public Task(int callingId) {
        this.mCallingId = callingId;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public Dispatcher getDispatcher() {
        // The CoreContext singleton serves as the Dispatcher for every task.
        return CoreContext.getInstance();
    }

    public void dispatch(Object event) {
        getDispatcher().dispatch(event);
    }

    public AppState getState() {
        // AppState is a single shared instance, so values a task stores there, such as payment
        // methods, are seen by every later reader.
        return AppState.getInstance();
    }

    @Override
    public void onPreCall() {
        // The show event carries true, and the matching event in onFinished carries false, both
        // tagged with the same mCallingId.
        if (showProgress) {
            dispatch(new EventMessage(mCallingId, "show_progress", true));
        }
    }

    /**
     * Empty by default, so a task that does not override it delivers no result to any view.
     */
    @Override
    public void onSuccess(R result) {
    }

    /**
     * Empty by default, so failures are silent unless a subclass overrides it.
     */
    @Override
    public void onError(ApiException error) {
    }

    @Override
    public void onFinished() {
        // Checks the same flag as onPreCall, so a hide is sent only for a task that sent a show.
        if (showProgress) {
            dispatch(new EventMessage(mCallingId, "show_progress", false));
        }
    }
}
