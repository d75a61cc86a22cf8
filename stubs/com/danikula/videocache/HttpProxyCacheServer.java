// Stand-in for danikula's HttpProxyCacheServer (not served here): instead of a local proxy it
// hands out the URL to play and copies the URL's bytes into a cache file beside it; once the copy
// is whole, the URL counts as cached and its file:// URI can be given.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Set<String> caching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        cacheRoot.mkdirs();
    }

    /**
     * Names the file with the hex of the URL's hashCode, plus the text from the last dot when that
     * dot follows the last slash; the library instead uses an MD5 of the URL, so here two URLs
     * with equal hash codes share a file.
     */
    File cacheFile(String url) {
        String name = Integer.toHexString(url.hashCode());
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/')) {
            name += url.substring(dot);
        }
        return new File(cacheRoot, name);
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        startCaching(url);
        return url;
    }

    private void startCaching(final String url) {
        synchronized (caching) {
            if (!caching.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = cacheFile(url);
                File partial = new File(target.getPath() + ".download");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    partial.renameTo(target);
                } catch (Exception ex) {
                    partial.delete();
                } finally {
                    synchronized (caching) {
                        caching.remove(url);
                    }
                }
            }
        }).start();
    }
}
