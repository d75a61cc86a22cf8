// Stand-in for Firebase Crashlytics (no crash service here): reports go to Logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Keys and messages only go to Logcat, not into crash reports as in Crashlytics.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
