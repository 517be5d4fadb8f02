/*
 * Thread-safe key-value cache in which each entry keeps an absolute expiry time in a second map
 * under the same key. Values outlive their expiry: getByExpiry hides stale entries, while
 * getByAnyway still returns them until remove or clear. Null or empty keys are ignored by every
 * keyed method.
 */
package com.elvoria.common.utils;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class MapCacher<T> {

    private final ConcurrentHashMap<String, T> cache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> cacheExpiryTime = new ConcurrentHashMap<>();

    public void add(String key, T value, long timeout) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
        cacheExpiryTime.remove(key);
        // timeout is in milliseconds from now. A value added at time t with 30000 stays valid
        // until t+30000; zero or a negative timeout is already stale.
        long expiryTime = System.currentTimeMillis() + timeout;
        cacheExpiryTime.put(key, expiryTime);
        cache.put(key, value);
    }

    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
        cacheExpiryTime.remove(key);
    }


    public void clear() {
        cacheExpiryTime.clear();
        cache.clear();
    }

    public void expiry(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (cacheExpiryTime.containsKey(key) && cache.containsKey(key)) {
            // Backdates the expiry by 20 seconds, so getByExpiry returns null while getByAnyway
            // keeps returning the value.
            cacheExpiryTime.put(key, System.currentTimeMillis() - 20 * 1000);
        } else {
            cache.remove(key);
            cacheExpiryTime.remove(key);
        }
    }

    public T getByAnyway(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public T getByExpiry(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Long expiryTime = cacheExpiryTime.get(key);
        // Strict comparison: an entry is already stale at its exact expiry millisecond.
        if (expiryTime != null && expiryTime > System.currentTimeMillis()) {
            return cache.get(key);
        }
        return null;
    }

}
