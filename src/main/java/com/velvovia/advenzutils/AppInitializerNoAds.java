/*
 * Application class with the same startup as AppInitializer but no ad initialization. It installs
 * the Picasso singleton once, guarded by the shared flag and with failures recorded to
 * Crashlytics, then sets up FileDownloader with the same 15-second timeouts.
 */
package com.velvovia.advenzutils;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.squareup.picasso.Picasso;

/**
 * Basic MultiDexApplication
 * Initialize some needed services */
public class AppInitializerNoAds extends MultiDexApplication {


    @Override
    public void onCreate() {
        super.onCreate();


        try {
            // Uses the same GlobalUtilitiesVars flag as AppInitializer, so whichever runs first
            // installs Picasso.
            if (!GlobalUtilitiesVars.picassoInitialized) {
                Picasso.setSingletonInstance(new Picasso.Builder(this).build());
                GlobalUtilitiesVars.picassoInitialized = true;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("initError", "Error initing singletons from downloader init");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }


        // Timeouts are in milliseconds; an exception here is not caught.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .commit();

    }
}
