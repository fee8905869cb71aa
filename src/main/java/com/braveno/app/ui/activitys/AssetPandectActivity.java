/*
 * Shows a wallet's asset summary as a total, a pie chart, a legend and a list with one row per
 * asset item. While the activity is resumed it is attached to the user controller, which pushes
 * data in through setUi; pausing detaches it, so no updates arrive while the page is off screen.
 * setUi writes the total first. If there are items, it then rebuilds the chart, the legend and the
 * list from the same item list in the same order, so an item's slice, legend row and list row
 * share its color and value.
 */
package com.braveno.app.ui.activitys;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.AssetItem;
import com.braveno.app.model.WalletAsset;
import com.braveno.app.ui.views.PieGraph;
import com.braveno.app.ui.views.PieSlice;
import com.braveno.app.utils.CollectionUtils;
import com.braveno.app.kits.common.DensityUtils;

import java.util.List;

public class AssetPandectActivity extends BaseWalletActivity implements AppPresenter.AssetView {
  @BindView(R.id.mAssetPandectText) TextView mAssetPandectText;
  @BindView(R.id.mPieGraph) PieGraph mPieGraph;
  @BindView(R.id.mGraphDescLayout) LinearLayout mGraphDescLayout;
  @BindView(R.id.mAssetItemLayout) LinearLayout mAssetItemLayout;
  AppPresenter.PageActions callbacks;
  WalletAsset walletAsset;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_asset_pandect);
    ButterKnife.bind(this);
  }

  @Override protected void onResume() {
    super.onResume();

    TCAgent.onPageStart(this, getClass().getSimpleName());
    getUserController().attachUi(this);
  }

  @Override protected void onPause() {
    super.onPause();

    TCAgent.onPageEnd(this, getClass().getSimpleName());
    getUserController().detachUi(this);
  }

  /**
   * Inflates one legend row, with a colored dot before the label and the formatted amount after
   * it. The color string must be one that Color.parseColor accepts, such as "#fa8b41", or parsing
   * throws.
   */
  private RelativeLayout createPieDescItem(String desc, Long value, String color) {
    RelativeLayout descLayout =
        (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_piegraph_desc, null);
    TextView descLabel = (TextView) descLayout.findViewById(R.id.tv_piegraph_desc_label);
    tintLabel(descLabel, Color.parseColor(color));
    descLabel.setText(desc);

    TextView descValue = (TextView) descLayout.findViewById(R.id.tv_piegraph_desc_value);
    descValue.setText(StringUtils.formatAmount(String.valueOf(value)));

    return descLayout;
  }

  /**
   * A corner radius as large as the whole side rounds the square completely, so with size 24 the
   * result is a filled circle 24 by 24 pixels across.
   */
  private GradientDrawable createCircleDrawable(int color, int size) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setCornerRadius(size);
    gradientDrawable.setSize(size, size);
    gradientDrawable.setColor(color);
    return gradientDrawable;
  }

  /**
   * Puts the circle at the start of the label with 30 pixels of padding; both numbers are raw
   * pixels and are not scaled by screen density.
   */
  private TextView tintLabel(TextView label, int color) {
    label.setCompoundDrawablesWithIntrinsicBounds(createCircleDrawable(color, 24), null, null,
        null);
    label.setCompoundDrawablePadding(30);
    return label;
  }

  private RelativeLayout createAssetItemView(String label, Long value) {
    RelativeLayout assetItemLayout =
        (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_asset_pandect, null);

    // Full width and a fixed 150-pixel height are set here because inflating with a null parent
    // drops the root layout params of the row's layout.
    assetItemLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));

    TextView assetLabel = (TextView) assetItemLayout.findViewById(R.id.tv_asset_pandect_desc_label);
    assetLabel.setText(label);

    TextView assetValue = (TextView) assetItemLayout.findViewById(R.id.tv_asset_pandect_desc_value);
    assetValue.setText(StringUtils.formatAmount(String.valueOf(value)));

    return assetItemLayout;
  }

  private View createDividerView() {
    View divider = LayoutInflater.from(this).inflate(R.layout.view_gray_horizontal_divider, null);
    // The divider is half a dp tall, converted to pixels for the current screen.
    divider.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        DensityUtils.dpToPx(this, 0.5f)));
    return divider;
  }

  @Override public AppPresenter.AssetViewType getViewType() {
    return AppPresenter.AssetViewType.ASSET_PANDECT;
  }

  @SuppressWarnings("unchecked") @Override public void setUi(Object... objects) {
    // objects[0] must be a WalletAsset, or the cast throws a ClassCastException. A missing total
    // shows a plain "0", while a present total goes through formatAmount.
    walletAsset = (WalletAsset) objects[0];
    Long assetPandect = (Long) walletAsset.getAssetMap().get("key_asset_pandect");
    if (assetPandect == null) {
      mAssetPandectText.setText(String.valueOf(0));
    } else {
      mAssetPandectText.setText(StringUtils.formatAmount(assetPandect.toString()));
    }

    List<AssetItem> assetItemList = walletAsset.getAssetItemList();
    // An empty item list returns here, so the chart, legend and list keep whatever an earlier call
    // put in them.
    if (CollectionUtils.isEmpty(assetItemList)) {
      return;
    }

    fillPieGraph(assetItemList);
    fillGraphDesc(assetItemList);
    fillAssetList(assetItemList);
  }

  @Override public void setCallbacks(AppPresenter.PageActions callbacks) {
    this.callbacks = callbacks;
  }

  private void fillGraphDesc(List<AssetItem> assetItemList) {
    // Rows are cleared before refilling, so repeated setUi calls replace the legend and do not
    // stack duplicates.
    mGraphDescLayout.removeAllViews();

    for (AssetItem assetItem : assetItemList) {
      RelativeLayout itemView =
          createPieDescItem(assetItem.getKey(), Long.valueOf(assetItem.getValue()), assetItem.getColor());
      mGraphDescLayout.addView(itemView);
    }
  }

  private void fillAssetList(List<AssetItem> assetItemList) {
    mAssetItemLayout.removeAllViews();

    for (int i = 0; i < assetItemList.size(); ++i) {
      AssetItem assetItem = assetItemList.get(i);
      RelativeLayout assetItemView =
          createAssetItemView(assetItem.getKey(), Long.valueOf(assetItem.getValue()));
      mAssetItemLayout.addView(assetItemView);

      // A divider follows every row except the last, so n items add n rows and n-1 dividers; for
      // example, 3 items add 5 views.
      if (i != assetItemList.size() - 1) {
        mAssetItemLayout.addView(createDividerView());
      }
    }
  }

  private void fillPieGraph(List<AssetItem> assetItemList) {
    // Clearing first makes a refresh replace the old slices instead of adding to them.
    mPieGraph.clearSlices();

    PieSlice pieSlice;
    for (AssetItem assetItem : assetItemList) {
      pieSlice = new PieSlice();
      pieSlice.setColor(Color.parseColor(assetItem.getColor()));
      pieSlice.setValue(assetItem.getValue());
      mPieGraph.addSlice(pieSlice);
    }
  }
}
