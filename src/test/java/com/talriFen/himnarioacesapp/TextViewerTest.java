/*
 * Drives the text viewer, HimnoTextSlideViewActivity, as it is opened by tapping a hymn on a
 * laid-out MainActivity. Touches go straight to the drawer layout's touch listener, and timed work
 * runs only when the main looper's clock is moved by hand. setUp prepares the host with Spanish
 * and the "Cantado" audio type before the main screen starts. open(position) turns the tap's
 * intent into a viewer that is set up, laid out and idled. The tests check the stanzas, swipes,
 * pinch, the tap-toggled bars, the audio and play-mode buttons, the automatic slide's timing,
 * downloads, favourites, the side drawer, and what pausing records in GlobalVars.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;

import java.time.Duration;

/** The text viewer, opened from the hymn list as the app does. */
@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {
    private Application app;
    /**
     * One laid-out main screen per test; each open() taps its hymn list.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
        // Stored before the main screen starts, so the first audio-type switch goes to
        // "Instrumental" and the download settings report "Cantado".
        AppSettings.getInstance(app).setDefaultAudioType("Cantado");
        main = MainScreenTest.startLaidOut();
    }

    /**
     * Each call taps the hymn again and builds a new viewer, so settings changed before a call
     * show in the new screen.
     */
    private ActivityController<HimnoTextSlideViewActivity> open(int position) {
        Intent intent = MainScreenTest.tapHymn(main, position);
        ActivityController<HimnoTextSlideViewActivity> controller = Robolectric.buildActivity(HimnoTextSlideViewActivity.class, intent).setup();
        MainScreenTest.layout(controller.get());
        // Runs the messages posted during set-up, so the first slide is on screen before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String stanza(Activity viewer) {
        // In slide mode this is the slide now shown; the first slide is the number and title.
        return ((TextView) viewer.findViewById(R.id.txtEstrofa)).getText().toString();
    }

    private static void elapse(long ms) {
        // Moves the main looper's clock on by ms and runs each message that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A quick horizontal swipe across the viewer, from one x to another. */
    private static void swipe(Activity viewer, float fromX, float toX) {
        View drawer = viewer.findViewById(R.id.himDrawerLayout);
        View.OnTouchListener listener = shadowOf(drawer).getOnTouchListener();
        long now = SystemClock.uptimeMillis();
        // The finger goes down at fromX and lifts 50 ms later at toX, both at y 900; 900 to 100
        // moves forward a slide, 100 to 900 moves back.
        listener.onTouch(drawer, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 900, 0));
        listener.onTouch(drawer, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 900, 0));
        // Gives posted work a second of looper time before the slide is read.
        elapse(1000);
    }

    private static void navigate(Activity viewer, int itemId) {
        NavigationView drawer = viewer.findViewById(R.id.right_drawer);
        // Runs the drawer menu item as if the user chose it, then idles the looper to run what it
        // posted.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hymnShowsTitleThenStanzasOrTheWholeTextWithItsBackground() throws Exception {
        HimnoTextSlideViewActivity viewer = open(0).get();
        assertEquals("1 | Alabanza al Creador", stanza(viewer));
        assertEquals(CommonHimnarioSettings.getInstance(app).getDefaultTextColor(), ((TextView) viewer.findViewById(R.id.txtEstrofa)).getCurrentTextColor());
        // Vertical reading with an image background; the next hymn is opened anew so the new
        // screen uses both.
        CommonHimnarioSettings.getInstance(app).setDefaultReadMode("Vertical");
        CommonHimnarioSettings.getInstance(app).setDefaultBackgroundType("Image");
        viewer = open(1).get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.verticalScroller).getVisibility());
        String whole = ((TextView) viewer.findViewById(R.id.txtVerticalEstrofas)).getText().toString();
        assertTrue(whole.contains("Tu palabra es lumbrera") && whole.contains("mi alma descansará."));
        android.widget.ImageView background = viewer.findViewById(R.id.imgBackground);
        // The background arrives through the looper, so waitFor runs the looper for up to 15 s
        // until a drawable is set.
        assertTrue(TestHost.waitFor(() -> background.getDrawable() != null, 15000));
    }

    @Test
    public void swipesMoveBetweenStanzasAndWrap() {
        HimnoTextSlideViewActivity viewer = open(0).get();
        // Forward from the title to the first stanza; then two swipes back pass the title and wrap
        // to the end, which lands on "Los cielos cuentan su poder".
        swipe(viewer, 900, 100);
        assertTrue(stanza(viewer).startsWith("Cantemos hoy con gratitud"));
        swipe(viewer, 100, 900);
        swipe(viewer, 100, 900);
        assertTrue(stanza(viewer).startsWith("Los cielos cuentan su poder"));
    }

    @Test
    public void pinchResizesTheTextAndKeepsTheSize() {
        HimnoTextSlideViewActivity viewer = open(0).get();
        int before = CommonHimnarioSettings.getInstance(app).getDefaultTextSize();
        View drawer = viewer.findViewById(R.id.himDrawerLayout);
        View.OnTouchListener listener = shadowOf(drawer).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The two fingers start 80 px apart (500 and 580), then spread to 280, 480 and 580 px; the
        // growing span reads as zooming in.
        float[][] spans = {{500, 580}, {500, 580}, {400, 680}, {300, 780}, {250, 830}};
        // The second event adds finger 1, with its pointer index in the action's index bits; the
        // first event carries one pointer and the rest carry two.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = spans[i][0];
            coords[0].y = 900;
            coords[1].x = spans[i][1];
            coords[1].y = 900;
            // The events share the down time t and come 20 ms apart.
            listener.onTouch(drawer, MotionEvent.obtain(t, t + i * 20, actions[i], i == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Only a rise is required, not a particular size.
        assertTrue(CommonHimnarioSettings.getInstance(app).getDefaultTextSize() > before);
    }

    @Test
    public void tapShowsOrHidesTheBarsWhichHideAgainAfterTenSeconds() {
        HimnoTextSlideViewActivity viewer = open(0).get();
        View controls = viewer.findViewById(R.id.audioPlayHolder);
        // The bars' starting state isn't fixed, so the test records it; a tap that shows them must
        // be followed by GONE after 10.5 s, past the ten seconds.
        boolean shown = controls.getVisibility() == View.VISIBLE;
        viewer.OnSingleTap();
        assertEquals(!shown, controls.getVisibility() == View.VISIBLE);
        if (!shown) {
            elapse(10500);
            assertEquals(View.GONE, controls.getVisibility());
        }
        viewer.OnSingleTap();
        assertEquals(View.VISIBLE, controls.getVisibility());
        elapse(10500);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void audioTypeSwitchIsRefusedForPortugueseAndPlayModeCycles() {
        HimnoTextSlideViewActivity viewer = open(0).get();
        viewer.findViewById(R.id.bttAudioTypeChange).performClick();
        // Starting from "Cantado", the first press stores "Instrumental".
        assertEquals("Instrumental", AppSettings.getInstance(app).getDefaultAudioType());
        viewer.findViewById(R.id.bttPlayMode).performClick();
        // Each press moves the play mode one step: "Random", then "Sequential", then "Single".
        assertEquals("Random", AppSettings.getInstance(app).getDefaultPlayMode());
        viewer.findViewById(R.id.bttPlayMode).performClick();
        assertEquals("Sequential", AppSettings.getInstance(app).getDefaultPlayMode());
        viewer.findViewById(R.id.bttPlayMode).performClick();
        assertEquals("Single", AppSettings.getInstance(app).getDefaultPlayMode());
        // Portuguese is stored while the viewer is open; the next audio-type press shows the
        // only_audio_type_for_languaje toast.
        UtilitiesSettings.getInstance(app).setDefaultLanguage("pt");
        viewer.findViewById(R.id.bttAudioTypeChange).performClick();
        assertEquals(viewer.getString(R.string.only_audio_type_for_languaje), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideAloneHighlightsTheWordsAndSlidesTheStanzas() {
        // Karaoke is on before the viewer opens, so the words get highlight spans.
        CommonHimnarioSettings.getInstance(app).setKareokeOn(true);
        HimnoTextSlideViewActivity viewer = open(0).get();
        viewer.findViewById(R.id.bttSlideAlone).performClick();
        // After 3.5 s the first stanza is shown and some of its text carries CharacterStyle spans.
        elapse(3500);
        CharSequence text = ((TextView) viewer.findViewById(R.id.txtEstrofa)).getText();
        assertTrue(text.toString().startsWith("Cantemos hoy con gratitud"));
        assertTrue(((Spanned) text).getSpans(0, text.length(), CharacterStyle.class).length > 0);
        // At 17 s the second stanza is shown.
        elapse(13500);
        assertTrue(stanza(viewer).startsWith("Los cielos cuentan su poder"));
        // After the previous-word button, the next-word button is shown.
        viewer.findViewById(R.id.btnPreviousAutomaticWord).performClick();
        elapse(100);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnNextAutomaticWord).getVisibility());
    }

    @Test
    public void slideAloneTurnsTheStanzaAThirdOfTheWayToItsFirstWord() throws Exception {
        HimnoTextSlideViewActivity viewer = open(0).get();
        viewer.findViewById(R.id.bttSlideAlone).performClick();
        // Short real sleeps between looper steps give work on other threads time to run, as
        // TestHost.waitFor does.
        Thread.sleep(100);
        elapse(1000);
        // The clock starts at the first word, 3.0 s. The first stanza's last word is at 13.8 s and
        // the second stanza's first at 16.4 s, so the stanza turns at 14.67 s.
        elapse(10600);
        Thread.sleep(300);
        // After 1000 + 10600 ms the song clock stands at 3.0 + 11.6 = 14.6 s, just short of the
        // turn; fifteen 10 ms steps bring it to 14.75 s.
        for (int step = 0; step < 15; step++) {
            elapse(10);
            Thread.sleep(10);
        }
        assertTrue(stanza(viewer).startsWith("Los cielos cuentan su poder"));
    }

    @Test
    public void karaokeWithoutAutomaticSlideStaysOnTheStanzaShown() throws Exception {
        CommonHimnarioSettings.getInstance(app).setKareokeOn(true);
        // With the automatic slide off, 25 s of clock run well past the 14.67 s turn, yet the
        // first stanza must still be shown.
        CommonHimnarioSettings.getInstance(app).setAutomaticSlideOn(false);
        HimnoTextSlideViewActivity viewer = open(0).get();
        viewer.findViewById(R.id.bttSlideAlone).performClick();
        // One real 40 ms sleep and one looper second per step, for 25 steps.
        for (int second = 0; second < 25; second++) {
            Thread.sleep(40);
            elapse(1000);
        }
        Thread.sleep(100);
        elapse(100);
        assertTrue(stanza(viewer).startsWith("Cantemos hoy con gratitud"));
    }

    @Test
    public void downloadButtonOpensTheDownloadsForThisHymn() {
        // The download button starts the downloads screen with a DownloaderConfig in the "Configs"
        // extra.
        HimnoTextSlideViewActivity viewer = open(2).get();
        viewer.findViewById(R.id.bttDownloadAlone).performClick();
        Intent downloads = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DownloadsViewActivity.class.getName(), downloads.getComponent().getClassName());
        DownloaderConfig config = (DownloaderConfig) downloads.getSerializableExtra("Configs");
        // It asks to download id 2 at once, to close when done, to use the "Cantado" type from
        // setUp, and lists five elements.
        assertEquals("[2]", config.getIdsToAutoDownload().toString());
        assertTrue(config.isCloseAfterDownload());
        assertEquals("Cantado", config.getType());
        assertEquals(5, config.getDownloadElements().size());
    }

    @Test
    public void favouriteAndSingListTogglesKeepTheirCsv() {
        HimnoTextSlideViewActivity viewer = open(1).get();
        shadowOf(viewer).clickMenuItem(R.id.menu_add_favorite);
        shadowOf(viewer).clickMenuItem(R.id.menu_add_playlist);
        // Lists are stored with a comma before and after each id, so contains(",2,") matches the
        // whole id 2 and not, say, 12.
        assertEquals(",2,", AppSettings.getInstance(app).getFavoriteCSVList());
        assertEquals(",2,", AppSettings.getInstance(app).getPlaylistCSV());
        // Once the hymn is a favourite, the menu item's title changes to delete_from_favorites; a
        // second click removes the id.
        assertEquals(viewer.getString(R.string.delete_from_favorites), ((androidx.appcompat.widget.Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_add_favorite).getTitle().toString());
        shadowOf(viewer).clickMenuItem(R.id.menu_add_favorite);
        assertFalse(AppSettings.getInstance(app).getFavoriteCSVList().contains(",2,"));
    }

    @Test
    public void drawerSwitchesViewsAndChangesTheDisplay() {
        HimnoTextSlideViewActivity viewer = open(0).get();
        // Opens the right drawer before its items are run.
        shadowOf(viewer).clickMenuItem(R.id.sidemenu);
        navigate(viewer, R.id.nav_lecture_mode_full);
        assertEquals("Vertical", CommonHimnarioSettings.getInstance(app).getDefaultReadMode());
        navigate(viewer, R.id.nav_bk_imagen_type);
        assertEquals("Image", CommonHimnarioSettings.getInstance(app).getDefaultBackgroundType());
        // The text-shadow checkbox is the menu item's action view; clicking it flips the stored
        // flag.
        CheckBox shadow = (CheckBox) ((NavigationView) viewer.findViewById(R.id.right_drawer)).getMenu().findItem(R.id.nav_active_shadow).getActionView();
        boolean wasOn = CommonHimnarioSettings.getInstance(app).isActiveTextShadow();
        shadow.performClick();
        assertNotEquals(wasOn, CommonHimnarioSettings.getInstance(app).isActiveTextShadow());
        // The colour and mode handlers are called directly with their menu items; the colour
        // handler opens a dialog and the immersive mode sets the text size to 70.
        viewer.onChangeColor(((NavigationView) viewer.findViewById(R.id.right_drawer)).getMenu().findItem(R.id.nav_text_color));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        viewer.onChangeMode(((NavigationView) viewer.findViewById(R.id.right_drawer)).getMenu().findItem(R.id.nav_inmersivo));
        assertEquals(70, CommonHimnarioSettings.getInstance(app).getDefaultTextSize());
        // The old-version item opens a dialog, and the notes item starts the image viewer with
        // Type "NotesImgs".
        navigate(viewer, R.id.menu_old_version);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        navigate(viewer, R.id.menu_notas_him);
        Intent image = shadowOf(viewer).getNextStartedActivity();
        assertEquals(HimnoImageSlideViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("NotesImgs", image.getStringExtra("Type"));
    }

    @Test
    public void leavingWithoutBackRecordsTheHandOffAndBackClearsIt() {
        ActivityController<HimnoTextSlideViewActivity> controller = open(3);
        // Pausing without back records a hand-off: goBackToViewer is true, hymIdxNavigated is 3
        // and viewType is "MickeCastImgs".
        controller.pause();
        assertTrue(GlobalVars.goBackToViewer);
        assertEquals(3, GlobalVars.hymIdxNavigated);
        assertEquals("MickeCastImgs", GlobalVars.viewType);
        controller = open(3);
        // Back before pausing leaves false and -1, the values resetSingletons starts with.
        controller.get().onBackPressed();
        controller.pause();
        assertFalse(GlobalVars.goBackToViewer);
        assertEquals(-1, GlobalVars.hymIdxNavigated);
    }
}
