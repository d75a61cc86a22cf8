/*
 * Drives the backgrounds screen directly, with the extras type and numFondos in its intent. Tests
 * switch to the grid tab, lay it out again and poll the adapter, because items load
 * asynchronously. Files copied under the app's files folder make some backgrounds count as already
 * on disk. The network type is changed through TestHost to reach the mobile-data and offline
 * branches.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;

import java.io.File;
import java.nio.file.Files;

/** The backgrounds screen, as the main screen's drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
    }

    /**
     * numFondos is passed as given. Each open lays the activity out so its tabs, radios and rows
     * have sizes and can be clicked.
     */
    private FondosDownloadsViewActivity open(String type, int count) {
        Intent intent = new Intent(app, FondosDownloadsViewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("numFondos", count);
        FondosDownloadsViewActivity fondos = Robolectric.buildActivity(FondosDownloadsViewActivity.class, intent).setup().get();
        MainScreenTest.layout(fondos);
        return fondos;
    }

    /**
     * Tab 1 holds the grid; a second layout after switching tabs makes the RecyclerView bind its
     * rows.
     */
    private static RecyclerView grid(FondosDownloadsViewActivity fondos) {
        ((TabHost) fondos.findViewById(R.id.tabsContainer)).setCurrentTab(1);
        MainScreenTest.layout(fondos);
        return fondos.findViewById(R.id.downloadsList);
    }

    /**
     * Backgrounds live under the root, then HimnarioAces, then a folder per type: FondosVisor for
     * Viewer and FondosApp for FondosApp in the tests below.
     */
    private static File folder(String root, String name) {
        return new File(root + "/HimnarioAces/" + name);
    }

    @Test
    public void storageTabKeepsTheFolderOfEachType() {
        FondosDownloadsViewActivity fondos = open("Viewer", 6);
        RadioGroup storages = fondos.findViewById(R.id.storageGroup);
        // Two storages are offered: index 0 is the internal files folder and index 1 the external
        // one.
        assertEquals(2, storages.getChildCount());
        ((RadioButton) storages.getChildAt(0)).performClick();
        // Each type keeps its own setting: Viewer writes the Fondo location and FondosApp writes
        // the App location.
        assertEquals(app.getFilesDir().getAbsolutePath(), CommonHimnarioSettings.getInstance(app).getDefaultImagenesFondoStorageLocation());
        fondos = open("FondosApp", 3);
        ((RadioButton) ((RadioGroup) fondos.findViewById(R.id.storageGroup)).getChildAt(1)).performClick();
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), CommonHimnarioSettings.getInstance(app).getDefaultImagenesAppStorageLocation());
    }

    @Test
    public void gridShowsBundledDownloadedAndOfferedBackgrounds() throws Exception {
        CommonHimnarioSettings.getInstance(app).setDefaultImagenesFondoStorageLocation(app.getFilesDir().getAbsolutePath());
        File viewerFolder = folder(app.getFilesDir().getAbsolutePath(), "FondosVisor");
        viewerFolder.mkdirs();
        // The copied file takes the fondo- prefix, the same one the screen's own download writes
        // (fondo-oceano.jpg below).
        Files.copy(new File("stubs/server/files/fondos/Viewer/cielo.jpg").toPath(), new File(viewerFolder, "fondo-cielo.jpg").toPath());
        FondosDownloadsViewActivity fondos = open("Viewer", 6);
        RecyclerView grid = grid(fondos);
        // The grid has two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The count is polled because the adapter may be missing or only partly filled at first; 9
        // is the expected total with the one copied file on disk.
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 9, 10000));
    }

    @Test
    public void mobileDataAsksFirstAndOfflineTellsWhy() throws Exception {
        // On mobile data, opening the grid tab first shows a confirmation dialog.
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        FondosDownloadsViewActivity fondos = open("FondosApp", 3);
        grid(fondos);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // -1 reports no network. The looper is idled so any posted toast is shown before the
        // check.
        TestHost.setNetwork(-1);
        fondos = open("FondosApp", 3);
        grid(fondos);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.internet_needed_for_backgrounds_show_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBackgroundIsDownloadedIntoItsFolderAndDeleted() throws Exception {
        // Points FondosApp's storage at the files folder so the path of the saved file is known.
        CommonHimnarioSettings.getInstance(app).setDefaultImagenesAppStorageLocation(app.getFilesDir().getAbsolutePath());
        FondosDownloadsViewActivity fondos = open("FondosApp", 3);
        RecyclerView grid = grid(fondos);
        // With type FondosApp and a count of 3, the grid fills to 6 items.
        assertTrue(TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6, 10000));
        MainScreenTest.layout(fondos);
        // Row 0 is an offered background, so its download button shows.
        View offered = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, offered.findViewById(R.id.bttDownloadFondo).getVisibility());
        offered.findViewById(R.id.bttDownloadFondo).performClick();
        File saved = new File(folder(app.getFilesDir().getAbsolutePath(), "FondosApp"), "fondo-oceano.jpg");
        // The download runs in the background and lands as fondo-oceano.jpg in the FondosApp
        // folder.
        assertTrue(TestHost.waitFor(saved::isFile, 15000));
        // A new layout makes row 0 rebind, and the test then polls until its delete button becomes
        // visible.
        MainScreenTest.layout(fondos);
        assertTrue(TestHost.waitFor(() -> grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bttDeleteFondo).getVisibility() == View.VISIBLE, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bttDeleteFondo).performClick();
        // Deletion is checked without waiting: right after the click the file is gone and the grid
        // drops from 6 to 5 items.
        assertFalse(saved.exists());
        assertEquals(5, grid.getAdapter().getItemCount());
    }
}
