/*
 * Small replacement for PersistentCookieJar's SetCookieCache (com.franmontiel.persistentcookiejar),
 * written for this project from its caller (net/HttpUtils): the cookies in memory, one per
 * name + domain + path + secure + host-only, a newer cookie replacing the one it matches.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /** The identity a later Set-Cookie replaces. */
    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path() + "|"
                + cookie.hostOnly() + "|" + cookie.name();
    }

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = keyOf(cookie);
            cookies.remove(key); // so the newest sits last
            cookies.put(key, cookie);
        }
    }

    public void clear() {
        cookies.clear();
    }

    /** Iterates the cookies; Iterator.remove drops one. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }
}
