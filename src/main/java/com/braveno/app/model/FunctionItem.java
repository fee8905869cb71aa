package com.braveno.app.model;

/**
 * 首页功能导航（104）
 */
public class FunctionItem extends HomeItem {
}
