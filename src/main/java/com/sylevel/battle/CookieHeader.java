/*
 * Builds a cookie header value by joining each cookie's name=value pair with semicolons.
 */
package com.sylevel.battle;

import java.util.ArrayList;

import okhttp3.Cookie;

public class CookieHeader {
    /**
     * An empty list gives "" and a single cookie gives "a=1" with no separator. Two cookies give
     * "a=1;b=2;", because the separator is skipped only when the first entry is also the last.
     */
    public static String toHeaderString(ArrayList<Cookie> cookies) {
        String f = "";
        Cookie cookie;
        for (int i = 0; i < cookieCount(cookies); i++) {
            cookie = getCookie(cookies, i);
            f += CookieUtil.cookieName(cookie) + "=" + CookieUtil.cookieValue(cookie);
            if (i == 0 && i == cookieCount(cookies) - 1) {
                continue;
            }
            f += ";";
        }
        return f;
    }

    public static Cookie getCookie(ArrayList<Cookie> cookies, int index) {
        return cookies.get(index);
    }

    public static int cookieCount(ArrayList<Cookie> cookies) {
        return cookies.size();
    }
}
