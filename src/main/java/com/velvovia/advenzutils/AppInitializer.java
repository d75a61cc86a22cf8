/*
 * Application class that sets up shared services once per process. It installs a Picasso
 * singleton, guarded by a flag in GlobalUtilitiesVars, and records any failure to Crashlytics. It
 * then starts Mobile Ads initialization with a no-op completion listener, with failures also
 * recorded. Last, it configures FileDownloader with 15-second connect and read timeouts.
 */
package com.velvovia.advenzutils;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.squareup.picasso.Picasso;

/**
 * Basic MultiDexApplication
 * Initialize some needed services */
public class AppInitializer extends MultiDexApplication {
    public static Context CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // Picasso refuses a second setSingletonInstance call, so the shared flag stops a
            // repeat.
            if(!GlobalUtilitiesVars.picassoInitialized) {
                Picasso.setSingletonInstance(new Picasso.Builder(this).build());
                GlobalUtilitiesVars.picassoInitialized=true;
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().setCustomKey("initError", "Error initing singletons from downloader init");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        try {
            // Starts ad initialization and does not wait for it, since the completion callback
            // does nothing.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // Unlike the two steps above, this setup is not wrapped in a try, so an exception here
        // escapes onCreate. Each timeout is 15,000 ms, which is 15 seconds.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                ))
                .commit();

    }
}
