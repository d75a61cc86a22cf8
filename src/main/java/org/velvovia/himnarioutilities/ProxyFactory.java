package org.velvovia.himnarioutilities;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * Keeps the one app-wide caching proxy, so every caller sees the same cache.
 */
public class ProxyFactory {
    private static HttpProxyCacheServer proxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
