package com.braveno.app.model;

/**
 * 首页分隔线（100）
 */
public class DividerItem extends HomeItem {
}
