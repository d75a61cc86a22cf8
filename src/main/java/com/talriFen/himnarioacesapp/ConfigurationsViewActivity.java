/*
 * Settings screen for the hymnal reader: it reads stored preferences from three settings objects
 * obtained through getInstance (CommonHimnarioSettings, AppSettings, UtilitiesSettings), shows
 * them in radio buttons, a switch, a sample text and a preview background, and writes each change
 * straight back. The view has two tabs, and changing tab reloads either the general options
 * through loadGeneralConfigurations or the background grid through loadFondosDownloaded. The
 * colour buttons share the defaultColor and colorMode fields with openColorPicker, so a button
 * must set both before the picker opens; that tells the dialog its start colour and which setting
 * to save. Many click handlers end by calling loadGeneralConfigurations, so dependent controls are
 * shown, hidden or reset to match what was just saved.
 */
package com.talriFen.himnarioacesapp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talriFen.himnarioacesapp.databinding.ConfigurationsViewBinding;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.Fondo;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ConfigurationsViewActivity extends LocalizationActivity {

    /**
     * Starting colour handed to the picker. Each colour button overwrites it with the stored value
     * before opening the dialog, and onOk replaces it with the chosen colour.
     */
    int defaultColor = Color.BLACK;
    /**
     * Decides which setting the next picker result goes to: "foreground", "border" or
     * "background". Any other value makes onOk store nothing.
     */
    private String colorMode;
    private ConfigurationsViewBinding layoutBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every later UI access goes through layoutBinding, so it must be assigned before any
        // listener below can run.
        layoutBinding = ConfigurationsViewBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        setSupportActionBar(layoutBinding.genericToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Two-column grid for the background thumbnails that populateList fills later.
        layoutBinding.downloadsList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);

        layoutBinding.downloadsList.setLayoutManager(layoutManager);

        // Each colour button first loads the currently stored colour into defaultColor and sets
        // colorMode. The dialog then opens on the saved value, and onOk knows which preference to
        // update.
        layoutBinding.bttSelectLetterColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorMode = "foreground";
                defaultColor = CommonHimnarioSettings.getInstance(v.getContext()).getDefaultTextColor();
                openColorPicker(false);
            }
        });

        layoutBinding.bttSelectBordoColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultColor = CommonHimnarioSettings.getInstance(v.getContext()).getDefaultBorderColor();
                colorMode = "border";
                openColorPicker(false);
            }
        });

        layoutBinding.bttSelectColorFondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultColor = CommonHimnarioSettings.getInstance(v.getContext()).getDefaultBackgroundColor();
                colorMode = "background";
                openColorPicker(false);
            }
        });

        // The border colour button can only be used while the shadow is on. After the value is
        // saved, loadGeneralConfigurations redraws or clears the shadow on the sample text.
        layoutBinding.switchActiveShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((SwitchCompat)v).isChecked()){
                    layoutBinding.bttSelectBordoColor.setEnabled(true);
                    CommonHimnarioSettings.getInstance(ConfigurationsViewActivity.this).setActiveTextShadow(true);
                    loadGeneralConfigurations();
                } else {
                    layoutBinding.bttSelectBordoColor.setEnabled(false);
                    CommonHimnarioSettings.getInstance(ConfigurationsViewActivity.this).setActiveTextShadow(false);
                    loadGeneralConfigurations();
                }
            }
        });

        // TabHost requires setup() before addTab when it is not hosted by a TabActivity.
        layoutBinding.tabsContainer.setup();

        // Tab index 0 holds the general options and index 1 the background gallery. The tab-change
        // switch and the main-view options both address tabs by these positions.
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_configs").setContent(R.id.tabHimnarioConfigurations).setIndicator(getString(R.string.general_tab_title_configs)));
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_fondos").setContent(R.id.tabFondos).setIndicator(getString(R.string.background_tab_title_configs)));

        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Switches on position rather than tabId, so reordering the addTab calls changes
                // which loader runs.
                switch (layoutBinding.tabsContainer.getCurrentTab()) {

                    case 0:
                        loadGeneralConfigurations();
                        break;
                    case 1:
                        loadFondosDownloaded();
                        break;
                }

            }
        });

        // Keeps the last accepted size in the listener's own field. Values below 20 are ignored,
        // so the sample text never gets smaller than 20.
        layoutBinding.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: dragging through 35 sets the sample size to 35 and remembers 35.
                // Dragging on down to 12 leaves both at 35.
                if (progress >= 20){
                    this.progress = progress;
                    layoutBinding.txtLetterSample.setTextSize(this.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release, the bar is moved back to the last accepted value and that value is
                // saved. Example: if the bar is released at 12 after passing 35, it jumps to 35
                // and 35 is stored. If the field never held 20 or more, it stays 0 and nothing is
                // stored.
                if (progress >= 20){
                    layoutBinding.sizeSeekBar.setProgress(progress);
                    CommonHimnarioSettings.getInstance(layoutBinding.sizeSeekBar.getContext()).setDefaultTextSize(progress);
                }

            }
        });

        // Clears navigation state kept in GlobalVars, which is shared outside this screen.
        GlobalVars.hymIdxNavigated = -1;
        GlobalVars.viewType = "";

        AdsProvider.getInstance(this); //inicializamos la publicidad

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        
        // Runs after onCreate has added the tabs. The first fill of controls hides or shows tab 1
        // by index, so that tab must already exist.
        loadGeneralConfigurations();

        // The max is raised before the progress is set, because a SeekBar's default max is 100 and
        // a stored size above that would be clamped. setProgress also fires onProgressChanged,
        // which applies the size to the sample text and sets the listener's field.
        layoutBinding.sizeSeekBar.setMax(150);
        layoutBinding.sizeSeekBar.setProgress(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());

    }
    

    /**
     * Installs a fresh adapter on each call, so revisiting the background tab rebuilds the grid
     * rather than appending to it.
     */
    public void populateList(ArrayList<Fondo> mFondosDownloaded) {

        ConfigurationFondosViewAdapter adapter = new ConfigurationFondosViewAdapter(this, mFondosDownloaded);
        layoutBinding.downloadsList.setAdapter(adapter);

    }

    /**
     * supportsAlpha is passed through to the dialog, and the three callers here pass false.
     */
    void openColorPicker(boolean supportsAlpha) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(this, defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Each branch updates the preview and stores the colour directly, without
                // reloading all settings.
                Utilities.showToast(ConfigurationsViewActivity.this, R.string.selected_color_msg, Toast.LENGTH_SHORT);
                defaultColor = color;
                if (colorMode.equals("foreground")){
                    layoutBinding.txtLetterSample.setTextColor(color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextColor(color);
                } else if (colorMode.equals("border")){
                    // Uses the same shadow geometry as loadGeneralConfigurations (radius 12,
                    // offset 10,10), so the preview looks the same after a reload.
                    layoutBinding.txtLetterSample.setShadowLayer(12, 10, 10, color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBorderColor(color);

                } else if (colorMode.equals("background")){
                    // Clears any image first so the chosen colour behind it becomes visible.
                    layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
                    layoutBinding.imgBackground.setBackgroundColor(color);
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundColor(color);
                }
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Utilities.showToast(ConfigurationsViewActivity.this, R.string.canceled_selection_color, Toast.LENGTH_SHORT);
            }
        });
        try {
            // Skips showing the dialog while the activity is finishing. Any exception thrown while
            // showing is reported to Crashlytics under a custom key, and the user gets a long
            // toast instead.
            if(!isFinishing()) {
                ambilWarnaDialog.show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_COLOR_PICKER", "Error opening color picker: " + ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            Utilities.showToast(this, getString(R.string.error_open_color_picker), Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * The view is cast to RadioButton, so this handler must only receive radio buttons. The stored
     * type string decides which settings group the reload at the end shows.
     */
    public void onRadioButtonClickedHimnarioType(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtNotasHimnario:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultHimnarioType("NotesImgs");
                break;
            case R.id.rbtApplicationHimnario:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultHimnarioType("MickeCastImgs");
                break;
            case R.id.rbtAlternativeHimnario:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultHimnarioType("AlternateImgs");
                break;
        }

        // After the reload, text settings are shown for "MickeCastImgs" and image settings for the
        // other two types.
        loadGeneralConfigurations();
    }

    /**
     * Only saves the audio preference; no controls here are redrawn.
     */
    public void onRadioBttClickedAudioType(View view){

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtCantado:
                if (checked)
                    AppSettings.getInstance(view.getContext()).setDefaultAudioType("Cantado");
                break;
            case R.id.rbtInstrumental:
                if (checked)
                    AppSettings.getInstance(view.getContext()).setDefaultAudioType("Instrumental");
                break;
        }

    }


    /**
     * Tab 1 visibility follows whichever button was clicked, even when the checked test fails;
     * only the save depends on the checked state.
     */
    public void onRadioBttClickedMainOptions(View view){

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtListaCompleta:
                if (checked) {
                    AppSettings.getInstance(view.getContext()).setDefaultMainView("listaCompleta");
                }
                layoutBinding.tabsContainer.getTabWidget().getChildAt(1).setVisibility(View.GONE);
                break;
            case R.id.rbtImagenFondo:
                if (checked) {
                    AppSettings.getInstance(view.getContext()).setDefaultMainView("imagenFondo");
                }
                layoutBinding.tabsContainer.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The six animation names stored here are matched back to these buttons in
     * loadGeneralConfigurations, so both places must use identical strings.
     */
    public void onRadioButtonClickedAnimationType(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtFlipHorizontal:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("FlipHorizontalAnimationType");
                break;
            case R.id.rbtCubo:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("CuboAnimationType");
                break;
            case R.id.rbtBacktoFront:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("BacktoFrontAnimationType");
                break;
            case R.id.rbtFlipPage:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("FlipPageAnimationType");
                break;
            case R.id.rbtSlide:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("SlideAnimationType");
                break;
            case R.id.rbtTablet:
                if (checked)
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultAnimation("TabletAnimationType");
                break;
        }
    }


    /**
     * Stores the code and applies it through LocalizationActivity.setLanguage, then clears the
     * shared search fields.
     */
    public void onRadioButtonClickedLanguageType(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtLangSpanish:
                if (checked) {
                    UtilitiesSettings.getInstance(view.getContext()).setDefaultLanguage("es");
                    setLanguage("es");
                }
                break;
            case R.id.rbtEnglish:
                if (checked) {
                    UtilitiesSettings.getInstance(view.getContext()).setDefaultLanguage("en");
                    setLanguage("en");
                }
                break;
            case R.id.rbtPortugues:
                if (checked) {
                    UtilitiesSettings.getInstance(view.getContext()).setDefaultLanguage("pt");
                    setLanguage("pt");
                }
                break;
        }

        //delete any current search when lang is changed
        GlobalVars.searchText = "";
        GlobalVars.categorySearch = "";
    }

    /**
     * When the box is checked, the system language is resolved to a supported code, stored and
     * applied. In either case the reload then enables or disables the manual language buttons.
     */
    public void onDetectLangChange(View v) {
        boolean checked = ((CheckBox) v).isChecked();
        UtilitiesSettings.getInstance(v.getContext()).setUseSysLang(checked);
        if (checked) {
            String locStr = "";
            try {
                // Reads the device locale from system resources. If that throws or yields an empty
                // code, it falls back to the JVM default locale.
                locStr = Resources.getSystem().getConfiguration().locale.getLanguage();
            } catch (Exception ex) {

            }

            if (locStr.equals("")) {
                locStr = Locale.getDefault().getLanguage();
            }

            // Takes the first two letters in lowercase. A code shorter than two letters, or any
            // code other than es, en or pt, becomes "es". Example: "pt" stays "pt", while "de"
            // becomes "es".
            String sisLang = "es";
            if (locStr.length() >= 2)
                sisLang = locStr.substring(0,2).toLowerCase();

            if (!sisLang.equals("es") && !sisLang.equals("en") && !sisLang.equals("pt"))
                sisLang = "es";

            UtilitiesSettings.getInstance(this).setDefaultLanguage(sisLang);
            setLanguage(sisLang);
        }

        loadGeneralConfigurations();
    }

    /**
     * Horizontal reading shows the slide-mode options and vertical reading hides them. Nothing
     * changes unless the button is checked.
     */
    public void onRadioButtonClickedReadMode(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtHorizontal:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultReadMode("Horizontal");
                    layoutBinding.SlideModeContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbtVertical:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultReadMode("Vertical");
                    layoutBinding.SlideModeContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Saves the slide direction. Its container is visible only while the read mode is horizontal.
     */
    public void onRadioButtonClickedSlideMode(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtSlideHorizontal:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultTextSlideMode("Horizontal");
                }
                break;
            case R.id.rbtSlideVertical:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultTextSlideMode("Vertical");
                }
                break;
        }
    }

    /**
     * Updates the preview directly. Colour mode shows the stored background colour and the colour
     * row; image mode loads the bundled default image with Picasso and hides that row.
     */
    public void onRadioButtonClickedBackgroundType(View view){
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rbtColors:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultBackgroundType("Color");
                    layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
                    layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
                    layoutBinding.backgroundColorContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rbtImages:
                if (checked) {
                    CommonHimnarioSettings.getInstance(view.getContext()).setDefaultBackgroundType("Image");
                    layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // createFileFromResource may return null, in which case the preview keeps its
                    // previous content.
                    File fondoDefaultAPP = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkhim2.jpg");
                    if (fondoDefaultAPP != null) {
                        Picasso.get().load(fondoDefaultAPP).into(layoutBinding.imgBackground);
                    }
                    layoutBinding.backgroundColorContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Shows an information dialog with the text-size help string.
     */
    public void TextSizeHelp(View view) {
        Utilities.getInstance(this).showMessage(this, getString(R.string.information_text), getString(R.string.txt_size_help_text));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Fetches the ads provider again after a configuration change that this activity handles
        // itself.
        AdsProvider.getInstance(this);

    }
    
    /**
     * Converts density-independent pixels to pixels for the current display, rounded to the
     * nearest int. Example: 8 dp at density 2.0 gives 16 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics()));
    }

    /**
     * Spreads spacing so each column of a grid gets the same total horizontal inset. All three
     * fields are set only in the constructor.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position, which assumes each item takes exactly
            // one cell.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, the outer sides get the full spacing and the inner gaps are split.
                // Example with spanCount 2 and spacing 16: column 0 gets left 16 and right 8,
                // column 1 gets left 8 and right 16. The middle gap is 8+8=16, and each cell loses
                // 24 in total.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset, while every item gets a bottom inset, so
                // rows end up one spacing apart with spacing above and below the grid.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing. Same example: column 0 gets left 0
                // and right 8, column 1 gets left 8 and right 0, and the gap is 16.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top inset, so the first row sits flush with the top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Builds the list for the background tab: three bundled drawables first, then one entry per
     * file found in the downloads folder.
     */
    private void loadFondosDownloaded() {
        ArrayList<Fondo> mFondosDownloaded = new ArrayList<>();

        Fondo fondoDefaultAPP = new Fondo();
        fondoDefaultAPP.setFondoType("FondosApp");
        fondoDefaultAPP.setDownloaded(true); //downloaded default for app images
        // Bundled entries store the drawable resource id as text in nameToSave and are marked
        // "ImageResource". Downloaded entries below leave the image type unset and store the file
        // name instead.
        fondoDefaultAPP.setNameToSave(Integer.toString(R.drawable.bk_app1));
        fondoDefaultAPP.setImgType("ImageResource");
        mFondosDownloaded.add(fondoDefaultAPP);

        fondoDefaultAPP = new Fondo();
        fondoDefaultAPP.setFondoType("FondosApp");
        fondoDefaultAPP.setDownloaded(true); //downloaded default for app images
        fondoDefaultAPP.setNameToSave(Integer.toString(R.drawable.bk_app2));
        fondoDefaultAPP.setImgType("ImageResource");
        mFondosDownloaded.add(fondoDefaultAPP);

        fondoDefaultAPP = new Fondo();
        fondoDefaultAPP.setFondoType("FondosApp");
        fondoDefaultAPP.setDownloaded(true); //downloaded default for app images
        fondoDefaultAPP.setNameToSave(Integer.toString(R.drawable.bk_app3));
        fondoDefaultAPP.setImgType("ImageResource");
        mFondosDownloaded.add(fondoDefaultAPP);

        // Verificar que exista el directorio de descargas
        File baseFondosDirectory = new File(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesAppStorageLocation() + getApplicationContext().getString(R.string.APP_DOWNLOAD_DIR) + "FondosApp");
        if (baseFondosDirectory.isDirectory()){
            // list() returns null for an unreadable directory. Both that and an empty folder lead
            // to the toast, and the grid still shows the bundled entries.
            String[] children = baseFondosDirectory.list();
            if (children != null){
                for (String child : children) {
                    File mFondo = new File(baseFondosDirectory, child);
                    Fondo mFondoToAdd = new Fondo();
                    mFondoToAdd.setFondoType("FondosApp");
                    mFondoToAdd.setDownloaded(true);
                    mFondoToAdd.setNameToSave(mFondo.getName());
                    mFondosDownloaded.add(mFondoToAdd);
                }
            }

            if (children == null || children.length == 0){
                Utilities.showToast(this, R.string.no_fondos_downloaded_msg, Toast.LENGTH_LONG);
            }
            populateList(mFondosDownloaded);

        } else {

            // At this point the list already holds the three bundled entries, so the grid shows
            // them, followed by a different toast.
            if (mFondosDownloaded.size() > 0){
                populateList(mFondosDownloaded);
            }

            Utilities.showToast(this, R.string.no_fondos_downloaded_only_app_msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Pulls every stored option into the matching controls. The order matters: for "en" the
     * language step rewrites the audio and hymnal type, and the next switch reads the rewritten
     * hymnal type.
     */
    private void loadGeneralConfigurations() {

        //Idioma de Aplicación
        if (UtilitiesSettings.getInstance(getApplicationContext()).getUseSysLang()) {
            layoutBinding.rbtLangSpanish.setEnabled(false);
            layoutBinding.rbtEnglish.setEnabled(false);
            layoutBinding.rbtPortugues.setEnabled(false);
            layoutBinding.chkSystemLanguage.setChecked(true);
        } else {
            layoutBinding.rbtLangSpanish.setEnabled(true);
            layoutBinding.rbtEnglish.setEnabled(true);
            layoutBinding.rbtPortugues.setEnabled(true);
            layoutBinding.chkSystemLanguage.setChecked(false);
        }

        // An unrecognised code matches no case and leaves these controls as they were.
        switch (UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage()){
            case "es":
                layoutBinding.rbtLangSpanish.setChecked(true);
                layoutBinding.rbtInstrumental.setVisibility(View.VISIBLE);
                layoutBinding.rbtAlternativeHimnario.setVisibility(View.VISIBLE);
                layoutBinding.rbtNotasHimnario.setVisibility(View.VISIBLE);
                layoutBinding.AudioTypeContainer.setVisibility(View.VISIBLE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.VISIBLE);
                break;
            case "en":
                layoutBinding.rbtEnglish.setChecked(true);
                // For "en", the instrumental, alternative and notes options and the audio and
                // image containers are hidden. The stored audio type is forced to "Instrumental"
                // and the hymnal type to "MickeCastImgs".
                layoutBinding.rbtInstrumental.setVisibility(View.GONE);
                layoutBinding.rbtAlternativeHimnario.setVisibility(View.GONE);
                layoutBinding.rbtNotasHimnario.setVisibility(View.GONE);
                layoutBinding.AudioTypeContainer.setVisibility(View.GONE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.GONE);
                AppSettings.getInstance(this).setDefaultAudioType("Instrumental");
                CommonHimnarioSettings.getInstance(this).setDefaultHimnarioType("MickeCastImgs");
                break;
            case "pt":
                layoutBinding.rbtPortugues.setChecked(true);
                layoutBinding.rbtInstrumental.setVisibility(View.VISIBLE);
                layoutBinding.rbtAlternativeHimnario.setVisibility(View.VISIBLE);
                layoutBinding.rbtNotasHimnario.setVisibility(View.VISIBLE);
                layoutBinding.AudioTypeContainer.setVisibility(View.VISIBLE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.VISIBLE);
                break;
        }

        // Can override the image-settings visibility set by the language step. Text settings show
        // only for "MickeCastImgs", which also prepares the preview background.
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultHimnarioType()) {
            case "NotesImgs":
                layoutBinding.rbtNotasHimnario.setChecked(true);
                layoutBinding.HimnarioTextoSettings.setVisibility(View.GONE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.VISIBLE);
                break;
            case "AlternateImgs":
                layoutBinding.rbtAlternativeHimnario.setChecked(true);
                layoutBinding.HimnarioTextoSettings.setVisibility(View.GONE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.VISIBLE);
                break;
            case "MickeCastImgs":
                layoutBinding.rbtApplicationHimnario.setChecked(true);
                layoutBinding.HimnarioTextoSettings.setVisibility(View.VISIBLE);
                layoutBinding.HimnarioImagenesSettings.setVisibility(View.GONE);
                layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A background type of "Image" loads the bundled default image; any other value is
                // treated as colour.
                if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")){
                    layoutBinding.rbtImages.setChecked(true);
                    layoutBinding.backgroundColorContainer.setVisibility(View.GONE);
                    File fondoDefaultAPP = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkhim2.jpg");
                    if (fondoDefaultAPP != null) {
                        Picasso.get().load(fondoDefaultAPP).into(layoutBinding.imgBackground);
                    }
                } else {
                    layoutBinding.rbtColors.setChecked(true);
                    layoutBinding.backgroundColorContainer.setVisibility(View.VISIBLE);
                    layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
                }

                break;
        }

        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultAnimation()){
            case "FlipHorizontalAnimationType":
                layoutBinding.rbtFlipHorizontal.setChecked(true);
                break;
            case "CuboAnimationType":
                layoutBinding.rbtCubo.setChecked(true);
                break;
            case "BacktoFrontAnimationType":
                layoutBinding.rbtBacktoFront.setChecked(true);
                break;
            case "FlipPageAnimationType":
                layoutBinding.rbtFlipPage.setChecked(true);
                break;
            case "SlideAnimationType":
                layoutBinding.rbtSlide.setChecked(true);
                break;
            case "TabletAnimationType":
                layoutBinding.rbtTablet.setChecked(true);
                break;
        }

        // The audio type is read after the language step, so an "en" override is already reflected
        // here.
        switch (AppSettings.getInstance(getApplicationContext()).getDefaultAudioType()){
            case "Cantado":
                layoutBinding.rbtCantado.setChecked(true);
                break;
            case "Instrumental":
                layoutBinding.rbtInstrumental.setChecked(true);
                break;
        }

        // The slide direction is restored only in horizontal reading. In vertical reading its
        // container is hidden and its buttons are left untouched.
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultReadMode()){
            case "Vertical":
                layoutBinding.rbtVertical.setChecked(true);
                layoutBinding.SlideModeContainer.setVisibility(View.GONE);
                break;
            case "Horizontal":
                layoutBinding.rbtHorizontal.setChecked(true);
                layoutBinding.SlideModeContainer.setVisibility(View.VISIBLE);
                switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSlideMode()){
                    case "Vertical":
                        layoutBinding.rbtSlideVertical.setChecked(true);
                        break;
                    case "Horizontal":
                        layoutBinding.rbtSlideHorizontal.setChecked(true);
                        break;
                }
                break;
        }

        // Tab 1 (backgrounds) is shown only when the main view uses a background image.
        switch (AppSettings.getInstance(getApplicationContext()).getDefaultMainView()){
            case "listaCompleta":
                layoutBinding.rbtListaCompleta.setChecked(true);
                layoutBinding.tabsContainer.getTabWidget().getChildAt(1).setVisibility(View.GONE);
                break;
            case "imagenFondo":
                layoutBinding.rbtImagenFondo.setChecked(true);
                layoutBinding.tabsContainer.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
                break;
        }

        // The sample text mirrors the stored size and colour, so the preview matches the saved
        // values after any reload.
        layoutBinding.txtLetterSample.setTextSize(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
        layoutBinding.txtLetterSample.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());

        // With the shadow on, the sample gets radius 12 and offset 10,10 in the border colour, and
        // the border button is enabled. With it off, a zero-radius transparent layer removes the
        // shadow.
        if (CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()){
            layoutBinding.switchActiveShadow.setChecked(true);
            layoutBinding.bttSelectBordoColor.setEnabled(true);
            layoutBinding.txtLetterSample.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
        } else {
            layoutBinding.switchActiveShadow.setChecked(false);
            layoutBinding.bttSelectBordoColor.setEnabled(false);
            layoutBinding.txtLetterSample.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }

}
