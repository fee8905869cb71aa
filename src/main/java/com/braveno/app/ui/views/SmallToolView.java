/*
 * Builds a LinearLayout of icon-only tool entries, each backed by a HomeItem whose icon URL is
 * loaded into an inflated item view. addItem asks the entry's ViewResource to inflate and bind its
 * view, then tags that view with the entry's tag string so a click can be mapped back to the
 * entry. A click looks the entry up by tag, records it as the selection and forwards it to that
 * entry's own listener. setItemAlpha fades every icon drawable at once.
 */
package com.braveno.app.ui.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.model.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class SmallToolView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Kept in the same order as the child views; clearItems empties both together so a lookup
     * cannot return an item whose view is gone.
     */
    private List<SmallToolItem> items = new ArrayList<>();
    /**
     * Last item handed to a listener and also the fallback result of findItemByTag; it stays null
     * until the first click.
     */
    private SmallToolItem selectedItem;

    public SmallToolView(Context context) {
        super(context);
    }

    public SmallToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(SmallToolItem item) {
        View view = item.createView(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        // The tag is the only link from a clicked view back to its item; with duplicate tags the
        // first matching item in the list wins.
        view.setTag(item.tag);
        addView(view);
        this.items.add(item);
    }

    public void clearItems() {
        removeAllViews();
        items.clear();
    }

    /**
     * Uses the drawable scale 0 to 255, e.g. 128 makes each icon roughly half transparent; only
     * the icon drawables change, the item views keep their own alpha.
     */
    public void setItemAlpha(int alpha) {
        for (SmallToolItem item : items) {
            item.resource.imageView.getDrawable().setAlpha(alpha);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every child added through addItem carries a String tag, so the cast holds for those
        // views.
        String tag = (String) v.getTag();
        if (tag == null) {
            return;
        }

        selectItemByTag(tag);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view still produces the click
        // handled in onClick.
        return false;
    }

    /**
     * Linear search by tag that returns the current selection when nothing matches, e.g. items a
     * and b with b selected: a lookup of c yields b.
     */
    protected SmallToolItem findItemByTag(String tag) {
        SmallToolItem found = this.selectedItem;
        for (SmallToolItem item : this.items) {
            if (item.tag.equals(tag)) {
                found = item;
                break;
            }
        }
        return found;
    }

    protected void selectItemByTag(String tag) {
        this.selectedItem = findItemByTag(tag);
        // The item passes itself to its own listener, so each entry can carry a different
        // callback.
        this.selectedItem.notifyListener(this.selectedItem);
    }


    public interface SmallToolItemListener {
        public void onItemClick(SmallToolItem tool);
    }

    /**
     * Pairs the lookup tag with the view factory and an optional click callback; a null listener
     * makes clicks on that entry silent.
     */
    public static class SmallToolItem {
        private String tag;
        private ViewResource resource;
        private SmallToolItemListener listener;


        public SmallToolItem(String tag, ViewResource resource, SmallToolItemListener listener) {
            this.tag = tag;
            this.resource = resource;
            this.listener = listener;
        }

        public View createView(ViewGroup parent) {
            return this.resource.inflateView(parent);
        }

        public void notifyListener(SmallToolItem item) {
            if (this.listener != null) {
                this.listener.onItemClick(item);
            }
        }


        public ViewResource getResource() {
            return resource;
        }
    }


    public static class ViewResource {
        private int layoutId = R.layout.item_small_tool_view;

        private View view;

        @BindView(R.id.imageView)
        SimpleDraweeView imageView;

        private HomeItem item;


        public ViewResource(HomeItem item) {
            this.item = item;
        }

        /**
         * Inflated with attachToRoot false so addItem decides where the view goes; each call
         * rebinds imageView to the newest view, so setItemAlpha acts on the last view made from
         * this resource.
         */
        public View inflateView(ViewGroup parent) {
            this.view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            ButterKnife.bind(this, this.view);

            imageView.setImageURI(Uri.parse(item.getIcon()));

            return this.view;
        }

        public HomeItem getItem() {
            return item;
        }
    }
}
