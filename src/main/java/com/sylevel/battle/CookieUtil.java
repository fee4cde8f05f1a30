/*
 * Reads a cookie's name and value through OkHttp's Cookie accessors.
 */
package com.sylevel.battle;

import okhttp3.Cookie;

public class CookieUtil {
    public static String cookieName(Cookie cookie) {
        return cookie.name();
    }

    public static String cookieValue(Cookie cookie) {
        return cookie.value();
    }
}
