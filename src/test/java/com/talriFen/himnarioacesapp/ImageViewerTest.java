/*
 * Exercises HimnoImageSlideViewActivity the way the hymn list launches it. setUp selects Spanish,
 * sung audio and the alternate-images hymnal, then starts a laid-out MainActivity. open taps a row
 * there, builds the viewer from the intent the tap started and lays it out, so the hymnal type
 * saved at tap time decides what opens. Helpers read the slider's page count and the picture under
 * the pager's scroll offset. TestHost.waitFor polls for image loading, audio and toasts that
 * arrive later. Several tests read the static GlobalVars and AudioPlayer state the viewer leaves
 * behind.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.navigation.NavigationView;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The image viewers, opened from the hymn list with the alternate-images or notes hymnal. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
        AppSettings.getInstance(app).setDefaultAudioType("Cantado");
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("AlternateImgs");
        main = MainScreenTest.startLaidOut();
    }

    /**
     * Idling the main looper runs whatever the tap posted, such as a connection dialog, before the
     * intent is returned.
     */
    private Intent tap(int position) {
        Intent intent = MainScreenTest.tapHymn(main, position);
        shadowOf(Looper.getMainLooper()).idle();
        return intent;
    }

    private ActivityController<HimnoImageSlideViewActivity> open(int position) {
        ActivityController<HimnoImageSlideViewActivity> controller = Robolectric.buildActivity(HimnoImageSlideViewActivity.class, tap(position)).setup();
        // Without a layout the pager's children have no positions, and shownPicture could not
        // match any of them to the scroll offset.
        MainScreenTest.layout(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static int pages(HimnoImageSlideViewActivity viewer) {
        ViewPagerEx pager = viewer.findViewById(R.id.daimajia_slider_viewpager);
        // The adapter loops its pages; getRealCount gives the hymn's actual page count rather than
        // the looped count the pager sees.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    /** The picture of the page the slider shows: the pager's child under its scroll position, or null for a black page. */
    static ImageView shownPicture(HimnoImageSlideViewActivity viewer) {
        MainScreenTest.layout(viewer);
        ViewPagerEx pager = viewer.findViewById(R.id.daimajia_slider_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // An exact match is required, so a page caught mid-scroll matches no child and the
            // method returns null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.daimajia_slider_image);
            }
        }
        return null;
    }

    private static void assertEachMoveShowsAPicture(HimnoImageSlideViewActivity viewer) throws Exception {
        SliderLayout slider = viewer.findViewById(R.id.slider);
        // Starting from page 0, the test makes three backward moves and then two forward ones, so
        // the slider crosses its wrap-around point both ways. Every page reached must get a
        // drawable within ten seconds.
        for (int move = 0; move < 5; move++) {
            if (move < 3) {
                slider.movePrevPosition(false);
            } else {
                slider.moveNextPosition(false);
            }
            assertTrue("move " + move, TestHost.waitFor(() -> shownPicture(viewer) != null && shownPicture(viewer).getDrawable() != null, 10000));
        }
    }

    @Test
    public void everyPageShowsItsPictureAfterAMove() throws Exception {
        HimnoImageSlideViewActivity viewer = open(0).get();
        // Hymn 1 has two timed stanzas, so its alternate images give three pages: a title page
        // plus one page per stanza.
        assertEquals(3, pages(viewer));
        assertTrue(TestHost.waitFor(() -> shownPicture(viewer).getDrawable() != null, 10000));
        assertEquals(View.GONE, ((View) shownPicture(viewer).getParent()).findViewById(R.id.loading_bar).getVisibility());
        assertEachMoveShowsAPicture(viewer);
        ((NavigationView) viewer.findViewById(R.id.right_drawer)).getMenu().performIdentifierAction(R.id.nav_anim_cube, 0);
        // After the cube transition is picked from the drawer, every move must still show a
        // picture.
        assertEachMoveShowsAPicture(viewer);
        // Switching to the notes hymnal before the next tap makes the list open the notes pages;
        // hymn 2 has two of them.
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("NotesImgs");
        HimnoImageSlideViewActivity notes = open(1).get();
        assertEquals(2, pages(notes));
        assertEachMoveShowsAPicture(notes);
    }

    @Test
    public void downloadedPagesAndNotesAreShownFromTheirFolder() throws Exception {
        CommonHimnarioSettings.getInstance(app).setDefaultStorageLocation(app.getFilesDir().getAbsolutePath(), "NotasStorageLocation");
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("NotesImgs");
        // The notes pages are looked up in HimnarioAces/NotesImgs under the storage location, in a
        // folder named by the padded number, here holding 002a.jpg and 002b.jpg.
        File folder = new File(app.getFilesDir(), "HimnarioAces/NotesImgs/002");
        folder.mkdirs();
        for (String id : new String[]{"002a", "002b"}) {
            Files.copy(new File("stubs/server/files/note.jpg").toPath(), new File(folder, id + ".jpg").toPath());
        }
        // With no network, the viewer still opens and shows both pages, so it reads them from that
        // folder.
        TestHost.setNetwork(-1);
        HimnoImageSlideViewActivity viewer = open(1).get();
        assertEquals(2, pages(viewer));
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void mobileDataAsksFirstAndOfflineClosesWithAMessage() throws Exception {
        // On mobile data, the tap shows a dialog first.
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        tap(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Offline, with nothing downloaded, the same tap opens the text viewer instead.
        TestHost.setNetwork(-1);
        Intent intent = tap(0);
        assertEquals(HimnoTextSlideViewActivity.class.getName(), intent.getComponent().getClassName());
        TestHost.setNetwork(-1);
        // Started directly, without the list's check, the viewer finds neither a connection nor
        // images, so it shows a toast and finishes.
        Intent direct = new Intent(app, HimnoImageSlideViewActivity.class);
        direct.putExtra("Type", "AlternateImgs");
        direct.putExtra("HimPassed", main.provider.himnos.get(0));
        HimnoImageSlideViewActivity viewer = Robolectric.buildActivity(HimnoImageSlideViewActivity.class, direct).setup().get();
        assertEquals(viewer.getString(R.string.images_not_downloaded_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    /**
     * Sends one touch event at the centre of the slider container, then advances the main looper
     * clock by holdMs. Gesture timing therefore sees that much time pass before the next event.
     */
    private static void touch(HimnoImageSlideViewActivity viewer, int action, long holdMs) {
        View container = viewer.findViewById(R.id.hackyLayoutSliderContainer);
        int[] at = new int[2];
        container.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + container.getWidth() / 2f, at[1] + container.getHeight() / 2f, 0);
        viewer.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    }

    @Test
    public void tapOverThePictureTogglesTheBarsAndDoubleTapZooms() throws Exception {
        HimnoImageSlideViewActivity viewer = open(0).get();
        assertTrue(TestHost.waitFor(() -> shownPicture(viewer).getDrawable() != null, 10000));
        View controls = viewer.findViewById(R.id.audioPlayHolder);
        int before = controls.getVisibility();
        // A down, an up and then 400 ms of quiet count as a single tap, which toggles the bars.
        // The pause is longer than Android's default 300 ms double-tap timeout.
        touch(viewer, MotionEvent.ACTION_DOWN, 50);
        touch(viewer, MotionEvent.ACTION_UP, 400);
        assertEquals(before == View.VISIBLE ? View.GONE : View.VISIBLE, controls.getVisibility());
        // If the first tap hid the bars, a second single tap shows them again, so the double tap
        // below starts with the bars visible.
        if (controls.getVisibility() != View.VISIBLE) {
            touch(viewer, MotionEvent.ACTION_DOWN, 50);
            touch(viewer, MotionEvent.ACTION_UP, 400);
        }
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The second down comes 100 ms after the first up, inside the double-tap window. This pair
        // is a double tap: it must zoom the picture past 1.5 and leave the bars shown.
        touch(viewer, MotionEvent.ACTION_DOWN, 50);
        touch(viewer, MotionEvent.ACTION_UP, 100);
        touch(viewer, MotionEvent.ACTION_DOWN, 50);
        touch(viewer, MotionEvent.ACTION_UP, 400);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(TestHost.waitFor(() -> ((PhotoView) shownPicture(viewer)).getScale() > 1.5f, 5000));
        // Ten and a half seconds without a touch must be enough for the bars to hide by
        // themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void audioPlaysAndNextAsksTheMainScreenForTheNextHymn() throws Exception {
        HimnoImageSlideViewActivity viewer = open(3).get();
        viewer.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(TestHost.waitFor(() -> AudioPlayer.isPlaying, 10000));
        // Next must close the viewer and leave three things in GlobalVars for the main screen: the
        // zero-based index 4 of hymn 5, the viewer type and a flag to start playing.
        viewer.findViewById(R.id.btnPlayNext).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(4, GlobalVars.hymIdxNavigated);
        assertEquals("AlternateImgs", GlobalVars.viewType);
        assertTrue(GlobalVars.startWithPlaying);
        // Resuming the main screen reads those values and starts the viewer on hymn 5.
        main.onResume();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("5", ((Himno) next.getSerializableExtra("HimPassed")).getNumeroHimno());
    }

    @Test
    public void englishAudioWithAutomaticSlidesWarnsOnceThatTheHymnHasNoTimes() throws Exception {
        // The English index has no stanza times for hymn 1, so with instrumental audio and
        // automatic slides, pressing play must warn with the null_times toast. A new main screen
        // is started so the list loads in English.
        TestHost.useLanguage(app, "en");
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("AlternateImgs");
        AppSettings.getInstance(app).setDefaultAudioType("Instrumental");
        CommonHimnarioSettings.getInstance(app).setAutomaticSlideOn(true);
        main = MainScreenTest.startLaidOut();
        HimnoImageSlideViewActivity viewer = open(0).get();
        viewer.findViewById(R.id.btnPlayPause).performClick();
        String noTimes = viewer.getString(R.string.null_times);
        assertTrue(TestHost.waitFor(() -> ShadowToast.showedToast(noTimes), 10000));
        int shown = ShadowToast.shownToastCount();
        // A waitFor whose condition never holds is simply a 300 ms pause. The toast count must not
        // grow during it, so the warning is shown once.
        TestHost.waitFor(() -> false, 300);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void sequentialPlayFromTheLastHymnQueuesIt() throws Exception {
        AppSettings.getInstance(app).setDefaultPlayMode("Sequential");
        // Position 4 is the last hymn, so sequential play queues only hymn 5 itself.
        HimnoImageSlideViewActivity viewer = open(4).get();
        viewer.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(TestHost.waitFor(() -> AudioPlayer.isPlaying, 10000));
        assertEquals(1, AudioPlayer.AudiosInQueue.size());
        assertEquals("5", AudioPlayer.AudiosInQueue.get(0).getIndentifier());
    }

    @Test
    public void slideAloneTurnsToEachStanzaPageInTime() throws Exception {
        CommonHimnarioSettings.getInstance(app).setAutomaticSlideOn(true);
        HimnoImageSlideViewActivity viewer = open(0).get();
        SliderLayout slider = viewer.findViewById(R.id.slider);
        assertEquals(0, slider.getCurrentPosition());
        // Hymn 1's stanzas start at 3.0 s and 16.4 s; slide-alone starts its clock at the first.
        viewer.findViewById(R.id.bttSlideAlone).performClick();
        // The clock starts at the first stanza's time, so the first turn, to page 1, must come
        // within a few seconds.
        assertTrue(TestHost.waitFor(() -> slider.getCurrentPosition() == 1, 5000));
        // Twelve more seconds stay short of the 13.4 s between stanzas (16.4 minus 3.0), so the
        // slider must still be on page 1. The real sleep and idle let work posted from another
        // thread reach the looper before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slider.getCurrentPosition());
        // Two more seconds bring the total to 14 s, past 13.4 s, so the turn to page 2 must
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestHost.waitFor(() -> slider.getCurrentPosition() == 2, 5000));
    }

    @Test
    public void downloadButtonAndFavouriteToggle() {
        HimnoImageSlideViewActivity viewer = open(1).get();
        // Position 1 is hymn 2, so marking it favourite stores ",2,". The download button then
        // asks the downloads screen to fetch id 1, the zero-based id of hymn 2.
        shadowOf(viewer).clickMenuItem(R.id.menu_add_favorite);
        assertEquals(",2,", AppSettings.getInstance(app).getFavoriteCSVList());
        viewer.findViewById(R.id.bttDownloadAlone).performClick();
        Intent downloads = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DownloadsViewActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("[1]", ((DownloaderConfig) downloads.getSerializableExtra("Configs")).getIdsToAutoDownload().toString());
    }

    @Test
    public void drawerSwitchesViewsAndTransitions() {
        HimnoImageSlideViewActivity viewer = open(0).get();
        NavigationView drawer = viewer.findViewById(R.id.right_drawer);
        drawer.getMenu().performIdentifierAction(R.id.nav_anim_cube, 0);
        assertEquals("CuboAnimationType", CommonHimnarioSettings.getInstance(app).getDefaultAnimation());
        drawer.getMenu().performIdentifierAction(R.id.menu_text_him, 0);
        Intent text = shadowOf(viewer).getNextStartedActivity();
        assertEquals(HimnoTextSlideViewActivity.class.getName(), text.getComponent().getClassName());
        // The text entry started another screen, so a fresh viewer is opened to try the notes
        // entry, which must start a screen with Type NotesImgs.
        viewer = open(0).get();
        ((NavigationView) viewer.findViewById(R.id.right_drawer)).getMenu().performIdentifierAction(R.id.menu_notas_him, 0);
        Intent notes = shadowOf(viewer).getNextStartedActivity();
        assertNotNull(notes);
        assertEquals("NotesImgs", notes.getStringExtra("Type"));
    }
}
