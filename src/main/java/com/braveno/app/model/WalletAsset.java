/*
 * Asset overview held as a map from string keys to long amounts, plus a list of asset items; both
 * are read-only here.
 */
package com.braveno.app.model;

import java.util.List;
import java.util.Map;

/**
 * 资产总览；assetMap 中 "key_asset_pandect" 为总资产（分）
 */
public class WalletAsset {

    private Map<String, Long> assetMap;
    private List<AssetItem> assetItemList;

    public Map<String, Long> getAssetMap() {
        return assetMap;
    }

    public List<AssetItem> getAssetItemList() {
        return assetItemList;
    }
}
