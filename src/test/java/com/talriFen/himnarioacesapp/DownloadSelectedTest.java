/*
 * Checks rows 0 and 3 on the AlternateImgs screen and starts the selected download, waiting for
 * 100%. It then finds each hymn's image on disk and checks that the hymn is marked as downloaded.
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

/** Downloading the checked rows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSelectedTest extends DownloadsScreen {

    @Test
    public void selectedRowsAreFetchedFromTheServerAndShowAsDownloaded() throws Exception {
        DownloadsViewActivity downloads = open("AlternateImgs");
        check(downloads, 0);
        // Rows are zero-based: 0 is hymn 001 and 3 is hymn 004, matching the folders checked
        // below.
        check(downloads, 3);
        menu(downloads, R.id.downloadSelectedBtt);
        // No confirm call comes before this wait, so starting the selected download needs no
        // dialog.
        assertTrue(TestHost.waitFor(() -> percentage(downloads).equals("100%"), 20000));
        assertTrue(new File(folder("AlternateImgs"), "001/02.jpg").isFile());
        assertTrue(new File(folder("AlternateImgs"), "004/01.jpg").isFile());
        // Index 3 in main's provider is the same hymn as row 3, so the list on disk and the hymn
        // object agree.
        assertTrue(main.provider.himnos.get(3).isDownloaded(app, "AlternateImgs"));
    }
}
