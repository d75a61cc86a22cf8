/*
 * Starts a download of one checked Cantado row and cancels it in two ways, each confirmed in a
 * dialog: once through the cancel menu item and once through Back. Either way the screen finishes.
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloadsViewActivity;

import java.io.File;
import java.nio.file.Files;

/** Cancelling a running download, from the menu or with Back. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest extends DownloadsScreen {

    @Test
    public void aRunningDownloadIsCancelledFromTheMenuOrBack() throws Exception {
        DownloadsViewActivity downloads = open("Cantado");
        check(downloads, 1);
        menu(downloads, R.id.downloadSelectedBtt);
        // Cancel is requested right after the start, while the download is still running.
        menu(downloads, R.id.menu_cancel_download);
        confirm();
        assertTrue(downloads.isFinishing());
        // The cancel path reports itself in a toast.
        assertEquals(app.getString(R.string.result_text_cancel_download), ShadowToast.getTextOfLatestToast());
        // A fresh screen and a different row mean the second cancel acts on a new download.
        downloads = open("Cantado");
        check(downloads, 2);
        menu(downloads, R.id.downloadSelectedBtt);
        // Back during a download does not close the screen at once; it shows a dialog first.
        downloads.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertTrue(downloads.isFinishing());
    }
}
