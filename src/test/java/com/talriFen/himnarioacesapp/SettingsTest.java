/*
 * Drives the settings screen, ConfigurationsViewActivity, under Robolectric and reads each choice
 * back from the settings singletons. setUp prepares the host, which resets the singletons and
 * static flags, and stores Spanish with the system language off. open() builds, sets up and lays
 * out a new screen for each use. The tests click its radio buttons, switch, seek bar, checkbox and
 * tab host, and read the stored value through getInstance(app) right after each click. The last
 * test also starts MainActivity to check that the chosen background reaches the main screen.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;

/** The settings screen, as the main screen's drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Application that TestHost.prepare returns; every settings singleton is fetched with it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // prepare clears the singletons and static flags first, so a value stored by an earlier
        // test can't carry into this one.
        app = TestHost.prepare();
        // Fixes the language at "es" with the system language off, so the screen doesn't follow
        // the host's locale.
        TestHost.useLanguage(app, "es");
    }

    private ConfigurationsViewActivity open() {
        // setup() drives the activity through create, start and resume, so its listeners are in
        // place before any click.
        ConfigurationsViewActivity settings = Robolectric.buildActivity(ConfigurationsViewActivity.class).setup().get();
        // Lays the screen out before views are clicked or the tab widget's children are read.
        MainScreenTest.layout(settings);
        return settings;
    }

    /**
     * performClick runs the view's click listener at once, so the stored setting can be asserted
     * on the next line.
     */
    private static void click(ConfigurationsViewActivity settings, int id) {
        settings.findViewById(id).performClick();
    }

    @Test
    public void generalTabSavesEveryChoice() {
        ConfigurationsViewActivity settings = open();
        click(settings, R.id.rbtAlternativeHimnario);
        // Each click is checked against the value it stores; for example, rbtAlternativeHimnario
        // stores "AlternateImgs".
        assertEquals("AlternateImgs", CommonHimnarioSettings.getInstance(app).getDefaultHimnarioType());
        click(settings, R.id.rbtInstrumental);
        assertEquals("Instrumental", AppSettings.getInstance(app).getDefaultAudioType());
        click(settings, R.id.rbtCubo);
        assertEquals("CuboAnimationType", CommonHimnarioSettings.getInstance(app).getDefaultAnimation());
        // Switches back to the app's own hymnal type before the read-mode and slide-mode buttons
        // are clicked; this value isn't asserted.
        click(settings, R.id.rbtApplicationHimnario);
        click(settings, R.id.rbtVertical);
        assertEquals("Vertical", CommonHimnarioSettings.getInstance(app).getDefaultReadMode());
        click(settings, R.id.rbtSlideVertical);
        assertEquals("Vertical", CommonHimnarioSettings.getInstance(app).getDefaultTextSlideMode());
        click(settings, R.id.rbtImages);
        assertEquals("Image", CommonHimnarioSettings.getInstance(app).getDefaultBackgroundType());
        // The switch toggles, so the test records the current value and expects its negation,
        // whatever the default was.
        boolean shadow = CommonHimnarioSettings.getInstance(app).isActiveTextShadow();
        ((SwitchCompat) settings.findViewById(R.id.switchActiveShadow)).performClick();
        assertEquals(!shadow, CommonHimnarioSettings.getInstance(app).isActiveTextShadow());
        SeekBar size = settings.findViewById(R.id.sizeSeekBar);
        size.setProgress(44);
        // setProgress from code fires no touch tracking, so the listener's onStopTrackingTouch is
        // called by hand; the stored size then matches the progress, 44.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(44, CommonHimnarioSettings.getInstance(app).getDefaultTextSize());
        // The colour button and the size label each open a dialog; getLatestDialog returns the one
        // shown last.
        click(settings, R.id.bttSelectLetterColor);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(settings, R.id.txtSize);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainViewChoiceShowsTheBackgroundsTab() {
        ConfigurationsViewActivity settings = open();
        // With RealTabHost the TabWidget holds real tab views, so getChildAt(1) is the second tab,
        // the backgrounds tab.
        TabHost tabs = settings.findViewById(R.id.tabsContainer);
        click(settings, R.id.rbtImagenFondo);
        assertEquals("imagenFondo", AppSettings.getInstance(app).getDefaultMainView());
        // "imagenFondo" shows the second tab, and rbtListaCompleta then hides it with GONE.
        assertEquals(View.VISIBLE, tabs.getTabWidget().getChildAt(1).getVisibility());
        click(settings, R.id.rbtListaCompleta);
        assertEquals(View.GONE, tabs.getTabWidget().getChildAt(1).getVisibility());
    }

    @Test
    public void languageChoiceChangesTheUiAndEnglishHidesWhatItLacks() {
        // This first screen only takes the language click; a new screen is opened afterwards so
        // its strings load in the new language.
        ActivityController<ConfigurationsViewActivity> controller = Robolectric.buildActivity(ConfigurationsViewActivity.class).setup();
        controller.get().findViewById(R.id.rbtEnglish).performClick();
        assertEquals("en", UtilitiesSettings.getInstance(app).getDefaultLanguage());
        ConfigurationsViewActivity settings = open();
        // In the English screen config_text reads "Settings", and the alternate hymnal choice and
        // the audio type block are GONE.
        assertEquals("Settings", settings.getString(R.string.config_text));
        assertEquals(View.GONE, settings.findViewById(R.id.rbtAlternativeHimnario).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.AudioTypeContainer).getVisibility());
        click(settings, R.id.rbtPortugues);
        // Choosing Portuguese stores "pt" on the same English screen.
        assertEquals("pt", UtilitiesSettings.getInstance(app).getDefaultLanguage());
        ((CheckBox) settings.findViewById(R.id.chkSystemLanguage)).performClick();
        // useLanguage left the system-language flag false, so one click on the checkbox stores
        // true.
        assertTrue(UtilitiesSettings.getInstance(app).getUseSysLang());
    }

    @Test
    public void backgroundsTabChoosesTheMainScreenPicture() {
        // Stored before the screen opens, so the backgrounds tab is there from the start.
        AppSettings.getInstance(app).setDefaultMainView("imagenFondo");
        ConfigurationsViewActivity settings = open();
        ((TabHost) settings.findViewById(R.id.tabsContainer)).setCurrentTab(1);
        // Laid out again after switching to tab 1 so the grid's view holders exist for
        // findViewHolderForAdapterPosition.
        MainScreenTest.layout(settings);
        RecyclerView grid = settings.findViewById(R.id.downloadsList);
        // Three backgrounds; position 2 is the third, whose radio button selects bk_app3.
        assertEquals(3, grid.getAdapter().getItemCount());
        RadioButton third = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rbtSelectFondo);
        third.performClick();
        // The choice is stored as the drawable's resource id written as a decimal string.
        assertEquals(Integer.toString(R.drawable.bk_app3), AppSettings.getInstance(app).getDefaultFondo());
        // A new MainActivity reads the stored choice; Robolectric's drawable shadow records the
        // resource id the background was created from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.bk_app3, shadowOf(main.layoutBinding.barMain.mainContentInclude.appBackground.getDrawable()).getCreatedFromResId());
        // Not unequal to VISIBLE, so the background image is shown.
        assertFalse(main.layoutBinding.barMain.mainContentInclude.appBackground.getVisibility() != View.VISIBLE);
    }
}
