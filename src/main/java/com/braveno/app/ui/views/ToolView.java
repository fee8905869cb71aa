/*
 * Builds a LinearLayout of tool entries, each showing an icon and a label taken from a HomeItem,
 * and routes a click on an entry to that entry's own listener. addItem inflates the entry through
 * its ViewResource and tags the view with the entry's tag, which the click and touch handlers both
 * use to find the entry again. Touches dim the pressed icon without consuming the event, so the
 * click still follows; setItemAlpha fades icons and both labels together.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class ToolView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Same order as the child views; clearItems empties both so a lookup never returns an item
     * whose view is gone.
     */
    private List<ToolItem> items = new ArrayList<>();
    /**
     * Last item passed to a listener and the fallback result of findItemByTag; null until the
     * first click.
     */
    private ToolItem selectedItem;

    public ToolView(Context context) {
        super(context);
    }

    public ToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(ToolItem item) {
        View view = item.createView(this);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        // This String tag is how onClick and onTouch map a view back to its item; with duplicate
        // tags the first matching item wins.
        view.setTag(item.tag);
        addView(view);
        this.items.add(item);
    }

    public void clearItems() {
        removeAllViews();
        items.clear();
    }

    /**
     * The drawable takes the 0 to 255 scale, while View.setAlpha on the two text views takes the
     * same value on the 0 to 1 scale.
     */
    public void setItemAlpha(int alpha) {
        for (ToolItem item : items) {
            item.resource.imageView.getDrawable().setAlpha(alpha);
            item.resource.textView.setAlpha(alpha / 255f);
            item.resource.textViewDetail.setAlpha(alpha / 255f);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String tag = (String) v.getTag();
        if (tag == null) {
            return;
        }

        selectItemByTag(tag);
    }

    /**
     * Pressed feedback: down sets the icon view's alpha to 0.5, up and cancel restore 1.0; other
     * actions leave it unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        String tag = (String) v.getTag();
        ToolItem item = findItemByTag(tag);

        // findItemByTag returns null only when no item matches and nothing has been selected yet.
        if (item == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // down
                item.resource.imageView.setAlpha(0.5f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // up
                item.resource.imageView.setAlpha(1.0f);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                item.resource.imageView.setAlpha(1.0f);
                break;
            }
        }


        // Not consuming the touch lets the view still deliver the click to onClick.
        return false;
    }

    /**
     * Linear search by tag; with no match it returns the current selection, e.g. items a and b
     * with b selected: a lookup of c yields b.
     */
    protected ToolItem findItemByTag(String tag) {
        ToolItem found = this.selectedItem;
        for (ToolItem item : this.items) {
            if (item.tag.equals(tag)) {
                found = item;
                break;
            }
        }
        return found;
    }

    protected void selectItemByTag(String tag) {
        this.selectedItem = findItemByTag(tag);
        // The item passes itself to its own listener, so each entry can have its own callback.
        this.selectedItem.notifyListener(this.selectedItem);
    }


    public interface ToolItemListener {
        public void onItemClick(ToolItem tool);
    }

    public static class ToolItem {
        private String tag;
        private ViewResource resource;
        private ToolItemListener listener;


        public ToolItem(String tag, ViewResource resource, ToolItemListener listener) {
            this.tag = tag;
            this.resource = resource;
            this.listener = listener;
        }

        public View createView(ViewGroup parent) {
            return this.resource.inflateView(parent);
        }

        public void notifyListener(ToolItem item) {
            if (this.listener != null) {
                this.listener.onItemClick(item);
            }
        }


        public ViewResource getResource() {
            return resource;
        }
    }


    public static class ViewResource {
        private int layoutId = R.layout.item_tool_view;

        private View view;

        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.imageView)
        SimpleDraweeView imageView;
        @BindView(R.id.textViewDetail)
        TextView textViewDetail;

        private HomeItem item;


        public ViewResource(HomeItem item) {
            this.item = item;
        }

        /**
         * Inflates without attaching so addItem places the view, then binds textView, imageView
         * and textViewDetail; only the label and icon are filled here, and repeated calls rebind
         * the fields to the newest view.
         */
        public View inflateView(ViewGroup parent) {
            this.view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            ButterKnife.bind(this, this.view);

            textView.setText(item.getText());
            imageView.setImageURI(Uri.parse(item.getIcon()));

            // For the one label compared here, the text becomes that label, a ￥ sign and the
            // item's money formatted by StringUtils.formatAmount.
            if (item.getText().equals("零钱")) {
                textView.setText(item.getText() + "￥" + StringUtils.formatAmount(item.getMoney()));
            }

            return this.view;
        }

        public HomeItem getItem() {
            return item;
        }
    }
}
