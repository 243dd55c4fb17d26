/*
 * Keeps a process-wide, thread-safe map of request URLs by key, and strips certain fixed query
 * parameters from each URL before storing it. Static methods look up, list, test and remove
 * entries, and getAllUrl hands out a copy rather than the live map.
 */
package com.briravik.android.calling.common;

import io.reactivex.Observable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class UrlPoolManager {

    // 线程安全Map
    private static final Map<? super String,String> pool = new ConcurrentSkipListMap<>();

    private UrlPoolManager() {}

    /**
     * Example: "a?x=1&version=3" becomes "a?x=1&" after the version rule, then "a?x=1" after the
     * trailing-ampersand rule.
     */
    public static void putUrl(String key, String value) {
        // remove unnecessary url element
        value = value
                .replaceAll("_format=json&?","")
                .replaceAll("client=android&?","")
                .replaceAll("suppress_response_code=1&?","")
                .replaceAll("([?&]*)os_version=[^&]*&?","$1")
                .replaceAll("&+$","")
                .replaceAll("_sig=md5&?","")
                .replaceAll("([?&]*)version=[^&]*&?","$1")
                .replaceAll("&+$","");
        pool.put(key,value);
    }

    public static String getUrlByKey(String key) {
        return pool.get(key);
    }

    public static Map<?super Observable, String> getAllUrl() {
        // The copy keeps callers from changing the pool through the returned map.
        Map<? super Object, String> urls = new ConcurrentSkipListMap<>();
        urls.putAll(pool);
        return urls;
    }

    public static boolean isContainsKey(String key) {
        return pool.containsKey(key);
    }

    public static boolean isPoolEmpty() {
        return pool.isEmpty();
    }

    public static void removeByKey(String key) {
        pool.remove(key);
    }

    public static void removeValue(String value) {
        Set<? extends Map.Entry<? super String,String>> entries = pool.entrySet();
        // Entries are copied to an array first, so removing keys inside the loop does not disturb
        // the iteration; value must be non-null because equals is called on it.
        Map.Entry<?,String>[] mapArray = new Map.Entry[0];
        mapArray = entries.toArray(mapArray);
        for(int i = mapArray.length - 1; i >= 0; i --) {
            Map.Entry<?,String> mapObject = mapArray[i];
            if(value.equals(mapObject.getValue())) {
                pool.remove(mapObject.getKey());
            }
        }
    }
}
