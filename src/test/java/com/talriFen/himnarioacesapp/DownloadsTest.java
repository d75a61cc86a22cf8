/*
 * Tests the downloads screen without fetching files. It covers storage and quality choices and the
 * settings they write, the downloaded count taken from files on disk, deletion of checked and of
 * all files, help dialogs, the move to the elements tab, and the toasts that refuse a download.
 * Files are set up by copying the stub mp3 into the Cantado folder under the names the screen
 * counts.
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

/** The downloads screen's choices, counts, deletions, help and refusals. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends DownloadsScreen {

    @Test
    public void configurationOffersStoragesAndQualitiesAndCountsWhatIsOnDisk() throws Exception {
        DownloadsViewActivity downloads = open("Cantado");
        RadioGroup storages = downloads.findViewById(R.id.storageGroup);
        assertEquals(2, storages.getChildCount());
        // Index 1 is external memory. Index 0 is the internal files folder, which the next click
        // stores.
        assertTrue(((RadioButton) storages.getChildAt(1)).getText().toString().startsWith("Memoria Externa"));
        ((RadioButton) storages.getChildAt(0)).performClick();
        assertEquals(app.getFilesDir().getAbsolutePath(), CommonHimnarioSettings.getInstance(app).getDefaultStorageLocation("CantadoStorageLocation"));
        ((RadioButton) downloads.findViewById(R.id.rbtCalidadBaja)).performClick();
        // The low-quality radio stores LQ under the type plus Quality.
        assertEquals("LQ", CommonHimnarioSettings.getInstance(app).getDefaultQuality("CantadoQuality"));
        // Its label ends with the size string for low-quality sung files.
        assertTrue(((RadioButton) downloads.findViewById(R.id.rbtCalidadBaja)).getText().toString().endsWith(app.getString(R.string.low_sing_size)));

        folder("Cantado").mkdirs();
        // A low-quality file carries .lq before the extension.
        Files.copy(new File("stubs/server/files/audio.mp3").toPath(), new File(folder("Cantado"), "002.lq.mp3").toPath());
        downloads = open("Cantado");
        // One file out of five gives "1 de 5" and 20%.
        assertEquals("1 de 5 descargados", ((TextView) downloads.findViewById(R.id.cantidadDescargados)).getText().toString());
        assertEquals("20%", percentage(downloads));
        // With an LQ file on disk, the high-quality choice is disabled, and the screen opens on
        // the elements tab.
        assertFalse(downloads.findViewById(R.id.rbtCalidadAlta).isEnabled());
        assertEquals(1, ((TabHost) downloads.findViewById(R.id.tabsContainer)).getCurrentTab());
    }

    @Test
    public void englishOffersOnlyTheLowQuality() throws Exception {
        TestHost.useLanguage(app, "en");
        // Main is rebuilt after switching to English, because the instance from setUp was built in
        // Spanish and open goes through main.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadsViewActivity downloads = open("Instrumental");
        // In English, Instrumental hides the high-quality radio and settles on LQ.
        assertEquals(android.view.View.GONE, downloads.findViewById(R.id.rbtCalidadAlta).getVisibility());
        assertEquals("LQ", CommonHimnarioSettings.getInstance(app).getDefaultQuality("InstrumentalQuality"));
    }

    @Test
    public void selectedAndAllFilesAreDeletedAfterConfirming() throws Exception {
        folder("Cantado").mkdirs();
        // Hymns 001, 002 and 004 are on disk; 003 and 005 are not.
        for (String name : new String[]{"001.mp3", "002.mp3", "004.mp3"}) {
            Files.copy(new File("stubs/server/files/audio.mp3").toPath(), new File(folder("Cantado"), name).toPath());
        }
        DownloadsViewActivity downloads = open("Cantado");
        // Row 1 is hymn 002, the only one the selection deletes.
        check(downloads, 1);
        menu(downloads, R.id.menu_delete_selected);
        confirm();
        assertFalse(new File(folder("Cantado"), "002.mp3").exists());
        assertTrue(new File(folder("Cantado"), "001.mp3").exists());
        menu(downloads, R.id.menu_delete_all);
        confirm();
        // Deleting all is waited on, while the deletion of the selection above was checked at
        // once.
        assertTrue(TestHost.waitFor(() -> !new File(folder("Cantado"), "001.mp3").exists() && !new File(folder("Cantado"), "004.mp3").exists(), 5000));
    }

    @Test
    public void helpTextsAndTheMoveToTheElementsTab() throws Exception {
        DownloadsViewActivity downloads = open("Cantado");
        downloads.findViewById(R.id.txtQuality).performClick();
        // The quality label opens a help dialog; the storage and count labels are only clicked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        downloads.findViewById(R.id.txtStorage).performClick();
        downloads.findViewById(R.id.cantidadDescargados).performClick();
        menu(downloads, R.id.menu_elements_tab);
        assertEquals(1, ((TabHost) downloads.findViewById(R.id.tabsContainer)).getCurrentTab());
    }

    @Test
    public void downloadsAreRefusedWithoutSelectionQualityOrConnection() throws Exception {
        DownloadsViewActivity downloads = open("Cantado");
        menu(downloads, R.id.downloadSelectedBtt);
        assertEquals(app.getString(R.string.select_element_to_download_text), ShadowToast.getTextOfLatestToast());
        // An empty quality makes the next attempt fail with the quality message, even with a row
        // checked.
        CommonHimnarioSettings.getInstance(app).setDefaultQuality("", "CantadoQuality");
        check(downloads, 0);
        menu(downloads, R.id.downloadSelectedBtt);
        assertEquals(app.getString(R.string.file_quality_select_text), ShadowToast.getTextOfLatestToast());
        // Offline, the same attempt is refused with the connection message.
        TestHost.setNetwork(-1);
        menu(downloads, R.id.downloadSelectedBtt);
        assertEquals(app.getString(R.string.descarga_archivos_text), ShadowToast.getTextOfLatestToast());
        TestHost.setNetwork(ConnectivityManager.TYPE_WIFI);
    }
}
