/*
 * Confirms the download-all menu item on the NotesImgs screen and waits up to a minute for the
 * progress label to reach 100%. It then checks that one image of hymn 005 is on disk.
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

/** Downloading the whole hymnal. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAllTest extends DownloadsScreen {

    @Test
    public void downloadAllIsConfirmedAndFetchesEveryElement() throws Exception {
        DownloadsViewActivity downloads = open("NotesImgs");
        // This item asks for confirmation first; confirm presses the positive button and runs the
        // looper.
        menu(downloads, R.id.menu_download_all);
        confirm();
        // On timeout the message shows the last percentage and the last toast, which tells a
        // stalled download from an error.
        assertTrue("reached " + percentage(downloads) + ", last message: " + ShadowToast.getTextOfLatestToast(),
                TestHost.waitFor(() -> percentage(downloads).equals("100%"), 60000));
        // Images go in a folder per hymn, named by its three-digit number.
        assertTrue(new File(folder("NotesImgs"), "005/005b.jpg").isFile());
    }
}
