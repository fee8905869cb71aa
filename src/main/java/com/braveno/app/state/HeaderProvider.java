/*
 * Returns request headers as an ArrayMap from header name to value.
 */
package com.braveno.app.state;

import android.support.v4.util.ArrayMap;

/**
 * 提供请求头
 */
public interface HeaderProvider {

    ArrayMap<String, String> getHeaders();
}
