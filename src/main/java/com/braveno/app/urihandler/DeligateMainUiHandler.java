/*
 * A base for route handlers that run work on the app's shared BackgroundExecutor and show a
 * loading dialog over whatever Activity is in front. The constructor registers lifecycle callbacks
 * that keep resumedActivity current, and Display builds its ActivityNavigator from that Activity
 * when a dialog is shown.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.ui.ActivityNavigator;
import com.braveno.app.ui.WalletApplication;
import com.braveno.core.util.BackgroundExecutor;

/** A handler base that runs background calls and shows its loading dialog on the resumed Activity. */
public abstract class DeligateMainUiHandler extends UriDispatcherHandler {
    protected BackgroundExecutor mBackgroundExecutor;
    protected Display mDisplay = new Display();
    private Activity resumedActivity;

    public DeligateMainUiHandler(Application application) {
        super(application);
        // The Application must be a WalletApplication; any other type fails this cast when the
        // handler is built.
        mBackgroundExecutor = ((WalletApplication) application).getAppComponent().backgroundExecutor();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed Activity is the one remembered, so destroying a
                // background screen leaves the front one in place.
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    protected class Display {
        private ActivityNavigator navigator;

        public Dialog showLoadingDialog(String text) {
            // Binds to the Activity in front at the moment of the call and keeps the navigator, so
            // dismissLoadingDialog goes through the same navigator even if another screen has come
            // forward since; before any show, dismiss does nothing.
            navigator = new ActivityNavigator(resumedActivity);
            return navigator.showLoading(text);
        }

        public void dismissLoadingDialog() {
            if (navigator != null) {
                navigator.dismissLoading();
            }
        }
    }
}
