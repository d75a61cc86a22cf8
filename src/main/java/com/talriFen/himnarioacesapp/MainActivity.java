/*
 * Runs the hymnal's main screen. It reads the hymn index for the current language from an asset
 * JSON into the provider and copies the rows to show into displayedHimnos, which a RecyclerView
 * adapter draws. The search box, the letter drawer, the drawer groups and the categories all
 * refill that list through showHimnos. State that outlives this screen sits in GlobalVars static
 * fields: the search text, the category, the viewer to return to and whether results were found.
 * Playing starts in playListed, which builds an audio queue, parks it in pendingQueue and binds
 * the AudioPlayer service; audioCallbacks hands the queue over once the service is ready.
 */
package com.talriFen.himnarioacesapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talriFen.himnarioacesapp.databinding.ActivityMainBinding;
import com.talriFen.himnarioacesapp.databinding.ExpandableListGroupBinding;
import com.talriFen.himnarioacesapp.databinding.ExpandableListItemBinding;
import com.velvovia.advenzutils.AcercaDe;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.Donaciones;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.LocalAppSettings;
import com.velvovia.advenzutils.MickeCastAd;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesProvider;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.velvovia.advenzutils.databinding.MickecastAdsLayoutBinding;

import org.velvovia.himnarioutilities.Audio;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FileDownload;
import org.velvovia.himnarioutilities.FondosDownloadsViewActivity;
import org.velvovia.himnarioutilities.IAudioCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The main screen: the hymn index with its searches, the drawer of sections and screens, the
 * floating menu that plays the listed hymns, and the return to the last viewer.
 */
public class MainActivity extends LocalizationActivity implements ICallBacks {

    ActivityMainBinding layoutBinding;
    /**
     * Holds the full index in himnos and the deep search results in deepSearchList. It is created
     * in onCreate, before anything reads it.
     */
    HimnarioProvider provider;
    /** The rows on screen; the adapter keeps this list by reference. */
    final ArrayList<Himno> displayedHimnos = new ArrayList<>();
    HimnoListAdapter adapter;
    /**
     * The language whose index is now in provider.himnos. It is empty until the first successful
     * load, and it also builds the asset path of each hymn's own JSON in openHimno.
     */
    String loadedLanguage = "";
    /**
     * The queue built by playListed that waits for the audio service. It is set back to null once
     * handed over, so a later ready signal does not start the same queue again.
     */
    ArrayList<Audio> pendingQueue;

