// Stand-in for PersistentCookieJar (not served): the in-memory cookies.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);

    void clear();

    Iterator<Cookie> iterator();
}
