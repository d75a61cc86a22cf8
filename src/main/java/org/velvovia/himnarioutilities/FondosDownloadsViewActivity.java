/*
 * Screen for managing background images of one kind, picked by the "type" extra ("Viewer" or
 * "FondosApp"): one tab lists storage locations as radio buttons, the other shows a two-column
 * grid of backgrounds. onCreate wires the views and listeners, then onPostCreate sets the title
 * and runs loadGeneralConfigurations, which seeds the grid with bundled drawables, scans the
 * download folder for saved images and records their names in tileSeparedDownloaded. Opening the
 * backgrounds tab shows a progress footer and passes those names and the type to
 * UtilitiesProvider.ConsultFondosToDownload. populateList merges incoming backgrounds into the
 * shared FondosDownloaded list behind the grid, and hideLoading hides the footer.
 */
package org.velvovia.himnarioutilities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;

import org.velvovia.himnarioutilities.databinding.FondosDownloadViewBinding;

/**
 * LocalizationActivity supplies setLanguage, applied in onCreate with the saved default language.
 */
public class FondosDownloadsViewActivity extends LocalizationActivity {
    private UtilitiesProvider utilitiesProvider;

    //Views
    private FondosDownloadViewBinding layoutBinding;

    /**
     * Becomes true on any tab change, including the automatic switch made by
     * loadGeneralConfigurations, so that switch happens at most once per screen.
     */
    private boolean tabChanged = false;
    private String fondoType;
    /**
     * Defaults to 1 when the extra is absent; it sets how many bundled drawables are seeded.
     */
    private int expectedFondosNum;
    /**
     * Backing list of the grid adapter; entries are kept unique by getNameToSave.
     */
    ArrayList<Fondo> FondosDownloaded;
    StorageProvider storageProvider;
    /**
     * Names of downloaded images, each followed by "~", for example "a~b~"; rebuilt on every
     * folder scan.
     */
    String tileSeparedDownloaded = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = FondosDownloadViewBinding.inflate(getLayoutInflater());
        View view = layoutBinding.getRoot();
        setContentView(view);
        Toolbar toolbar = findViewById(com.velvovia.advenzutils.R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        utilitiesProvider = new UtilitiesProvider(this);
        storageProvider = new StorageProvider(getApplicationContext());
        this.FondosDownloaded = new ArrayList<>();
        layoutBinding.downloadsList.setHasFixedSize(true);

        // Two columns with 10dp spacing; the decoration's spanCount must match the layout
        // manager's span count.
        GridLayoutManager mLayoutManager =
                new GridLayoutManager(getApplicationContext(), 2);
        layoutBinding.downloadsList.setLayoutManager(mLayoutManager);
        layoutBinding.downloadsList.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        layoutBinding.downloadsList.setItemAnimator(new DefaultItemAnimator());

        Intent intent = getIntent();
        // Must be present: the switches in onPostCreate and loadGeneralConfigurations would throw
        // on a null string.
        this.fondoType = (String) intent.getSerializableExtra("type");
        this.expectedFondosNum = intent.getIntExtra("numFondos",1);

        // A TabHost built from layout needs setup() before tabs can be added.
        layoutBinding.tabsContainer.setup();
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_configs")
                .setContent(R.id.tabStorages)
                .setIndicator(getString(R.string.config_text)));
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_fondos")
                .setContent(R.id.tabFondos)
                .setIndicator(getString(R.string.backgrounds_text)));

        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabChanged = true;
                // Tab 0 rebuilds the storage radios and rescans the folder; tab 1 queries
                // downloadable backgrounds with the names found by the last scan.
                switch (layoutBinding.tabsContainer.getCurrentTab()) {
                    case 0:
                        loadGeneralConfigurations();
                        break;
                    case 1:
                        layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                        utilitiesProvider.ConsultFondosToDownload(tileSeparedDownloaded, fondoType);
                        break;
                }
            }
        });

        layoutBinding.storageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio's hint holds the storage path, and it is saved to the location setting
                // that matches fondoType; other types save nothing.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton != null) {
                    if (fondoType.equals("Viewer")) {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesFondoStorageLocation(radioButton.getHint().toString());
                    } else if (fondoType.equals("FondosApp")) {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesAppStorageLocation(radioButton.getHint().toString());
                    }
                }
            }
        });

        AdsProvider adsProvider = AdsProvider.getInstance(this);
        UtilitiesSettings settings = UtilitiesSettings.getInstance(this);
        String language = settings.getDefaultLanguage();

        setLanguage(language);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Titles are resolved by resource name; an unknown type leaves the title unchanged.
        switch (fondoType) {
            case "Viewer":
                setTitle(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("fondos_activity_title", "string", getApplicationContext().getPackageName())));
                break;
            case "FondosApp":
                setTitle(getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("appbk_activity_title", "string", getApplicationContext().getPackageName())));
                break;
        }
        // Runs before super.onPostCreate, so the radios and grid are filled as soon as the screen
        // first appears.
        loadGeneralConfigurations();
        super.onPostCreate(savedInstanceState);

    }

    /**
     * Each incoming background whose nameToSave is not yet in the list is inserted at index 0, so
     * with [A] present and [B, C] incoming the list becomes [C, B, A]. A new adapter is set on
     * every call, even with an empty input.
     */
    public void populateList(ArrayList<Fondo> fondosToDownload) {
        boolean added;

        for (Fondo fondo : fondosToDownload) {
            added = false;
            for (Fondo fondoDownloaded : FondosDownloaded) {
                if (fondoDownloaded.getNameToSave().equals(fondo.getNameToSave())) {
                    added = true;
                    break;
                }
            }
            if (!added) {
                FondosDownloaded.add(0, fondo);
            }
        }

        FondosDownloadsViewAdapter adapter = new FondosDownloadsViewAdapter(this, FondosDownloaded);
        layoutBinding.downloadsList.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsProvider adsProvider = AdsProvider.getInstance(this);
    }

    /**
     * Converts with the screen density, for example 10dp at density 2.0 gives 20px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount; //columncount
        private int spacing; //columnspacing
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * With spanCount 2, spacing 20 and edges included, column 0 gets left 20 and right 10 and
         * column 1 gets left 10 and right 20, so the gap between columns (10 + 10) equals each
         * outer margin. The first row also gets top 20 and every item bottom 20. Without edges,
         * column 0 gets 0 and 10, and column 1 gets 10 and 0.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * The radios are cleared first so repeated calls from tab 0 do not duplicate them.
     */
    private void loadGeneralConfigurations() {
        layoutBinding.storageGroup.removeAllViews();
        StorageProvider storageProvider = new StorageProvider(getApplicationContext());
        ArrayList<String> storages = storageProvider.GetStorageLocations();
        for (int i = 0; i < storages.size(); i++) {
            RadioButton rdbtn = new RadioButton(this);
            // Ids start at 2; the group listener finds the checked radio by this id.
            rdbtn.setId(i + 2);
            // Each storage entry is "label~path"; entries without "~" would leave parts[1] out of
            // range.
            String[] parts = storages.get(i).split("~");
            rdbtn.setText(parts[0]);
            rdbtn.setHint(parts[1]);
            switch (fondoType) {
                case "Viewer":
                    // With no saved location, the first storage listed becomes the default, so its
                    // radio is the one checked.
                    if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation().equals("")) {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesFondoStorageLocation(parts[1]);
                    }

                    if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation().equals(parts[1])) {
                        rdbtn.setChecked(true);
                    }
                    break;
                case "FondosApp":
                    if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesAppStorageLocation().equals("")) {
                        CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultImagenesAppStorageLocation(parts[1]);
                    }
                    if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesAppStorageLocation().equals(parts[1])) {
                        rdbtn.setChecked(true);
                    }
                    break;
            }
            layoutBinding.storageGroup.addView(rdbtn);
        }
        File fondosFolder = null;
        switch (fondoType) {
            case "Viewer":
                // Bundled backgrounds are seeded only while the list is empty, so later rescans do
                // not add them again. Each name is the drawable id as a string, for example of
                // bk_viewer_default1 to bk_viewer_defaultN; getIdentifier gives 0 for a name that
                // does not exist.
                if (FondosDownloaded.size() == 0) {
                    for (int i = 1; i <= expectedFondosNum; i++) {
                        Fondo fondoDownloaded = new Fondo();
                        fondoDownloaded.setFondoType(fondoType);
                        fondoDownloaded.setDownloaded(true);
                        fondoDownloaded.setNameToSave(Integer.toString(getApplicationContext().getResources().getIdentifier("bk_viewer_default" + Integer.toString(i), "drawable", getApplicationContext().getPackageName())));
                        fondoDownloaded.setImgType("ImageResource");
                        FondosDownloaded.add(fondoDownloaded);
                    }
                    // An empty input just attaches a fresh adapter over the seeded list.
                    populateList(new ArrayList<Fondo>());
                }
                // Download folder: saved location + APP_DOWNLOAD_DIR string + "FondosVisor"; the
                // app type uses "FondosApp".
                fondosFolder = new File(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation() + getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + "FondosVisor");
                break;
            case "FondosApp":
                if (FondosDownloaded.size() == 0) {
                    for (int i = 1; i <= expectedFondosNum; i++) {
                        Fondo fondoDownloaded = new Fondo();
                        fondoDownloaded.setFondoType(fondoType);
                        fondoDownloaded.setDownloaded(true);
                        fondoDownloaded.setNameToSave(Integer.toString(getApplicationContext().getResources().getIdentifier("bk_app" + Integer.toString(i), "drawable", getApplicationContext().getPackageName())));
                        fondoDownloaded.setImgType("ImageResource");
                        FondosDownloaded.add(fondoDownloaded);
                    }
                    populateList(new ArrayList<Fondo>());
                }
                fondosFolder = new File(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesAppStorageLocation() + getApplicationContext().getString(getApplicationContext().getResources().getIdentifier("APP_DOWNLOAD_DIR", "string", getApplicationContext().getPackageName())) + "FondosApp");
                break;
        }


        ArrayList<Fondo> fondosDownloaded = new ArrayList<>();
        // Each scan lists the downloaded names afresh.
        tileSeparedDownloaded = "";
        // When the folder does not exist, nothing is scanned, tileSeparedDownloaded stays empty
        // and the grid keeps only what it already holds.
        if (fondosFolder != null && fondosFolder.isDirectory()) {

            String[] children = fondosFolder.list();
            if(children != null){
                for (String child : children) {
                    File downloadedFondo = new File(fondosFolder, child);
                    // The part after the first "-" is recorded, so "x-y-z" records "y", while a
                    // name without "-" is recorded whole.
                    String[] parts = downloadedFondo.getName().split("-");
                    if (parts.length > 1) {
                        tileSeparedDownloaded += parts[1] + "~";
                    } else {
                        tileSeparedDownloaded += parts[0] + "~";
                    }
                    Fondo fondoDownloaded = new Fondo();
                    fondoDownloaded.setFondoType(fondoType);
                    fondoDownloaded.setDownloaded(true);
                    fondoDownloaded.setNameToSave(downloadedFondo.getName());
                    fondoDownloaded.getFullLocalPath(getApplicationContext());
                    fondosDownloaded.add(fondoDownloaded);
                }
            }
            // Once any image is downloaded, the storage radios are disabled and a warning toast
            // shown, so the location cannot change under existing files.
            if (fondosDownloaded.size() > 0) {
                //Disable storage group
                for (int i = 0; i < layoutBinding.storageGroup.getChildCount(); i++) {
                    layoutBinding.storageGroup.getChildAt(i).setEnabled(false);
                }
                Utilities.showToast(this, R.string.warning_message_quality_change, Toast.LENGTH_LONG);
                if (!tabChanged) {
                    // setCurrentTab fires the tab listener, which sets tabChanged and starts the
                    // download query.
                    layoutBinding.tabsContainer.setCurrentTab(1);
                }
            }
            populateList(fondosDownloaded);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases FileDownloader's service binding only when no task is running; any
            // exception is just printed.
            FileDownloader.getImpl().unBindServiceIfIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoading() {
        // Counterpart of the footer shown when tab 1 is opened.
        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
    }
}
