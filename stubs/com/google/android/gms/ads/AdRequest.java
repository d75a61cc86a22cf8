// Stand-in for Google Mobile Ads (no ad service here): an ad request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /**
     * With no ad service, every load fails, as a real one does: later, on the main thread, to the
     * listener set by then.
     */
    void failLater(final Supplier<AdListener> listenerNow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = listenerNow.get();
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "No ad service on this host"));
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
