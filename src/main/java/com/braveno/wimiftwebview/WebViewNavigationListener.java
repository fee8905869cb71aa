package com.braveno.wimiftwebview;

/** Marks a page host inside a tab: the page's navigation goes through its WebViewEventListener. */
public interface WebViewNavigationListener {
}
