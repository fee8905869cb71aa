/*
 * Lets tab fragments reach their host activity's navigator.
 */
package com.braveno.app.ui.fragments;

import android.app.Fragment;

import com.braveno.app.ui.ActivityNavigator;
import com.braveno.app.ui.activitys.BaseWalletActivity;

/**
 * Base of the tab fragments; they live in a BaseWalletActivity and open pages through its navigator.
 */
public class BaseFragment extends Fragment {

    /**
     * Works only while attached to a BaseWalletActivity; any other host fails the cast.
     */
    public ActivityNavigator getNavigator() {
        return ((BaseWalletActivity) getActivity()).getNavigator();
    }
}
