/*
 * Lays out one equally weighted view per MenuItem and switches framework fragments inside a
 * container when a tab is chosen. addTab inflates and styles each tab and registers only the ones
 * with both icons; once the bar is attached to a window it checks its container id and activity,
 * hides any existing tab fragments and selects the first tab whose menu is marked checked. Each
 * switch runs one FragmentTransaction that hides the fragment under currentTag and either adds a
 * new fragment, chosen by menu type, or shows the existing one found by the tab's tag. currentTag
 * and selectedIndex hold the selection that the click, selectTab, back-press and refresh paths
 * share.
 */
package com.braveno.app.ui.views;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.model.MenuItem;
import com.braveno.app.ui.fragments.FinanceFragment;
import com.braveno.app.ui.fragments.Home2Fragment;
import com.braveno.app.ui.fragments.Me3Fragment;
import com.braveno.app.ui.fragments.MeFragment;
import com.braveno.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Container the fragments are added to; comes from the containerId attribute or
     * setFrameLayoutId and must be non-zero by the time the bar is attached.
     */
    private int frameLayoutId;

    /**
     * Holds only tabs whose menu has both icon URLs; a TabBarItem's index is its position in this
     * list.
     */
    private List<TabBarItem> tabs;
    /**
     * Assigned from the context in initTabs and sendDataToFragment; selectTab, refreshFragments
     * and the other fragment-manager paths use it, so initTabs has to run first.
     */
    private FragmentActivity activity;

    /**
     * Tag of the fragment now shown; empty means nothing is shown yet, which hideCurrentFragment
     * treats as nothing to hide.
     */
    private String currentTag;
    private int selectedIndex;

    /**
     * Pixel size from navigateTabTextSize; 0 means the attribute is unset and addTab uses 13sp
     * instead.
     */
    private float tabTextSize;

    private TabSelectListener tabSelectListener;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar, 0, 0);
        tabTextSize = ta.getDimensionPixelSize(R.styleable.MainNavigateTabBar_navigateTabTextSize, 0);

        // Default 0 is exactly the value onAttachedToWindow rejects, so either the attribute or a
        // later setFrameLayoutId call must supply the id.
        frameLayoutId = ta.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        tabs = new ArrayList<>();
    }

    /**
     * clx is instantiated for menu types without a dedicated factory; the menu title doubles as
     * the fragment tag, so two tabs with the same title would share one fragment.
     */
    public void addTab(Class clx, MenuItem item) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_view, null);

        tabView.setFocusable(true);

        TabBarItem tab = new TabBarItem();

        // Taken before the registration check; since an unregistered tab is never added, index
        // equals the tab's position in tabs.
        tab.index = tabs.size();

        tab.fragmentClass = clx;
        tab.tag = item.title;
        tab.menu = item;
        tab.item = item;
        tab.icon = (SimpleDraweeView) tabView.findViewById(R.id.tab_icon);
        tab.titleView = (TextView) tabView.findViewById(R.id.tab_title);
        tab.badgeView = (ImageView) tabView.findViewById(R.id.tab_badge);

        String title = item.title;

        // INVISIBLE keeps the title's layout space instead of collapsing it.
        if (TextUtils.isEmpty(title)) {
            tab.titleView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(tab.titleView, View.INVISIBLE);
        } else {
            tab.titleView.setText(title);
        }

        if (tabTextSize != 0) {
            tab.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }

        // Color.parseColor throws IllegalArgumentException for an unparsable textColor, which
        // makes addTab itself throw.
        tab.titleView.setTextColor(Color.parseColor(item.textColor));

        // Without a styled size every title falls back to 13sp.
        if (tabTextSize == 0) {
            tab.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // icon
        if (!TextUtils.isEmpty(item.icon)) {
            tab.icon.setImageURI(item.icon);
        } else {
            tab.icon.setVisibility(View.INVISIBLE);
        }

        // badge
        if (item.hasBadge) {
            tab.badgeView.setVisibility(View.VISIBLE);
        } else {
            tab.badgeView.setVisibility(View.INVISIBLE);
        }

        // 必须图标都设置好了才注册
        if (!TextUtils.isEmpty(item.icon) && !TextUtils.isEmpty(item.iconChecked)) {
            // A tab missing either icon is still shown but gets no tag or click listener and stays
            // out of tabs, so it can never be selected or found by tag.
            tabView.setTag(tab);
            tabView.setOnClickListener(this);
            tabs.add(tab);
        }

        // MATCH_PARENT with weight 1 gives every tab view, registered or not, an equal share along
        // the bar's orientation.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        addView(tabView, lp);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (frameLayoutId == 0) {
            throw new RuntimeException("mFrameLayoutId Cannot be 0");
        }

        if (!(getContext() instanceof FragmentActivity)) {
            throw new RuntimeException("parent activity must is extends FragmentActivity");
        }

        initTabs();
    }

    /**
     * Clears currentTag so the first switch hides nothing itself, hides every existing tab
     * fragment in one transaction, then selects the first tab with menu.checked set; with none
     * checked switchToTab receives null and nothing is shown.
     */
    public void initTabs() {
        activity = (FragmentActivity) getContext();
        currentTag = "";
        hideAllFragments();

        TabBarItem targetTab = null;
        for (TabBarItem tab : tabs) {
            if (tab.menu.checked) {
                targetTab = tab;
                break;
            }
        }
        switchToTab(targetTab);
    }

    /**
     * Only a visible Me3Fragment among the tab fragments receives the callback and params; hidden
     * fragments and other types are skipped.
     */
    public void sendDataToFragment(UriResponseCallback uriResponseCallback, JSONObject params) {
        activity = (FragmentActivity) getContext();
        for (TabBarItem tab : tabs) {

            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tab.tag);
            if (fragment != null) {
                if (!fragment.isHidden()) {
                    Logger.log("fragment >>> 未被隐藏");

                    if (fragment instanceof Me3Fragment) {
                        Me3Fragment fs = (Me3Fragment) fragment;
                        fs.applyPageConfig(uriResponseCallback, params);
                    }
                }
            }
        }
    }

    /**
     * Matches on menu type, so every registered tab of that type changes; visibility is a View
     * constant such as VISIBLE or INVISIBLE.
     */
    public void setBadgeVisibility(int type, int visibility) {
        for (TabBarItem tab : tabs) {
            if (tab.menu.type == type) {
                tab.badgeView.setVisibility(visibility);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Object tag = v.getTag();

        if (tag == null) {
            return;
        }

        // Only views registered in addTab carry a TabBarItem tag. The listener fires even when the
        // tab was already current, because switchToTab's early return does not stop it.
        if (tag instanceof TabBarItem) {
            final TabBarItem tabItem = (TabBarItem) v.getTag();
            switchToTab(tabItem);

            if (tabSelectListener != null) {
                tabSelectListener.onTabSelected(tabItem);
            }
        }
    }


    /**
     * An unknown tag falls back to index 0 through findIndexByTag. The checked flags are rewritten
     * afterwards so a later initTabs, run on the next attachment, reopens this tab; the bar is
     * also made visible.
     */
    public void selectTab(String tag) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);

        int tab_index = findIndexByTag(tag);
        switchToTab(tabs.get(tab_index));

        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(tabs.get(tab_index));
        }

        for (int i = 0; i < tabs.size(); i++) {
            if (i == tab_index) {
                tabs.get(i).menu.checked = true;
            } else {
                tabs.get(i).menu.checked = false;
            }
        }

        this.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    /**
     * Returns 0 both for the first tab and for a tag that matches none, e.g. tags [Home, Me]
     * looked up with Cash yields 0.
     */
    private int findIndexByTag(String tag) {
        Logger.log("============findIndexByTag=" + tabs.size());
        int tab_index = 0;
        for (int i = 0; i < tabs.size(); i++) {
            Logger.log("============findIndexByTag tag=" + tabs.size() + "===" + tabs.get(i).tag);
            if (tag.equals(tabs.get(i).tag)) {
                tab_index = i;
                break;
            }
        }
        return tab_index;
    }


    /**
     * Does not change the visible tab; it only runs the refresh hook of the fragment at tab_index,
     * and an index outside tabs throws IndexOutOfBoundsException.
     */
    public void selectTabAt(int tab_index) {
        TabBarItem tab = tabs.get(tab_index);
        resetFragment(tab);
    }

    /**
     * Tabs are visited in order and the loop ends at the first tab whose fragment has not been
     * added yet, so later tabs are not reloaded in that case.
     */
    public void refreshFragments() {

        for (int i = 0; i < tabs.size(); i++) {
            TabBarItem tab = tabs.get(i);

            Fragment f = activity.getFragmentManager().findFragmentByTag(tab.tag);
            if (f == null) {
                return;
            }

            if (f instanceof Home2Fragment) {
                Home2Fragment fs = (Home2Fragment) f;
                fs.notifyReloadWebview();
            } else if (f instanceof Me3Fragment) {
                Me3Fragment fs = (Me3Fragment) f;
                fs.notifyWebviewReloaded();
            }
        }
    }

    /**
     * Does nothing for a null tab or a fragment not yet created; which hook runs depends on the
     * fragment's concrete type.
     */
    private void resetFragment(TabBarItem tab) {

        if (tab == null) {
            return;
        }

        Fragment f = activity.getFragmentManager().findFragmentByTag(tab.tag);
        if (f == null) {
            return;
        }

        if (f instanceof MeFragment) {
            MeFragment fs = (MeFragment) f;
            fs.registerView();
        } else if (f instanceof FinanceFragment) {
            FinanceFragment fs = (FinanceFragment) f;
            fs.refresh();
        } else if (f instanceof Home2Fragment) {
            Home2Fragment fs = (Home2Fragment) f;
            fs.reloadPage();
        } else if (f instanceof Me3Fragment) {
            Me3Fragment fs = (Me3Fragment) f;
            fs.reloadPage();
        }
    }

    /**
     * Stops if the tab is null or already current, restyles the tab views, then in one transaction
     * hides the old fragment and adds or shows the new one, committing once.
     */
    private void switchToTab(TabBarItem tab) {
        FragmentTransaction trx = activity.getFragmentManager().beginTransaction();

        if (tab == null) {
            return;
        }

        // Besides the sameness check, this queues the hide of the old fragment on trx, which only
        // takes effect at the commit below.
        if (hideCurrentFragment(trx, tab.tag)) {
            return;
        }

        // update ui
        setCurrSelectedTabByTag(tab.tag);

        // show frag
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tab.tag);
        if (fragment == null) {
            // Type picks the factory: 2, 3 and 6 build their fragment from the menu uri, while 1
            // and any other type instantiate the tab's fragmentClass by reflection.
            if (tab.menu.type == 1) {
                fragment = createFragment(tab.tag);
            } else if (tab.menu.type == 2) {
                fragment = FinanceFragment.newInstance(tab.menu.uri);
            } else if (tab.menu.type == 3) {
                fragment = Home2Fragment.newInstance(tab.menu.uri);
            } else if (tab.menu.type == 6) {
                fragment = Me3Fragment.fromUri(tab.menu.uri);
            } else {
                fragment = createFragment(tab.tag);
            }

            TCAgent.onPageStart(activity.getApplicationContext(), fragment.toString());
            // Added under the tab's tag so later findFragmentByTag calls for this tab find it;
            // VdsAgent receives the result of trx.add.
            VdsAgent.onFragmentTransactionAdd(trx, frameLayoutId, fragment, tab.tag, trx.add(frameLayoutId, fragment, tab.tag));

        } else {
            // A reused fragment gets its refresh hook before being shown again.
            if (fragment instanceof MeFragment) {
                MeFragment fs = (MeFragment) fragment;
                fs.registerView();
            } else if (fragment instanceof FinanceFragment) {
                FinanceFragment fs = (FinanceFragment) fragment;
                fs.refresh();
            }
            TCAgent.onPageEnd(activity.getApplicationContext(), fragment.toString());
            VdsAgent.onFragmentShow(trx, fragment, trx.show(fragment));
        }
        trx.commit();

        // Set only on a real switch, so handleBackPress and getCurrentSelectedTab refer to the tab
        // now shown.
        selectedIndex = tab.index;
    }

    /**
     * Forwards a back press to the selected tab's fragment; fragment types not listed here get no
     * call.
     */
    public void handleBackPress() {
        TabBarItem tab = tabs.get(selectedIndex);

        Fragment f = activity.getFragmentManager().findFragmentByTag(tab.tag);

        if (f instanceof MeFragment) {
            MeFragment fs = (MeFragment) f;
            fs.registerView();
        } else if (f instanceof FinanceFragment) {
            FinanceFragment fs = (FinanceFragment) f;
            fs.refresh();
        } else if (f instanceof Me3Fragment) {
            Me3Fragment fs = (Me3Fragment) f;
            fs.onGoBack();
        }
    }

    /**
     * Returns true to make switchToTab stop when the requested tag is already current; otherwise
     * queues a hide of the visible current fragment and returns false. Example: with currentTag
     * Home, requesting Me hides Home's fragment, while requesting Home returns true.
     */
    private boolean hideCurrentFragment(FragmentTransaction trx, String lastTabTag) {
        // check if null or the same tag
        if (TextUtils.equals(lastTabTag, currentTag)) {
            return true;
        }

        // no fragment is shown when currentTag is blank
        if (TextUtils.isEmpty(currentTag)) {
            return false;
        }

        // hide currentTag
        Fragment currentF = activity.getFragmentManager().findFragmentByTag(currentTag);
        if (currentF != null && !currentF.isHidden()) {
            trx.hide(currentF);
            TCAgent.onPageStart(activity.getApplicationContext(), currentF.toString());
        }
        return false;
    }

    /**
     * Restyles only two tabs: the previous one, found by currentTag, gets its plain icon and ends
     * with its plain textColor; the new one gets iconChecked and textColorChecked, or a fixed
     * fallback color when that string is unparsable. currentTag is updated last so the comparisons
     * still see the old tag.
     */
    private void setCurrSelectedTabByTag(String tag) {
        if (TextUtils.equals(currentTag, tag)) {
            return;
        }

        for (TabBarItem tab : tabs) {
            if (TextUtils.equals(currentTag, tab.tag)) {
                tab.icon.setImageURI(tab.menu.icon);

                try {
                    tab.titleView.setTextColor(Color.parseColor(tab.menu.textColorChecked));
                } catch (IllegalArgumentException e) {
                    tab.titleView.setTextColor(Color.parseColor("#8e8e93"));
                }

                tab.titleView.setTextColor(Color.parseColor(tab.menu.textColor));
            } else if (TextUtils.equals(tag, tab.tag)) {
                // current selected tab
                tab.icon.setImageURI(tab.item.iconChecked);

                try {
                    tab.titleView.setTextColor(Color.parseColor(tab.menu.textColorChecked));
                } catch (IllegalArgumentException e) {
                    tab.titleView.setTextColor(Color.parseColor("#ff8f3b"));
                }
            }
        }

        currentTag = tag;
    }

    /**
     * Instantiates the matching tab's fragmentClass through its no-argument constructor; a
     * reflection failure is logged and null is returned.
     */
    private Fragment createFragment(String tag) {
        Fragment frag = null;
        for (TabBarItem tab : tabs) {
            if (TextUtils.equals(tag, tab.tag)) {
                try {
                    frag = (Fragment) Class.forName(tab.fragmentClass.getName()).newInstance();
                    break;
                } catch (InstantiationException e) {
                    Logger.error(e, "Explanation of what was being attempted");
                    break;
                } catch (IllegalAccessException e) {
                    Logger.error(e, "Explanation of what was being attempted");
                    break;
                } catch (ClassNotFoundException e) {
                    Logger.error(e, "Explanation of what was being attempted");
                    break;
                }
            }
        }
        return frag;
    }

    /**
     * Hides every visible fragment found under a tab tag in one committed transaction; with no
     * tabs no transaction is started.
     */
    private void hideAllFragments() {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        FragmentTransaction trx = activity.getFragmentManager().beginTransaction();
        for (TabBarItem tab : tabs) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tab.tag);
            if (fragment != null && !fragment.isHidden()) {
                trx.hide(fragment);
            }
        }
        trx.commit();
    }

    public void setFrameLayoutId(int frameLayoutId) {
        this.frameLayoutId = frameLayoutId;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Clears the tab views and the list but leaves existing fragments, currentTag and
     * selectedIndex as they are.
     */
    public void removeTabs() {
        removeAllViews();
        tabs.clear();
    }

    public void setTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Position in the tab list of the last switched-to tab; 0 until a switch happens.
     */
    public int getCurrentSelectedTab() {
        return selectedIndex;
    }

    /**
     * item and menu both refer to the MenuItem passed to addTab; index is the tab's position in
     * tabs.
     */
    public static class TabBarItem {
        public int index;

        public Class fragmentClass;
        public String tag;
        public MenuItem item;

        public SimpleDraweeView icon;
        public TextView titleView;
        public ImageView badgeView;

        public MenuItem menu;
    }

    public interface TabSelectListener {
        void onTabSelected(TabBarItem selectedTab);
    }

}
