/*
 * Checks the app's start-up: the Application Robolectric creates is the library's AppInitializer,
 * which has set up Picasso and FileDownloader, and SplashActivity finishes itself and starts
 * MainActivity. launchSplash builds the splash with a given intent, requires that it finishes and
 * returns the intent it started. The language tests set the device locale with @Config qualifiers
 * and read what the splash stored.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.picasso.Picasso;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;

/** The start: AppInitializer's set-up and SplashActivity's hand-over. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Only the singletons and flags are reset; unlike TestHost.prepare, no permissions, network,
     * storage or server are set up.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.resetSingletons();
    }

    /**
     * Returns the next activity intent the splash started, which getNextStartedActivity gives as
     * null if there is none.
     */
    private Intent launchSplash(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void appInitializerSetsUpPicassoAndTheDownloader() {
        Application app = ApplicationProvider.getApplicationContext();
        // Robolectric creates the Application class named in the manifest and runs its onCreate
        // before the test, so these checks see AppInitializer's set-up.
        assertTrue(app instanceof com.velvovia.advenzutils.AppInitializer);
        assertTrue(GlobalUtilitiesVars.picassoInitialized);
        assertNotNull(Picasso.get());
        // create only builds a download task; nothing is started and the address isn't contacted.
        assertNotNull(FileDownloader.getImpl().create("http://127.0.0.1/x"));
    }

    @Test
    public void splashHandsExtrasOnAsStringsToMainActivity() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The int extra 12 reaches MainActivity as the string "12"; a string extra keeps its
        // value.
        launch.putExtra("hymn", 12);
        launch.putExtra("mode", "web");
        Intent next = launchSplash(launch);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("hymn"));
        assertEquals("web", next.getStringExtra("mode"));
    }

    @Test
    @Config(qualifiers = "en")
    public void splashSettlesEnglishWithItsDefaults() {
        launchSplash(new Intent());
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals("en", UtilitiesSettings.getInstance(app).getDefaultLanguage());
        // Starting in English also stores the English defaults: the "Instrumental" audio type and
        // the "MickeCastImgs" hymnal.
        assertEquals("Instrumental", AppSettings.getInstance(app).getDefaultAudioType());
        assertEquals("MickeCastImgs", CommonHimnarioSettings.getInstance(app).getDefaultHimnarioType());
    }

    @Test
    @Config(qualifiers = "fr")
    public void splashFallsBackToSpanishForOtherLanguages() {
        launchSplash(new Intent());
        assertEquals("es", UtilitiesSettings.getInstance(ApplicationProvider.getApplicationContext()).getDefaultLanguage());
    }

    @Test
    @Config(qualifiers = "fr")
    public void splashKeepsTheStoredLanguageWhenTheSystemOneIsOff() {
        Application app = ApplicationProvider.getApplicationContext();
        TestHost.useLanguage(app, "pt");
        launchSplash(new Intent());
        assertEquals("pt", UtilitiesSettings.getInstance(app).getDefaultLanguage());
    }
}
