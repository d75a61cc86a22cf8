package com.talriFen.himnarioacesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: creates the Application, starts SplashActivity from its launcher intent as Android
 * does, follows the activity it starts, prints the texts on screen and saves a PNG of each screen.
 * Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = TestHost.prepare();
        System.out.println("Stand-in server at " + TestHost.server.getAddress());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash, "1-splash");
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity settled the language: "
                + com.velvovia.advenzutils.UtilitiesSettings.getInstance(app).getDefaultLanguage());
        System.out.println("SplashActivity started " + next.getComponent().getClassName() + " with extras " + next.getExtras());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
        TestHost.waitFor(() -> false, 3000);
        show(main, "2-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + "), screen saved to "
                + TestHost.screenshot(activity, name));
        for (String text : TestHost.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
