/*
 * Asset entry with a key, a long amount and a colour string; the fields have only getters, so
 * nothing in this class sets them.
 */
package com.braveno.app.model;

/**
 * 资产项：名称、金额（分）、图表颜色
 */
public class AssetItem {

    private String key;
    private long value;
    private String color;

    public String getKey() {
        return key;
    }

    public long getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
