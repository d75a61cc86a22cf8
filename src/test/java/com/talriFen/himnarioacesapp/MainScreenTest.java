/*
 * Drives MainActivity through its own controls under Robolectric. start follows the launch path:
 * it builds SplashActivity from the package's launch intent, builds MainActivity from the intent
 * the splash starts, and lays it out at 1080x1920. Tests act through the list, the drawer's
 * expandable menu, search, the number pad and the bottom buttons. They check displayedHimnos, the
 * next started intent, toasts, dialogs and the static GlobalVars and AudioPlayer state. layout,
 * startLaidOut and tapHymn are package-visible so the viewer tests can use them; startLaidOut
 * skips the splash.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.AcercaDe;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;

import java.util.ArrayList;

/** The main screen, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
    }

    private MainActivity start() {
        // The intent comes from the package manager, so the splash is reached the way a launcher
        // starts the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        layout(main);
        return main;
    }

    /**
     * Measuring with exact specs and laying out the decor view at 1080x1920 gives every view a
     * size and position. The list can then bind rows for findViewHolderForAdapterPosition, and the
     * viewer tests can locate pictures by their offsets.
     */
    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The main screen as the viewers' and downloads' tests start from it, laid out on screen. */
    static MainActivity startLaidOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        return main;
    }

    /** Taps a row of the hymn list and returns the viewer's intent that the tap starts. */
    static Intent tapHymn(MainActivity main, int position) {
        // The row must already be bound by an earlier layout; otherwise there is no holder to
        // click.
        main.layoutBinding.barMain.mainContentInclude.listaHimnos.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ArrayList<String> listed(MainActivity main) {
        ArrayList<String> numbers = new ArrayList<>();
        for (Himno himno : main.displayedHimnos) {
            numbers.add(himno.getNumeroHimno());
        }
        return numbers;
    }

    /** Clicks a drawer entry by its label: a group, or a child of an expanded group. */
    private static void clickMenu(MainActivity main, String label) {
        ExpandableListView menu = main.layoutBinding.expandableMenu;
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        // Each group label is compared before that group's children. A matching child's group is
        // expanded before the click, so the child appears in the flat list that performItemClick
        // indexes.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).equals(label)) {
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).equals(label)) {
                    menu.expandGroup(g);
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        // A label missing from the menu fails the test instead of clicking nothing.
        throw new AssertionError("no menu entry " + label);
    }

    @Test
    public void hymnListIsShownAndATapOpensTheTextViewer() {
        MainActivity main = start();
        // The Spanish index lists hymns 1 to 5. With default settings, tapping the second row
        // opens the text viewer with hymn 2 and its two stanzas.
        assertEquals("[1, 2, 3, 4, 5]", listed(main).toString());
        RecyclerView list = main.layoutBinding.barMain.mainContentInclude.listaHimnos;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(HimnoTextSlideViewActivity.class.getName(), viewer.getComponent().getClassName());
        Himno passed = (Himno) viewer.getSerializableExtra("HimPassed");
        assertEquals("Luz en el camino", passed.getTituloHimnoAlone());
        assertEquals(2, passed.getReadableEstrofas().size());
    }

    @Test
    public void listIsReloadedWhenTheLanguageChanges() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Changing the language while the screen exists, then pausing and resuming, must reload
        // the list, here with the Portuguese title of hymn 1.
        UtilitiesSettings.getInstance(app).setDefaultLanguage("pt");
        controller.pause().resume();
        assertEquals("Louvor ao Criador", controller.get().displayedHimnos.get(0).getTituloHimnoAlone());
    }

    @Test
    public void liveSearchFallsBackToTheLyricsSearch() throws Exception {
        MainActivity main = start();
        // The quick search matches a number ("2") and a word ("pastor" finds hymn 4). "lumbrera"
        // finds nothing there, which shows the deep-search button; that button scans further and
        // finds hymn 2.
        main.liveSearch("2");
        assertEquals("[2]", listed(main).toString());
        main.liveSearch("pastor");
        assertEquals("[4]", listed(main).toString());
        main.liveSearch("lumbrera");
        assertEquals("[]", listed(main).toString());
        assertEquals(View.VISIBLE, main.layoutBinding.barMain.mainContentInclude.bttDeepSearch.getVisibility());
        main.layoutBinding.barMain.mainContentInclude.bttDeepSearch.performClick();
        // The footer progress bar is hidden once the deep search ends, so its GONE state signals
        // that the list can be read.
        assertTrue(TestHost.waitFor(() -> main.layoutBinding.barMain.footerProgressBarHolder.getVisibility() == View.GONE, 10000));
        assertEquals("[2]", listed(main).toString());
        // A search started while another still scans lists its own finds alone.
        main.provider.deepSearch(main, "noche", main);
        main.provider.deepSearch(main, "gratitud", main);
        // The never-true waitFor is a 1.5 s pause. After it, the list must hold only the second
        // search's find, hymn 1, with none of the first search's.
        TestHost.waitFor(() -> false, 1500);
        assertEquals("[1]", listed(main).toString());
    }

    @Test
    public void alphabeticIndexFiltersByInitial() {
        MainActivity main = start();
        // The letter index holds one child per letter starting from A, so E is child 4; its hymns
        // are 4 and 5.
        TextView letterE = (TextView) main.layoutBinding.headerLayoutrigth.getChildAt('E' - 'A');
        letterE.performClick();
        assertEquals("[4, 5]", listed(main).toString());
    }

    @Test
    public void drawerListsFavouritesSingListAndCategories() {
        // Favourites are stored as ",5,2," but listed in index order, 2 then 5. The sing list
        // holds hymn 3, the first category hymns 1 and 2, and the second category hymns 3 and 4.
        // The all-hymns entry brings back all five.
        AppSettings.getInstance(app).setFavoriteCSVList(",5,2,");
        AppSettings.getInstance(app).setPlaylistCSV(",3,");
        MainActivity main = start();
        clickMenu(main, main.getString(R.string.favorites_text));
        assertEquals("[2, 5]", listed(main).toString());
        clickMenu(main, main.getString(R.string.sing_list_text));
        assertEquals("[3]", listed(main).toString());
        clickMenu(main, main.getResources().getStringArray(R.array.categories_names)[0]);
        assertEquals("[1, 2]", listed(main).toString());
        clickMenu(main, main.getResources().getStringArray(R.array.categories_names)[1]);
        assertEquals("[3, 4]", listed(main).toString());
        clickMenu(main, main.getString(R.string.all_hymns_text));
        assertEquals(5, listed(main).size());
    }

    @Test
    public void drawerOpensDownloadsForAWholeHymnal() {
        MainActivity main = start();
        // The alternate-images entry opens the downloads screen for the whole hymnal: five
        // elements, the first with three images, stored under the AlternativeStorageLocation
        // preference. The sung-audio entry uses .mp3 as its high-quality extension and the
        // CantadoQuality preference.
        clickMenu(main, main.getString(R.string.alternate_view_text));
        Intent downloads = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadsViewActivity.class.getName(), downloads.getComponent().getClassName());
        DownloaderConfig config = (DownloaderConfig) downloads.getSerializableExtra("Configs");
        assertEquals("AlternateImgs", config.getType());
        assertEquals("AlternativeStorageLocation", config.getStoragePreferenceType());
        assertEquals(5, config.getDownloadElements().size());
        assertEquals(3, (int) config.getDownloadElements().get(0).getNumElements());
        clickMenu(main, main.getString(R.string.cantados_titulo));
        config = (DownloaderConfig) shadowOf(main).getNextStartedActivity().getSerializableExtra("Configs");
        assertEquals(".mp3", config.getHighQext());
        assertEquals("CantadoQuality", config.getQualityPreferenceType());
    }

    @Test
    public void drawerOpensBackgroundsSettingsAboutAndDonations() {
        MainActivity main = start();
        // The backgrounds screen gets type Viewer and a count of 6, and the about screen gets the
        // app's version name. The donations screen is matched by its class name as a string.
        clickMenu(main, main.getString(R.string.fondos_activity_title));
        Intent fondos = shadowOf(main).getNextStartedActivity();
        assertEquals(FondosDownloadsViewActivity.class.getName(), fondos.getComponent().getClassName());
        assertEquals("Viewer", fondos.getStringExtra("type"));
        assertEquals(6, fondos.getIntExtra("numFondos", 0));
        clickMenu(main, main.getString(R.string.config_text));
        assertEquals(ConfigurationsViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickMenu(main, main.getString(R.string.about_str));
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AcercaDe.class.getName(), about.getComponent().getClassName());
        assertEquals(BuildConfig.VERSION_NAME, about.getStringExtra("version"));
        clickMenu(main, main.getString(R.string.donation_txt));
        assertEquals("com.velvovia.advenzutils.Donaciones", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numberPadOpensAValidHymnAndRefusesOthers() {
        MainActivity main = start();
        // Hymn 9 is beyond the five in the index, so a toast says the number is invalid and
        // nothing starts.
        main.openHimnoByNumber("9");
        assertEquals(main.getString(R.string.invalid_hymn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("NotesImgs");
        main.layoutBinding.barMain.bttNumPad.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The number pad dialog's field is found by walking its views. The positive button then
        // opens hymn 2, and since notes is now the default hymnal, it opens in the image viewer
        // with Type NotesImgs.
        findEditText(dialog.getWindow().getDecorView()).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(HimnoImageSlideViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("NotesImgs", viewer.getStringExtra("Type"));
        assertEquals("2", ((Himno) viewer.getSerializableExtra("HimPassed")).getNumeroHimno());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playButtonsQueueTheListedHymnsAndStopEndsIt() throws Exception {
        MainActivity main = start();
        // Searching "a" leaves some hymns listed. Sequential play must queue exactly those,
        // starting with the first listed, and stop must end playback within five seconds.
        main.liveSearch("a");
        int listedCount = main.displayedHimnos.size();
        main.layoutBinding.barMain.bttSequentialSearchPlay.performClick();
        assertTrue(TestHost.waitFor(() -> AudioPlayer.isPlaying, 10000));
        assertTrue(AudioPlayer.isSeqPlaying);
        assertEquals(listedCount, AudioPlayer.AudiosInQueue.size());
        assertEquals(main.displayedHimnos.get(0).getNumeroHimno(), AudioPlayer.AudiosInQueue.get(0).getIndentifier());
        main.layoutBinding.barMain.bttStopAudio.performClick();
        assertTrue(TestHost.waitFor(() -> !AudioPlayer.isPlaying, 5000));
    }

    @Test
    public void imageViewerNavigationReopensTheAskedHymnInThatViewer() {
        MainActivity main = start();
        // With backPressed set, resuming reopens the image viewer of the stored type at the stored
        // zero-based index, so index 3 opens hymn 4.
        GlobalVars.backPressed = true;
        GlobalVars.hymIdxNavigated = 3;
        GlobalVars.viewType = "AlternateImgs";
        main.onResume();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(HimnoImageSlideViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("AlternateImgs", viewer.getStringExtra("Type"));
        assertEquals("4", ((Himno) viewer.getSerializableExtra("HimPassed")).getNumeroHimno());
    }

    @Test
    public void imageViewerOpenedByNumberChecksTheConnection() {
        MainActivity main = start();
        CommonHimnarioSettings.getInstance(app).setDefaultHimnarioType("NotesImgs");
        // On mobile data, the notes viewer opened by number shows the mobile-connection dialog.
        // Offline, hymn 4's notes are not downloaded, so the viewer shows a toast and finishes.
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE);
        main.openHimnoByNumber("2");
        HimnoImageSlideViewActivity viewer = Robolectric.buildActivity(HimnoImageSlideViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(viewer.getString(R.string.gen_conn_needed_mobile_msg), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        TestHost.setNetwork(-1);
        main.openHimnoByNumber("4");
        viewer = Robolectric.buildActivity(HimnoImageSlideViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(viewer.getString(R.string.images_not_downloaded_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void goToViewerReopensAViewerLeftWithoutBack() {
        MainActivity main = start();
        main.layoutBinding.barMain.bttGoToViewer.performClick();
        // With no viewer to return to, the button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Unlike backPressed, goBackToViewer makes resume start nothing by itself. The button then
        // reopens index 1, hymn 2, and the type "MickeCastImgs" leads to the text viewer.
        GlobalVars.goBackToViewer = true;
        GlobalVars.hymIdxNavigated = 1;
        GlobalVars.viewType = "MickeCastImgs";
        main.onResume();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.layoutBinding.barMain.bttGoToViewer.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(HimnoTextSlideViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("2", ((Himno) viewer.getSerializableExtra("HimPassed")).getNumeroHimno());
    }

    @Test
    public void backgroundMainViewShowsTheChosenBackground() {
        AppSettings.getInstance(app).setDefaultMainView("imagenFondo");
        // The background is stored as the drawable's resource id in text; the image main view must
        // then show it.
        AppSettings.getInstance(app).setDefaultFondo(Integer.toString(R.drawable.bk_app2));
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.layoutBinding.barMain.mainContentInclude.appBackground.getVisibility());
        assertNotNull(main.layoutBinding.barMain.mainContentInclude.appBackground.getDrawable());
    }

    @Test
    public void startUpAsksTheServerAndShowsItsAdWhichCanBeHidden() throws Exception {
        MainActivity main = start();
        // Within ten seconds of start, the server's ad must appear in a dialog. Hiding it adds
        // "2," to the hidden ids, and appSettings.json must exist in the files folder.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bttHideAd).performClick();
        assertTrue(UtilitiesSettings.getInstance(app).getHiddenIdsCSV().contains("2,"));
        assertTrue(new java.io.File(main.getFilesDir(), "appSettings.json").exists());
    }

    @Test
    public void startUpAdButtonOpensTheScreenItNames() throws Exception {
        MainActivity main = start();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The ad's action button opens the donations screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttActionAd).performClick();
        assertEquals("com.velvovia.advenzutils.Donaciones", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
