package com.braveno.app.model;

/**
 * 首页公告（106）
 */
public class NoticeItem extends HomeItem {
}
