/*
 * Shared setup and helpers for the downloads tests. setUp builds the main screen and dismisses its
 * start-up dialog, and open reaches the downloads screen through the main screen's own
 * openDownloads. The other helpers press toolbar items, confirm dialogs, check rows on the
 * elements tab and read the progress label, so each test reads as a series of user steps.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.UtilitiesProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloadsViewActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * The downloads screen, opened with the config that the main screen or a viewer builds. Each test
 * that fetches files runs in a class, and so a JVM, of its own: FileDownloader keeps its queues
 * for the process, as it does on Android until the app's process ends.
 */
public abstract class DownloadsScreen {
    protected Application app;
    protected MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user closes the ad that the main screen shows at start-up.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ShadowDialog.getLatestDialog().dismiss();
    }

    protected DownloadsViewActivity open(String type) throws Exception {
        // openDownloads only starts an activity; the test pulls the started intent from the shadow
        // and builds the activity itself.
        main.openDownloads(type);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DownloadsViewActivity downloads = Robolectric.buildActivity(DownloadsViewActivity.class, intent).setup().get();
        MainScreenTest.layout(downloads);
        // The downloaded count is filled in asynchronously. This wait's result is not checked, so
        // after 5 seconds a test may go on with an empty label.
        TestHost.waitFor(() -> !((TextView) downloads.findViewById(R.id.cantidadDescargados)).getText().toString().isEmpty(), 5000);
        return downloads;
    }

    protected static File folder(String type) {
        // Reads the current setting on each call, so the folder follows any storage change a test
        // makes; the key is the type plus StorageLocation.
        return new File(CommonHimnarioSettings.getInstance(ApplicationProvider()).getDefaultStorageLocation(type + "StorageLocation"), "HimnarioAces/" + type);
    }

    /**
     * folder is static and has no app field, so this takes the application from androidx.test.
     */
    protected static Application ApplicationProvider() {
        return androidx.test.core.app.ApplicationProvider.getApplicationContext();
    }

    /**
     * Runs the item's action as if it were chosen from the toolbar menu, with no flags.
     */
    protected static void menu(DownloadsViewActivity downloads, int itemId) {
        ((Toolbar) downloads.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
    }

    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click may post work, and idling the main looper runs that work before the
        // test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void check(DownloadsViewActivity downloads, int row) {
        ((TabHost) downloads.findViewById(R.id.tabsContainer)).setCurrentTab(1);
        // Rows are bound only after the elements tab is shown and laid out; without that,
        // findViewHolderForAdapterPosition returns null.
        MainScreenTest.layout(downloads);
        RecyclerView list = downloads.findViewById(R.id.downloadsList);
        // Clicking the checkbox toggles it, so clicking the same row twice unchecks it.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chkDescarga).performClick();
    }

    protected static String percentage(DownloadsViewActivity downloads) {
        return ((TextView) downloads.findViewById(R.id.percentajeCompleted)).getText().toString();
    }
}
