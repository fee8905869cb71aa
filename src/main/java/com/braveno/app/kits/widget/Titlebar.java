/*
 * An AppBarLayout that inflates a Toolbar and, inside an AppCompatActivity, installs it as the
 * support action bar with a back arrow that calls onBackPressed. The title comes from the
 * android:title attribute or setTitle. It is written to the toolbar, kept for getTitle, and copied
 * into the activity title when an action bar exists. A close text button appears once
 * setCloseListener is called. In any other context actionBar stays null and only the toolbar title
 * is set.
 */
package com.braveno.app.kits.widget;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.kits.R;
import com.braveno.app.kits.common.StringUtils;

import com.braveno.sdk.log.Logger;

/**
 * @Describe: Toolbar的一个容器布局
 *
 */

public class Titlebar extends AppBarLayout {

    private Toolbar toolbar;

    /**
     * Non-null only after setupToolbar ran with an AppCompatActivity context; each action-bar step
     * checks it.
     */
    private ActionBar actionBar;
    private String title;

    private OnCloseListener closeListener;
    private TextView closeButton;

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    //直接设置toolbar的标题
    public void setTitle(String title) {
        if (actionBar != null) {
            // the activity's title is written onto the action bar after onCreate: keep it this title
            ((AppCompatActivity) getContext()).setTitle(title);
        }
        toolbar.setTitle(title);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int titleRes) {
        setTitle(getContext().getString(titleRes));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void initView(Context context, AttributeSet attrs) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.kits_layout_titlebar, this);
        toolbar = (Toolbar) rootView.findViewById(R.id.kits_toolbar);
        closeButton = (TextView) rootView.findViewById(R.id.kits_toolbar_close);

        // Must run before the attribute reads below, which branch on the actionBar that this call
        // sets.
        setupToolbar(context, toolbar);

        // On Lollipop and later the shadow comes from a state-list animator; older versions get a
        // separate bottom layout inflated instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(0f);
            setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.kits_appbar_always_elevated));
        } else {
            LayoutInflater.from(context).inflate(R.layout.kits_titlebar_bottom, this);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.kits_TitleBar);
        title = ta.getString(R.styleable.kits_TitleBar_android_title);

        // A missing attribute yields null or empty; the toolbar is then given an empty title so it
        // shows no text.
        if (StringUtils.isEmpty(title)) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
        if (actionBar != null) {
            // the activity's own title is written onto the action bar when it is created: make it this title
            ((AppCompatActivity) context).setTitle(toolbar.getTitle());
        }

        // Without an action bar, the back-arrow attribute and the close click handler are never
        // set up; the array is recycled on both exits.
        if (actionBar == null) {
            ta.recycle();
            return;
        }

        // Defaults to true and overrides the true that setupToolbar set.
        boolean showBack = ta.getBoolean(R.styleable.kits_TitleBar_kits_showLeftArrow, true);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        actionBar.setHomeButtonEnabled(showBack);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // closeListener is only assigned in setCloseListener, which allows null.
                if (closeListener != null) closeListener.onClose();
            }
        });

        ta.recycle();
    }

    private void setupToolbar(Context context, Toolbar toolbar) {

        // The context itself must be an AppCompatActivity; any other context falls to the else
        // branch.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.setSupportActionBar(toolbar);

            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ((AppCompatActivity) context).onBackPressed();
                }
            });
        } else {
            // Inside the layout editor the warning is skipped.
            if (isInEditMode()) return;
            Logger.warn("couldn't inject this class:" + context.toString());
        }
    }

    public void setCloseListener(OnCloseListener closeListener) {
        // Shows the close button even for a null listener, in which case a click does nothing.
        closeButton.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(closeButton, VISIBLE);
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