    /**
     * Registered with AudioPlayer through setOnServiceReady in playListed. It turns service events
     * into queue start-up, unbinding and toasts.
     */
    private final IAudioCallbacks audioCallbacks = new IAudioCallbacks() {
        @Override
        public void OnAudioServiceReady() {
            // Both checks are needed: the queue exists only after playListed, and the player
            // singleton may not exist yet.
            if (pendingQueue != null && AudioPlayer.getInstance() != null) {
                AudioPlayer.getInstance().SetAudiosQueue(pendingQueue);
                AudioPlayer.getInstance().StartPlayingQueue();
                pendingQueue = null;
            }
        }

        @Override
        public void OnAudioBroadcast(String command) {
            // Only these command strings are handled; any other broadcast is ignored.
            switch (command) {
                case Globals.UNBIND:
                    try {
                        // unbindService throws IllegalArgumentException when the connection is not
                        // bound, so the catch keeps that case from ending the activity.
                        unbindService(AudioPlayer.getInstance().mConnection);
                        AudioPlayer.shouldUnbind = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Globals.AUDIO_READY:
                    // Reads the title of the audio the player reports as current, so the toast
                    // names the hymn now starting.
                    Utilities.showToast(MainActivity.this, getString(R.string.playing_msg) + ": " + AudioPlayer.getInstance().GetPlayingAudio().getAudioTitle(), Toast.LENGTH_SHORT);
                    break;
                // An error and a missing network are handled the same way. Clearing all three
                // flags makes the stop button report that nothing is playing.
                case Globals.AUDIO_ERROR:
                case Globals.AUDIO_NEEDS_NET:
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    AudioPlayer.isSeqPlaying = false;
                    Utilities.showToast(MainActivity.this, R.string.audio_no_longer_available_msg, Toast.LENGTH_LONG);
                    break;
            }
        }

        @Override
        public void OnAudioShowMessage(String message, boolean errorState) {
            // Only messages flagged as errors reset the play flags; plain messages just show the
            // toast.
            if (errorState) {
                AudioPlayer.isPlaying = false;
                AudioPlayer.isRandomPlaying = false;
                AudioPlayer.isSeqPlaying = false;
            }
            Utilities.showToast(MainActivity.this, message, Toast.LENGTH_LONG);
        }

        @Override
        public android.content.Context getCurrentContext() {
            return MainActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());
        setSupportActionBar(layoutBinding.barMain.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, layoutBinding.drawerLayout, layoutBinding.barMain.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        layoutBinding.drawerLayout.addDrawerListener(toggle);
        // syncState draws the drawer toggle icon to match the drawer's current open or closed
        // state.
        toggle.syncState();

        // The provider and adapter must exist before onResume, because loadHimnos fills
        // provider.himnos and then notifies the adapter.
        provider = new HimnarioProvider(this);
        adapter = new HimnoListAdapter(this, displayedHimnos);
        layoutBinding.barMain.mainContentInclude.listaHimnos.setLayoutManager(new LinearLayoutManager(this));
        layoutBinding.barMain.mainContentInclude.listaHimnos.setAdapter(adapter);

        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays visible and the button hidden until OnElementUnselected
                // reports that the deep search ended.
                layoutBinding.barMain.footerProgressBarHolder.setVisibility(View.VISIBLE);
                layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(View.GONE);
                // Passes this activity both as the context and as the ICallBacks that receives the
                // results.
                provider.deepSearch(MainActivity.this, GlobalVars.searchText, MainActivity.this);
            }
        });
        layoutBinding.barMain.bttNumPad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askHymnNumber();
            }
        });
        layoutBinding.barMain.bttRandomSearchPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListed(Globals.RANDOM);
            }
        });
        layoutBinding.barMain.bttSequentialSearchPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playListed(Globals.SEQUENTIAL);
            }
        });
        layoutBinding.barMain.bttStopAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping needs both a live player and the isPlaying flag; otherwise the toast
                // says nothing is playing.
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                    AudioPlayer.getInstance().closeService();
                } else {
                    Utilities.showToast(MainActivity.this, R.string.audio_not_playing_str, Toast.LENGTH_SHORT);
                }
                layoutBinding.barMain.menuYellow.close(true);
            }
        });
        layoutBinding.barMain.bttGoToViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBinding.barMain.menuYellow.close(true);
                // Returning needs the flag, a valid 0-based index and a viewer type.
                // openHimnoByNumber clears the last two, so opening by number alone leaves nothing
                // to return to.
                if (GlobalVars.goBackToViewer && GlobalVars.hymIdxNavigated >= 0 && !GlobalVars.viewType.equals("")) {
                    openHimno(GlobalVars.hymIdxNavigated, GlobalVars.viewType);
                } else {
                    Utilities.showToast(MainActivity.this, R.string.no_viewer_to_return_msg, Toast.LENGTH_SHORT);
                }
            }
        });
        // Called only here, because each call appends another 26 letter rows to the right drawer.
        loadAlphabeticIndex();

        Utilities.getInstance(this).setupInitialGlobals();
        // Both version checks compare against the current version name, so their work runs when
        // that name changes.
        Utilities.deleteBannersOnNewVersion(this, BuildConfig.VERSION_NAME, false);
        Utilities.clearApplicationCacheOnNewVersion(this, BuildConfig.VERSION_NAME, true);
        // The hidden-ids CSV sent here is the one the ad dialog's hide button appends to.
        new UtilitiesProvider(this).ConsultAppSettings(UtilitiesSettings.getInstance(this).getHiddenIdsCSV());
        AdsProvider.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so other code can read whether this screen is in front.
        GlobalVars.isAppVisible = true;
        String language = UtilitiesSettings.getInstance(this).getDefaultLanguage();
        // Reloads only when the language changed. For example, switching from es to en in the
        // settings screen and coming back reloads the index; any other return keeps the list as it
        // was.
        if (!language.equals(loadedLanguage)) {
            loadHimnos(language);
        }
        // Rebuilt on every resume, because the groups depend on the language and on the extended
        // remote settings, and both can change while another screen is open.
        loadExpandableMenu();
        // Re-applied on each resume so a background changed in the settings shows on return.
        loadMainView();
        // The image viewer's previous/next leaves asking for another hymn in the same viewer.
        if (GlobalVars.backPressed && GlobalVars.hymIdxNavigated >= 0 && !GlobalVars.viewType.equals("")) {
            // Cleared before opening, so the next resume does not open the same viewer a second
            // time.
            GlobalVars.backPressed = false;
            openHimno(GlobalVars.hymIdxNavigated, GlobalVars.viewType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVars.isAppVisible = false;
    }

    /** Reads the language's hymn index and shows it again, with the search that was on. */
    void loadHimnos(String language) {
        try {
            // The TypeToken gives Gson the generic list type. With language es the asset read is
            // es/HimnosTitulosFull.json.
            provider.himnos = new Gson().fromJson(Utilities.getInstance(this).getJsonStringFromAsset(language + "/HimnosTitulosFull.json"),
                    new TypeToken<ArrayList<Himno>>() {
                    }.getType());
            // Set only on success, so a failed load is tried again on the next resume.
            loadedLanguage = language;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Utilities.showToast(this, getString(R.string.error_loading_allhimns_consult) + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            // An empty list keeps later readers such as openDownloads and openHimnoByNumber
            // working on a list instead of null.
            provider.himnos = new ArrayList<>();
        }
        // Restores the search that was on, so a language change keeps the filter the user typed.
        if (GlobalVars.searchText.equals("")) {
            showHimnos(provider.himnos);
        } else {
            liveSearch(GlobalVars.searchText);
        }
    }

    void showHimnos(ArrayList<Himno> himnos) {
        // The list is refilled in place rather than replaced, because the adapter reads this same
        // object.
        displayedHimnos.clear();
        displayedHimnos.addAll(himnos);
        adapter.notifyDataSetChanged();
        // liveSearch reads this flag just after to decide whether to offer the deep search.
        GlobalVars.resultsFound = !himnos.isEmpty();
    }

    void liveSearch(String text) {
        // Saved globally so loadHimnos can re-run the same search after a language change.
        GlobalVars.searchText = text;
        showHimnos(provider.liveSearch(text));
        // The deep search button shows only when the text is not empty and nothing matched. Empty
        // text hides it, and so does any text with at least one live result.
        layoutBinding.barMain.mainContentInclude.bttDeepSearch.setVisibility(!GlobalVars.resultsFound && !text.equals("") ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        searchView.setQueryHint(getString(R.string.search_hint_text));
        // Both submit and every text change run liveSearch, so the list filters on each keystroke.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                liveSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                liveSearch(newText);
                return true;
            }
        });
        MenuItem searchItem = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.search_hint_text);
        searchItem.setIcon(android.R.drawable.ic_menu_search);
        searchItem.setActionView(searchView);
        // COLLAPSE_ACTION_VIEW shows the icon until tapped, then expands the search field in the
        // toolbar.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return super.onCreateOptionsMenu(menu);
    }

    /** The right drawer: one letter a row, each filtering the titles that start with it. */
    void loadAlphabeticIndex() {
        // Goes from A to Z inclusive, which gives 26 rows; letters outside that range get no row.
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            final TextView txtLetter = new TextView(this);
            txtLetter.setText(String.valueOf(letter));
            txtLetter.setGravity(Gravity.CENTER);
            // The padding is in pixels. setTextSize(float) takes scaled pixels.
            txtLetter.setPadding(0, 12, 0, 12);
            txtLetter.setTextSize(18);
            txtLetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the saved search, so a later reload shows the whole index rather than
                    // an old text filter.
                    GlobalVars.searchText = "";
                    showHimnos(provider.alphabeticSearch(txtLetter.getText().toString()));
                    // END is the right drawer, where these letters live.
                    layoutBinding.drawerLayout.closeDrawer(GravityCompat.END);
                }
            });
            layoutBinding.headerLayoutrigth.addView(txtLetter);
        }
    }

    /** The main view: the list alone, or the list over the chosen background picture. */
    void loadMainView() {
        if (AppSettings.getInstance(this).getDefaultMainView().equals(Globals.VIEW_BACKGROUND)) {
            String fondo = AppSettings.getInstance(this).getDefaultFondo();
            try {
                // A numeric setting is taken as a drawable resource id. Any other value makes
                // parseInt throw, and the catch loads it as a downloaded file instead.
                layoutBinding.barMain.mainContentInclude.appBackground.setImageResource(Integer.parseInt(fondo));
            } catch (NumberFormatException ex) {
                // The folder ends in FondosApp, the same type the drawer's app background screen
                // is opened with.
                Bitmap picture = HimnarioProvider.decodeFile(new File(CommonHimnarioSettings.getInstance(this).getDefaultImagenesAppStorageLocation()
                        + getString(R.string.APP_DOWNLOAD_DIR) + "FondosApp/" + fondo));
                layoutBinding.barMain.mainContentInclude.appBackground.setImageBitmap(picture);
            }
            layoutBinding.barMain.mainContentInclude.appBackground.setVisibility(View.VISIBLE);
        } else {
            layoutBinding.barMain.mainContentInclude.appBackground.setVisibility(View.GONE);
        }
    }

    /** The left drawer: lists, categories, downloads, backgrounds and the other screens. */
    void loadExpandableMenu() {
        // groups and children are parallel lists by group position. Every group gets a children
        // entry, even an empty one, so children.get(groupPosition) never runs past the end.
        final ArrayList<String> groups = new ArrayList<>();
        final ArrayList<ArrayList<String>> children = new ArrayList<>();
        // The names and values arrays are parallel, so a category's child position picks its value
        // in onChildClick.
        final String[] categoryNames = getResources().getStringArray(R.array.categories_names);
        final String[] categoryValues = getResources().getStringArray(R.array.categories_values);
        // In English only the instrumental download is listed; the sung and both image downloads
        // are left out.
        final boolean english = UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("en");
        final String extendedJson = LocalAppSettings.getRefreshedInstance(this).getJsonAppExtendedSettings();
        // Invalid or missing JSON falls back to a default ExtendedRemoteSettings, so the checks
        // below always have an object to read.
        ExtendedRemoteSettings extended = Utilities.isJSONValid(extendedJson) ? new Gson().fromJson(extendedJson, ExtendedRemoteSettings.class) : new ExtendedRemoteSettings();

        groups.add(getString(R.string.all_hymns_text));
        children.add(new ArrayList<String>());
        groups.add(getString(R.string.favorites_text));
        children.add(new ArrayList<String>());
        groups.add(getString(R.string.sing_list_text));
        children.add(new ArrayList<String>());
        groups.add(getString(R.string.categories_text));
        ArrayList<String> categories = new ArrayList<>();
        Collections.addAll(categories, categoryNames);
        children.add(categories);
        groups.add(getString(R.string.downloads_text));
        ArrayList<String> downloads = new ArrayList<>();
        if (!english) {
            downloads.add(getString(R.string.cantados_titulo));
        }
        downloads.add(getString(R.string.instrumentales_titulo));
        if (!english) {
            downloads.add(getString(R.string.alternate_view_text));
            downloads.add(getString(R.string.notes_view_text));
        }
        children.add(downloads);
        groups.add(getString(R.string.backgrounds_text));
        ArrayList<String> fondos = new ArrayList<>();
        fondos.add(getString(R.string.appbk_activity_title));
        fondos.add(getString(R.string.fondos_activity_title));
        children.add(fondos);
        groups.add(getString(R.string.config_text));
        children.add(new ArrayList<String>());
        groups.add(getString(R.string.about_str));
        children.add(new ArrayList<String>());
        // The donation group is added last, so leaving it out does not shift the positions of the
        // other groups.
        if (extended.allowDonations()) {
            groups.add(getString(R.string.donation_txt));
            children.add(new ArrayList<String>());
        }
        final String extraInfoAbout = extended.getExtraInfoAbout();

        layoutBinding.expandableMenu.setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return children.get(groupPosition).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return children.get(groupPosition).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            // A new row is inflated on every call and convertView is not reused.
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                ExpandableListGroupBinding group = ExpandableListGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                group.lblListHeader.setText(groups.get(groupPosition));
                return group.getRoot();
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                ExpandableListItemBinding item = ExpandableListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                item.lblListItem.setText(children.get(groupPosition).get(childPosition));
                return item.getRoot();
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        });
        // A group with children returns false so the list expands or collapses it. A childless
        // group acts at once and returns true, which consumes the click.
        layoutBinding.expandableMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                String group = groups.get(groupPosition);
                if (!children.get(groupPosition).isEmpty()) {
                    return false;
                }
                GlobalVars.searchText = "";
                // Groups are matched by their displayed string. This works in any language because
                // the list was built from the same resources.
                if (group.equals(getString(R.string.all_hymns_text))) {
                    GlobalVars.categorySearch = "";
                    showHimnos(provider.himnos);
                } else if (group.equals(getString(R.string.favorites_text))) {
                    // categorySearch keeps the group name for favourites and the sing list, and is
                    // cleared for the full index.
                    GlobalVars.categorySearch = group;
                    // Favourites and the sing list both go through LoadFavoritesByCSV, each with
                    // its own stored CSV of hymns.
                    showHimnos(provider.LoadFavoritesByCSV(AppSettings.getInstance(MainActivity.this).getFavoriteCSVList()));
                } else if (group.equals(getString(R.string.sing_list_text))) {
                    GlobalVars.categorySearch = group;
                    showHimnos(provider.LoadFavoritesByCSV(AppSettings.getInstance(MainActivity.this).getPlaylistCSV()));
                } else if (group.equals(getString(R.string.config_text))) {
                    startActivity(new Intent(MainActivity.this, ConfigurationsViewActivity.class));
                } else if (group.equals(getString(R.string.about_str))) {
                    Intent about = new Intent(MainActivity.this, AcercaDe.class);
                    about.putExtra("version", BuildConfig.VERSION_NAME);
                    about.putExtra("appname", getString(R.string.app_name));
                    about.putExtra("appimg", R.mipmap.ic_launcher);
                    about.putExtra("webinfo", extraInfoAbout);
                    startActivity(about);
                } else if (group.equals(getString(R.string.donation_txt))) {
                    startActivity(new Intent(MainActivity.this, Donaciones.class));
                }
                layoutBinding.drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });
        layoutBinding.expandableMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String group = groups.get(groupPosition);
                String child = children.get(groupPosition).get(childPosition);
                if (group.equals(getString(R.string.categories_text))) {
                    GlobalVars.searchText = "";
                    GlobalVars.categorySearch = child;
                    String value = categoryValues[childPosition];
                    // A value containing a dash goes to getHimnosRange; any other value goes to
                    // getHimnosByCSV.
                    showHimnos(value.contains("-") ? provider.getHimnosRange(value) : provider.getHimnosByCSV(value));
                } else if (group.equals(getString(R.string.downloads_text))) {
                    if (child.equals(getString(R.string.cantados_titulo))) {
                        openDownloads(Globals.CANTADO);
                    } else if (child.equals(getString(R.string.instrumentales_titulo))) {
                        openDownloads(Globals.INSTRUMENTAL);
                    } else if (child.equals(getString(R.string.alternate_view_text))) {
                        openDownloads(Globals.ALTERNATIVOS);
                    } else {
                        openDownloads(Globals.NOTAS);
                    }
                } else {
                    Intent fondosIntent = new Intent(MainActivity.this, FondosDownloadsViewActivity.class);
                    boolean app = child.equals(getString(R.string.appbk_activity_title));
                    fondosIntent.putExtra("type", app ? "FondosApp" : "Viewer");
                    // App backgrounds open with type FondosApp and 3; viewer backgrounds open with
                    // type Viewer and 6.
                    fondosIntent.putExtra("numFondos", app ? 3 : 6);
                    startActivity(fondosIntent);
                }
                layoutBinding.drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }

    /** Opens the downloads screen for the whole hymnal of one type. */
    void openDownloads(String type) {
        DownloaderConfig configs = new DownloaderConfig();
        // Both image types use .jpg for all three qualities; audio types take their extensions
        // from resources.
        boolean images = type.equals(Globals.ALTERNATIVOS) || type.equals(Globals.NOTAS);
        configs.setType(type);
        configs.setLowQext(images ? ".jpg" : getString(R.string.low_quality_ext));
        configs.setMidQext(images ? ".jpg" : getString(R.string.medium_quality_ext));
        configs.setHighQext(images ? ".jpg" : getString(R.string.high_quality_ext));
        switch (type) {
            case Globals.CANTADO:
                configs.setActivityTitle(getString(R.string.cantados_titulo));
                configs.setLowQSize(getString(R.string.low_sing_size));
                configs.setMidQsize(getString(R.string.med_sing_size));
                configs.setHighQSize(getString(R.string.high_sing_size));
                configs.setStoragePreferenceType(Globals.CANTADO_STORAGE);
                configs.setQualityPreferenceType(Globals.QUALITY_CANTADO);
                break;
            case Globals.INSTRUMENTAL:
                configs.setActivityTitle(getString(R.string.instrumentales_titulo));
                configs.setLowQSize(getString(R.string.low_inst_size));
                configs.setMidQsize(getString(R.string.med_inst_size));
                configs.setHighQSize(getString(R.string.high_inst_size));
                configs.setStoragePreferenceType(Globals.INSTRUMENTAL_STORAGE);
                configs.setQualityPreferenceType(Globals.QUALITY_INSTRUMENTAL);
                break;
            // The default case covers both image types, and the ternaries then pick their title,
            // storage and quality keys.
            default:
                configs.setActivityTitle(getString(type.equals(Globals.ALTERNATIVOS) ? R.string.alternate_view_text : R.string.notes_view_text));
                configs.setLowQSize(getString(R.string.low_img_size));
                configs.setMidQsize(getString(R.string.med_img_size));
                configs.setHighQSize(getString(R.string.high_img_size));
                configs.setStoragePreferenceType(type.equals(Globals.ALTERNATIVOS) ? Globals.ALTERNATIVE_STORAGE : Globals.NOTAS_STORAGE);
                configs.setQualityPreferenceType(type.equals(Globals.ALTERNATIVOS) ? Globals.QUALITY_ALTERNATIVE : Globals.QUALITY_NOTAS);
                break;
        }
        ArrayList<FileDownload> elements = new ArrayList<>();
        // Builds one element for every hymn in the full index, whatever filter the list shows.
        for (Himno himno : provider.himnos) {
            FileDownload element = new FileDownload();
            element.setDownloadTitle(himno.getTituloHimno());
            element.setFileName(himno.getFullNumeroHimno());
            if (type.equals(Globals.NOTAS)) {
                element.setNumElements(1);
                // A notes download lists its file names from the hymn's notes string split on the
                // tilde, so a notes string a~b yields two names.
                element.setElements(himno.getNotes().split("~"));
            } else {
                // Alternative views count one element per slide of the hymn; sung and instrumental
                // audio count one.
                element.setNumElements(type.equals(Globals.ALTERNATIVOS) ? himno.getSlides() : 1);
            }
            element.setLowQext(configs.getLowQext());
            element.setMidQext(configs.getMidQext());
            element.setHighQext(configs.getHighQext());
            element.setStoragePreferenceType(configs.getStoragePreferenceType());
            element.setQualityPreferenceType(configs.getQualityPreferenceType());
            element.setType(type);
            elements.add(element);
        }
        configs.setDownloadElements(elements);
        Intent goToDownloads = new Intent(this, DownloadsViewActivity.class);
        goToDownloads.putExtra("Configs", configs);
        startActivity(goToDownloads);
    }

    /** Opens hymn idx (0-based in the full index) in the given viewer, as the list does. */
    void openHimno(int idx, String viewType) {
        Himno mainHym = provider.himnos.get(idx);
        Himno hymRes = new Himno();
        // The per-hymn file is read from the loaded language's folder by hymn number. For example,
        // number 12 in es reads es/12.json.
        JsonObject parsedJSON = JsonParser.parseString(Utilities.getInstance(this).getJsonStringFromAsset(
                loadedLanguage + "/" + mainHym.getNumeroHimno() + ".json")).getAsJsonObject();
        // Each top-level entry is parsed, so the last one wins. An empty object leaves hymRes as a
        // blank Himno.
        for (Map.Entry<String, JsonElement> entry : parsedJSON.entrySet()) {
            hymRes = new Gson().fromJson(entry.getValue(), Himno.class);
            // Slides, notes and the old flag are copied from the index entry onto the parsed hymn.
            hymRes.setSlides(mainHym.getSlides());
            hymRes.setNotes(mainHym.getNotes());
            hymRes.setOld(mainHym.getOld());
        }
        Intent viewer;
        // MickeCastImgs opens the text slide viewer; every other type opens the image viewer with
        // that type as an extra.
        if (viewType.equals("MickeCastImgs")) {
            viewer = new Intent(this, HimnoTextSlideViewActivity.class);
        } else {
            viewer = new Intent(this, HimnoImageSlideViewActivity.class);
            viewer.putExtra("Type", viewType);
        }
        viewer.putExtra("HimPassed", hymRes);
        viewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With NO_HISTORY the viewer is not kept in the back stack. Coming back to it goes through
        // the GlobalVars index and type read in onResume and by the go-to-viewer button.
        viewer.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(viewer);
    }

    void askHymnNumber() {
        final EditText input = new EditText(this);
        // The number keypad limits input to digits, but the text is still parsed defensively in
        // openHimnoByNumber.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.number_hint_text);
        new AlertDialog.Builder(this)
                .setTitle(R.string.open_by_number_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openHimnoByNumber(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The menu closes at once; the dialog does not block, and OK later calls
        // openHimnoByNumber.
        layoutBinding.barMain.menuYellow.close(true);
    }

    void openHimnoByNumber(String number) {
        int idx;
        try {
            // Hymn numbers are 1-based, so an input of 12, with any spaces trimmed, gives index
            // 11. Empty text or a number too large for int makes parseInt throw, and that becomes
            // -1.
            idx = Integer.parseInt(number.trim()) - 1;
        } catch (NumberFormatException ex) {
            idx = -1;
        }
        // With 600 hymns loaded, 600 opens index 599, while 601 or 0 is rejected with the toast.
        if (idx < 0 || idx >= provider.himnos.size()) {
            Utilities.showToast(this, R.string.invalid_hymn, Toast.LENGTH_LONG);
            return;
        }
        // Clears the return-to-viewer state, so neither onResume nor the go-to-viewer button
        // reopens an earlier hymn.
        GlobalVars.hymIdxNavigated = -1;
        GlobalVars.viewType = "";
        openHimno(idx, CommonHimnarioSettings.getInstance(this).getDefaultHimnarioType());
    }

    /** Plays the audio of the listed hymns one after another, shuffled or in order. */
    void playListed(String mode) {
        layoutBinding.barMain.menuYellow.close(true);
        // An empty list gets a toast and no queue.
        if (displayedHimnos.isEmpty()) {
            Utilities.showToast(this, R.string.invalid_hymn, Toast.LENGTH_SHORT);
            return;
        }
        String audioType = AppSettings.getInstance(this).getDefaultAudioType();
        String language = UtilitiesSettings.getInstance(this).getDefaultLanguage();
        // Works on a copy, so shuffling does not reorder the rows on screen.
        ArrayList<Himno> himnos = new ArrayList<>(displayedHimnos);
        if (mode.equals(Globals.RANDOM)) {
            Collections.shuffle(himnos);
        }
        ArrayList<Audio> queue = new ArrayList<>();
        for (Himno himno : himnos) {
            Audio audio = new Audio();
            // A downloaded hymn plays from its stored file and any other hymn from its online URL;
            // the expected local path is set in both cases.
            if (himno.isDownloaded(this, audioType)) {
                audio.setLocaPath(himno.getStoredAudioPath(this, audioType));
            } else {
                audio.setRemoteUrl(himno.getOnlineAudioPath(language, audioType));
            }
            audio.setExpectedLocalPath(himno.getExpectedStoredAudioPath(this, audioType));
            audio.setAudioTitle(himno.getTituloHimnoAlone());
            audio.setIndentifier(himno.getNumeroHimno());
            // The index is the hymn number minus one, the same 0-based index openHimno uses. The
            // number must be a plain integer string, or parseInt throws.
            audio.setIndex(Integer.parseInt(himno.getNumeroHimno()) - 1);
            queue.add(audio);
        }
        pendingQueue = queue;
        AudioPlayer.isRandomPlaying = mode.equals(Globals.RANDOM);
        AudioPlayer.isSeqPlaying = mode.equals(Globals.SEQUENTIAL);
        // With no player yet, one is created, told to call back when ready, and bound; the queue
        // then starts in OnAudioServiceReady. With a player already running, the ready callback is
        // called directly, which replaces its queue right away.
        if (AudioPlayer.getInstance() == null) {
            AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
            AudioPlayer.callServiceReady = true;
            // bindService returns true when the bind was requested, and only then is the unbind
            // marked as due.
            if (bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                AudioPlayer.shouldUnbind = true;
            }
        } else {
            AudioPlayer.getInstance().setOnServiceReady(audioCallbacks);
            audioCallbacks.OnAudioServiceReady();
        }
        Utilities.showToast(this, mode.equals(Globals.RANDOM) ? R.string.random_playing_text : R.string.seq_playing_text, Toast.LENGTH_SHORT);
    }

    /** Shows an in-house ad of the app settings reply; called by reflection. */
    public void showMickeCastAd(final MickeCastAd ad) {
        // Returns without a dialog when there is no ad or the activity is closing.
        if (ad == null || isFinishing()) {
            return;
        }
        MickecastAdsLayoutBinding adBinding = MickecastAdsLayoutBinding.inflate(getLayoutInflater());
        // The ad description is loaded as HTML in UTF-8.
        adBinding.adContent.loadData(ad.getAdDescription(), "text/html; charset=utf-8", "UTF-8");
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(adBinding.getRoot()).create();
        adBinding.bttCloseAd.setOnClickListener(v -> dialog.dismiss());
        adBinding.bttHideAd.setOnClickListener(v -> {
            UtilitiesSettings settings = UtilitiesSettings.getInstance(MainActivity.this);
            // Appends the id and a comma. Starting from an empty list, hiding ad 5 then ad 7
            // stores 5,7, which is sent to ConsultAppSettings on the next onCreate.
            settings.setHiddenIdsCSV(settings.getHiddenIdsCSV() + ad.getId() + ",");
            dialog.dismiss();
        });
        // The action button is hidden when the ad has no action text, null or empty.
        adBinding.bttActionAd.setVisibility(ad.getActionBtt() == null || ad.getActionBtt().equals("") ? View.GONE : View.VISIBLE);
        adBinding.bttActionAd.setOnClickListener(v -> {
            try {
                // An activity invitation opens a class by name, choosing the package from the
                // name: names containing donaciones or fondos go to the two library packages, and
                // all others to this app's package. An app invitation opens the store page, and
                // any other mode treats the action text as a URI.
                if (Globals.ACT_INVITATION.equals(ad.getActionMode())) {
                    String name = ad.getActionBtt().toLowerCase();
                    String pkg = name.contains("donaciones") ? "com.velvovia.advenzutils" : name.contains("fondos") ? "org.velvovia.himnarioutilities" : getPackageName();
                    startActivity(new Intent(MainActivity.this, Class.forName(pkg + "." + ad.getActionBtt())));
                } else if (Globals.APP_INVITATION.equals(ad.getActionMode())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getActionBtt())));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getActionBtt())));
                }
            } catch (Exception ex) {
                // A class that cannot be found, or a link with no app to open it, is recorded and
                // the dialog still closes.
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes whichever drawer is open before it leaves the screen.
        if (layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.START) || layoutBinding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            layoutBinding.drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void OnElementSelected(Integer index) {
        // A deep search found one more hymn; its list is read again, as each search replaces it.
        showHimnos(provider.deepSearchList);
    }

    @Override
    public void OnElementUnselected(Integer index) {
        // The deep search has ended. The button stays hidden until the next liveSearch decides
        // again whether to show it.
        layoutBinding.barMain.footerProgressBarHolder.setVisibility(View.GONE);
        if (provider.deepSearchList.isEmpty()) {
            Utilities.showToast(this, R.string.no_results_text, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnJsonDownloadCompleted(String json, String action) {
    }

    @Override
    public void OnDialogContinue(String callbackName, ArrayList<String> params) {
    }

    @Override
    public void OnMediaConsultCompleted(String result) {
    }
}
