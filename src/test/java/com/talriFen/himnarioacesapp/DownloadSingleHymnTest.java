/*
 * Taps the third hymn, presses the viewer's download-alone button and builds the downloads screen
 * from the intent the viewer started. That screen downloads the single hymn by itself and
 * finishes. The hymn then counts as downloaded for the default audio type.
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

/** A viewer's one hymn, downloaded at once. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSingleHymnTest extends DownloadsScreen {

    @Test
    public void aViewersSingleHymnDownloadsAtOnceAndTheScreenCloses() throws Exception {
        // The main screen is laid out first so that its list rows exist to be tapped.
        MainScreenTest.layout(main);
        HimnoTextSlideViewActivity viewer = Robolectric.buildActivity(HimnoTextSlideViewActivity.class, MainScreenTest.tapHymn(main, 2)).setup().get();
        viewer.findViewById(R.id.bttDownloadAlone).performClick();
        // The intent is taken from the viewer, so the screen gets the viewer's configuration
        // rather than the main screen's.
        DownloadsViewActivity downloads = Robolectric.buildActivity(DownloadsViewActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        // Finishing signals completion; no menu item or confirmation is used.
        assertTrue(TestHost.waitFor(downloads::isFinishing, 20000));
        assertTrue(main.provider.himnos.get(2).isDownloaded(app, AppSettings.getInstance(app).getDefaultAudioType()));
    }
}
