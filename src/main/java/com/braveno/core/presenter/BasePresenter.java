/*
 * The base for presenters that serve several UI views at once and also hold a separate Navigator
 * for screen actions. The presenter counts as active while it is started or has any attached view.
 * updateBus reports only the transitions, so onInit and onDestroy alternate and neither repeats.
 */
package com.braveno.core.presenter;

import com.braveno.core.Navigator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the attached views by id, hands each its callbacks, and runs the bus hooks: onInit when
 * the presenter is started or its first view attaches, onDestroy when it is stopped and its last
 * view has gone.
 */
public abstract class BasePresenter<V extends BasePresenter.BaseView<C>, C> {

    public interface BaseView<C> {
        void setCallbacks(C callbacks);
    }

    private final Map<Integer, V> views = new LinkedHashMap<>();
    private Navigator navigator;
    private boolean started;
    private boolean busActive;

    protected abstract C onLoad(V view);

    protected void onInit() {
    }

    protected void onDestroy() {
    }

    protected void onStart(V view) {
    }

    protected void onStop(V view) {
    }

    public void onStart() {
        started = true;
        updateBus();
    }

    public void onStop() {
        started = false;
        updateBus();
    }

    public void attachUi(V view) {
        // The view is stored before its callbacks are built, so onLoad can already find it through
        // findView or getViews.
        views.put(getViewId(view), view);
        view.setCallbacks(onLoad(view));
        // Runs after setCallbacks, so when the first view triggers onInit, that view is already
        // wired.
        updateBus();
        onStart(view);
    }

    public void detachUi(V view) {
        // onStop still sees the view among the registered ones, because removal comes after it.
        onStop(view);
        views.remove(getViewId(view));
        updateBus();
    }

    public void attachView(Navigator navigator) {
        this.navigator = navigator;
    }

    public void detachView(Navigator navigator) {
        // Clears only when the same navigator detaches, so a late detach from an old screen does
        // not wipe a newer one attached meanwhile.
        if (this.navigator == navigator) {
            this.navigator = null;
        }
    }

    public Navigator getView() {
        return navigator;
    }

    protected V findView(int viewId) {
        return views.get(viewId);
    }

    protected Iterable<V> getViews() {
        return views.values();
    }

    /**
     * By default the id is hashCode; a view whose id equals that of an attached view replaces it
     * in the map. Subclasses may override this.
     */
    protected int getViewId(V view) {
        return view.hashCode();
    }

    private void updateBus() {
        // Example: not started with one view attached gives true; when that view detaches it turns
        // false, and onDestroy runs once.
        boolean active = started || !views.isEmpty();
        if (active != busActive) {
            busActive = active;
            if (active) {
                onInit();
            } else {
                onDestroy();
            }
        }
    }
}
