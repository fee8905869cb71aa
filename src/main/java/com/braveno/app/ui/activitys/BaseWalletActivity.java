/*
 * Every screen gets the application-wide controllers from WalletApplication on each call instead
 * of keeping them. Each screen keeps one lazily created ActivityNavigator for its lifetime. Resume
 * and pause register and unregister that navigator with the main controller. New Intents go to two
 * subclass hooks in turn, and runtime permission results go to EasyPermissions, which reports back
 * through onPermissionsGranted and onPermissionsDenied.
 */
package com.braveno.app.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.braveno.app.contract.AppPresenter;
import com.braveno.app.contract.MainController;
import com.braveno.app.contract.PaymentPresenter;
import com.braveno.app.ui.ActivityNavigator;
import com.braveno.app.ui.WalletApplication;
import com.braveno.core.Navigator;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen: reaches the presenters held by the application and gives the screen its
 * ActivityNavigator, the one object that opens pages, dialogs and toasts for it.
 */
public class BaseWalletActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ActivityNavigator navigator;

    public Context getContext() {
        return this;
    }

    public MainController getMainController() {
        return WalletApplication.from(this).getMainController();
    }

    public AppPresenter getUserController() {
        return WalletApplication.from(this).getUserController();
    }

    public PaymentPresenter getTradeController() {
        return WalletApplication.from(this).getTradeController();
    }

    public ActivityNavigator getNavigator() {
        // Created on first use and then reused, so attach and detach pass the same object and the
        // controller can match them.
        if (navigator == null) {
            navigator = new ActivityNavigator(this);
        }
        return navigator;
    }

    /** The resumed screen's navigator is the one the presenters open pages, dialogs and toasts on. */
    @Override
    protected void onResume() {
        super.onResume();
        getMainController().attachView(getNavigator());
    }

    @Override
    protected void onPause() {
        // Detaches before super.onPause, the reverse of onResume's order.
        getMainController().detachView(getNavigator());
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleNewIntent runs before onNewIntent(Intent, Navigator); both are empty here and
        // receive the same navigator.
        handleNewIntent(intent, getNavigator());
        onNewIntent(intent, getNavigator());
    }

    protected void handleNewIntent(Intent intent, Navigator data) {
    }

    protected void onNewIntent(Intent intent, Navigator data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this activity as the receiver sends the parsed results to the two callbacks
        // below, which do nothing unless a subclass overrides them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
