package com.braveno.app.io;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of this process in memory for the HTTP clients, and hands them to web pages.
 */
public class AppCookieJar implements CookieJar {

    private static final AppCookieJar instance = new AppCookieJar();

    private final List<Cookie> cookies = new ArrayList<>();

    public static AppCookieJar getInstance() {
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * 所有 cookie 的 Set-Cookie 形式
     */
    public synchronized JSONArray getCookie() {
        JSONArray array = new JSONArray();
        for (Cookie cookie : cookies) {
            array.put(cookie.toString());
        }
        return array;
    }
}
