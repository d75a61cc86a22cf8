package com.talriFen.himnarioacesapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talriFen.himnarioacesapp.databinding.VisorTextSlideBinding;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import org.velvovia.himnarioutilities.Audio;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.AutomaticViewerUtils;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FileDownload;
import org.velvovia.himnarioutilities.IAudioCallbacks;
import org.velvovia.himnarioutilities.IViewerCallbacks;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements ICallBacks to receive dialog and consult results from the Utilities helpers, and
 * IViewerCallbacks so the automatic viewer can report taps and selections back. State is held in
 * fields shared by the lifecycle methods, the many click handlers and the audio callbacks. Most
 * handlers keep the same pattern: restart the idle timer, stop or reset whatever automatic run or
 * playback is active, change the hymn or setting, then call LoadConfigurations and
 * refreshPlayerState to bring the screen back in line.
 */
public class HimnoTextSlideViewActivity extends LocalizationActivity implements ICallBacks, IViewerCallbacks {
    private static final String TAG = "HimnoTextSlideViewActivity";
    /**
     * Audio variant in use, either "Cantado" or "Instrumental". It is read from AppSettings in
     * onCreate, toggled and saved by onAudioTypeChange, and passed to every Himno path and
     * download check, so a change here points all later lookups at the other set of files.
     */
    private String AudioType;
    /**
     * Queue mode, one of "Single", "Random" or "Sequential". It is loaded in onPostCreate, cycled
     * and saved by the play-mode button, and overwritten by refreshPlayerState from the
     * AudioPlayer flags whenever a player instance exists, so the icon reflects the live queue
     * rather than the saved preference.
     */
    private String PlayMode;
    /**
     * Every hymn of the current language, parsed from HimnosTitulosFull.json in onPostCreate, and
     * null before that or if parsing failed. Navigation, queue building and the download list all
     * index it on the assumption that hymn number n sits at index n-1.
     */
    private ArrayList<Himno> HimnosAvailable;
    /**
     * Hymn currently shown. Each navigation replaces it with a Himno parsed from its own JSON
     * asset, and its number is compared with the playing Audio identifier to decide whether the
     * seek bar belongs to it.
     */
    private Himno HimnoConsulted;
    /**
     * Set to false while the user drags the seek bar, so the 100 ms poller does not move the thumb
     * under the finger. It is set back to true when the drag ends or when a slide-alone run is
     * stopped.
     */
    private boolean updateProgress = true;

    /**
     * All three values are milliseconds held as doubles: the position last read by the poller, the
     * length of the current track or slide-alone run (which bounds the poll loop), and the
     * wall-clock time of the last track restart by the Previous button, used for its 500 ms
     * double-press test.
     */
    private double timeElapsed = 0, finalTime = 0, clickTimePrevious=0;
    /**
     * Created on the thread that constructs the activity and used only for the updateSeekBarTime
     * loop. Every reset path removes that runnable before zeroing the bar, so a pending pass
     * cannot write an old position back after the reset.
     */
    private Handler durationHandler = new Handler();

    /**
     * Holds this activity as an ICallBacks so anonymous listeners can pass it to the Utilities
     * helpers; inside those listeners plain this would refer to the listener.
     */
    private final ICallBacks thisCallback=this;
    /**
     * Idle countdown, created in onCreate and first started in onPostCreate. Handlers restart it
     * with cancel followed by start. When it runs out it calls OnSingleTap, which hides visible
     * controls or shows hidden ones.
     */
    public CountDownTimer closeTimer;

    /**
     * View binding for the viewer layout, inflated once in onCreate; all widget access goes
     * through it.
     */
    private VisorTextSlideBinding layoutBinding;
    /**
     * Both items are captured in onCreateOptionsMenu and stay null until the options menu has been
     * built. This is why validateFavorite checks for null before touching its item.
     */
    private MenuItem favoriteItem = null;
    private MenuItem singQueue = null;

    /**
     * Drives automatic stanza advance and word highlighting. initViewerHelper replaces it on every
     * LoadConfigurations call, so it is null until onPostCreate runs, and any run in progress is
     * dropped whenever the hymn or a display setting changes.
     */
    AutomaticViewerUtils viewerHelper;

    //settings
    String colorMode = "";
    /**
     * Whether stanzas change by horizontal swipe. LoadConfigurations only ever clears it; only the
     * drawer's horizontal transition item sets it back to true.
     */
    boolean horizontalSwipe = true;
    /**
     * True for the single-stanza view and false for the full vertical text. LoadConfigurations
     * sets it, and it decides which text view receives shadow and color changes and which branch
     * the seek-bar release takes.
     */
    boolean horizontalReadMode = true;

    /**
     * Poll loop that copies the playback position onto the seek bar and the elapsed-time label.
     * While the player reports playing it reads the media position; otherwise it reads the
     * helper's automatic progress, so a slide-alone run without audio moves the same bar.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                timeElapsed = AudioPlayer.getInstance().getCurrentPosition();
            }else{//use automatic viewer progress
                // This fallback runs whenever audio is paused or absent, so the loop needs
                // viewerHelper to exist already; every path that posts it runs after onPostCreate.
                timeElapsed = viewerHelper.getAutomaticProgress();
            }
            //set seekbar progress
            if (updateProgress) {
                // The double position is truncated to int to match the bar, whose maximum was set
                // from the same finalTime.
                layoutBinding.audioProgress.setProgress((int) timeElapsed);
                //display time elapsed
                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(timeElapsed));
            }
            //repeat this runnable every 100 ms until the end
            if (timeElapsed < finalTime)
                durationHandler.postDelayed(this, 100);
        }
    };


    /**
     * Receives service and playback events from AudioPlayer and keeps the bottom bar, the play
     * button, the play flags and the displayed hymn in step with them.
     */
    private IAudioCallbacks audioCallbacks=new IAudioCallbacks() {
        @Override
        public void OnAudioServiceReady() {
            // Runs once the service connection is ready, so the play press that first had to bind
            // the service still ends up starting audio.
            processHimnoAudio();
        }

        @Override
        public Context getCurrentContext() {
            // Gives the player this activity as the context it asks for.
            return HimnoTextSlideViewActivity.this;
        }

        @Override
        public void OnAudioShowMessage(String title, boolean errorState) {
            // An error message also returns the bar and play button to their idle state and clears
            // all three play flags. refreshPlayerState later reads those flags as Single mode.
            if(errorState){
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                AudioPlayer.isSeqPlaying=false;
                AudioPlayer.isPlaying=false;
                AudioPlayer.isRandomPlaying=false;
            }
            Utilities.showToast(HimnoTextSlideViewActivity.this,title,Toast.LENGTH_LONG);
        }

        @Override
        public void OnAudioBroadcast(String command) {
            // Commands arrive as plain strings. Each case returns at its end except
            // AudioInternetNeeded, which is last and simply leaves the switch; unknown commands do
            // nothing.
            switch (command) {
                case "UNBIND": {
                    try {
                        // If unbinding throws, for example because the connection is not
                        // registered, the exception is only printed, and shouldUnbind keeps its
                        // old value because the assignment after it is skipped.
                        unbindService(AudioPlayer.getInstance().mConnection);
                        AudioPlayer.shouldUnbind=false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                case "AudioReady": {
                    // A new track is prepared. Its duration becomes the bar's maximum, the label
                    // shows the total, and the poller restarts from zero.
                    finalTime = AudioPlayer.getInstance().GetPlayingAudio().getDuration();
                    layoutBinding.audioProgress.setMax((int) finalTime);
                    //display total duration
                    layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                    timeElapsed = 0;
                    layoutBinding.audioProgress.setProgress((int) timeElapsed);
                    layoutBinding.audioProgress.setEnabled(true);
                    //update timer progress again
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                    //show and hide progress market
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    //update button to pause player
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);

                    //if audio does not match with current display then navigate
                    if(!HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())){
                        // The queue has moved on to another hymn, so the display follows the
                        // audio. The audio index is the list position; for example, index 6 loads
                        // hymn 7's JSON. An index at or past the list size is ignored and the
                        // previous hymn stays on screen while its audio has changed.
                        int currentAudioIdx=AudioPlayer.getInstance().GetPlayingAudio().getIndex();

                        if(currentAudioIdx<HimnosAvailable.size()) {
                            Himno hConsult=HimnosAvailable.get(currentAudioIdx);

                            // The Himno starts blank, and each top-level entry of the asset's JSON
                            // object is parsed into it, so the last entry wins. If the object has
                            // no entries, the blank Himno is shown. Slides and notes are then
                            // copied from the list entry, replacing whatever the parsed JSON held
                            // for them.
                            Himno him = new Himno();
                            String currentLanguage = UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage();
                            //read JStrings from new version
                            String himnoJson = Utilities.getInstance(HimnoTextSlideViewActivity.this).getJsonStringFromAsset(currentLanguage + "/" + hConsult.getNumeroHimno() + ".json");
                            JsonObject jObj = JsonParser.parseString(himnoJson).getAsJsonObject();
                            Gson gsonHimnos = new Gson();
                            for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                                //parse with GSON himnos
                                him = gsonHimnos.fromJson(entry.getValue(), Himno.class);
                                him.setSlides(hConsult.getSlides());
                                him.setNotes(hConsult.getNotes());
                            }

                            HimnoConsulted = him;

                            // Rebuilds the text, background and viewerHelper for the new hymn
                            // before the automatic progress below is started on them.
                            LoadConfigurations();
                        }
                    }

                    Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.playing_msg, Toast.LENGTH_SHORT);

                    String currentLanguage = UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage();
                    // Automatic movement needs per-line timings, which initViewerHelper loads only
                    // for languages other than English, so English playback never starts it.
                    if(!currentLanguage.equals("en")) {
                        if (CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()) {
                            viewerHelper.doAutomaticProgress(true);
                        }
                    }
                    return;
                }
                case "AudioFinish": {
                    // Track ended: the bar and play button go back to idle. During queue playback
                    // the busy indicator is shown instead, leaving the next AudioReady to hide it
                    // when the following track is prepared.
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    if(AudioPlayer.playingQueue){
                        layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    }
                    AudioPlayer.isPlaying=false;

                    // Ends any automatic run tied to the finished track and swaps the word-step
                    // buttons back for the four player buttons.
                    if(CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()){
                        viewerHelper.clearTextFormatting();
                        viewerHelper.finishAutomaticProgress();
                        layoutBinding.btnPreviousAutomaticWord.hide();
                        layoutBinding.btnNextAutomaticWord.hide();

                        layoutBinding.btnPlayPrevious.show();
                        layoutBinding.btnPlayPause.show();
                        layoutBinding.btnStop.show();
                        layoutBinding.btnPlayNext.show();
                    }
                    return;
                }
                case "AudioError": {
                    // The track could not be played. The bar resets and all three play flags
                    // clear, so the next play press goes past the toggle branch in
                    // processHimnoAudio and builds a fresh queue.
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.audio_no_longer_available_msg, Toast.LENGTH_LONG);

                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    AudioPlayer.isSeqPlaying=false;
                    AudioPlayer.isPlaying=false;
                    AudioPlayer.isRandomPlaying=false;
                    return;
                }

                // Continuous playback needs Wi-Fi. Playback state is reset as for an error, and
                // the explanatory dialog is only shown when GlobalVars.isAppVisible is set;
                // onResume sets it and onPause clears it.
                case "AudioInternetNeeded":{
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    AudioPlayer.isSeqPlaying=false;
                    AudioPlayer.isPlaying=false;
                    AudioPlayer.isRandomPlaying=false;

                    if (GlobalVars.isAppVisible) {
                        Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,
                                getString(R.string.wifi_needed_txt),
                                getString(R.string.continuos_play_need_wifi_msg));
                    }
                }
            }
        }
    };

    /**
     * Builds the layout, the drawer and all button handlers. The hymn list and viewerHelper are
     * not ready until onPostCreate. The handlers use closeTimer, which is created further down
     * this method, before any click can be delivered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutBinding=VisorTextSlideBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        // Raises the toolbar to the top of its parent's drawing order so views laid out over the
        // same area do not cover it.
        layoutBinding.toolbar.bringToFront();
        setSupportActionBar(layoutBinding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Clears the title so the bar carries only the up arrow and the menu actions.
            getSupportActionBar().setTitle(null);
        }
        // The hymn comes from the launching intent. A missing extra leaves it null;
        // onCreateOptionsMenu, onPostCreate and onResume then each show an error and finish the
        // activity.
        HimnoConsulted = (Himno) getIntent().getSerializableExtra("HimPassed");

        //must be disabled first until audio player gets ready
        layoutBinding.audioProgress.setEnabled(false);

        //add drawer here
        layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer stays locked closed except while the side-menu action has it open; closing it
        // by any means locks it again through this listener.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, layoutBinding.himDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        };
        layoutBinding.himDrawerLayout.addDrawerListener(mDrawerToggle);
        // Attaches the drawer's item and shadow-checkbox listeners once. refreshSideMenu later
        // syncs their checked states each time the drawer opens.
        setupDrawerContent(layoutBinding.rightDrawer);
        AudioType = AppSettings.getInstance(this).getDefaultAudioType();

        // Play/pause: checks storage access, then either binds the service, whose ready callback
        // plays, or calls processHimnoAudio directly to toggle the current track or build a new
        // queue.
        layoutBinding.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer.cancel();
                closeTimer.start();
                //check for permissions on external access
                if(!Utilities.getInstance(HimnoTextSlideViewActivity.this,HimnoTextSlideViewActivity.this).isStoragePermisionGranted(null,null,null,HimnoTextSlideViewActivity.this,null,true)){
                    return;
                }
                //validate directory existence
                if(!Utilities.getInstance(HimnoTextSlideViewActivity.this).isValidDirectoryForAudio(HimnoConsulted.getLocation(HimnoTextSlideViewActivity.this,AudioType))){
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,
                            getString(R.string.storage_not_avaliable_title),
                            getString(R.string.storage_not_avaliable_message));
                }
                // If no local copy exists, the player is asked to store a cached copy of the
                // online file at the expected path. The next condition checks the download state
                // again after this attempt.
                if (!HimnoConsulted.isDownloaded(getApplicationContext(),AudioType)) {
                    //attempt save online audio
                    String onlineAudioPathAttempt=HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage(),AudioType);
                    AudioPlayer.attempToSaveCachedAudio(onlineAudioPathAttempt,HimnoConsulted.getExpectedStoredAudioPath(HimnoTextSlideViewActivity.this,AudioType),HimnoTextSlideViewActivity.this);
                }
                // Playback proceeds from a local file or over Wi-Fi. Without either, only the
                // pause or resume of the hymn already playing is allowed below.
                if (HimnoConsulted.isDownloaded(getApplicationContext(),AudioType) || Utilities.getInstance(HimnoTextSlideViewActivity.this).IsWifiConnected()) {
                    if (AudioPlayer.getInstance() == null) {
                        // First use: the audio callbacks are registered, callServiceReady is set
                        // to true (as on every first-bind path), and the service is bound.
                        // OnAudioServiceReady then runs processHimnoAudio. shouldUnbind records
                        // that onPause must unbind.
                        AudioPlayer.getInstance(HimnoTextSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                        AudioPlayer.callServiceReady=true;
                        if(bindService(AudioPlayer.createIntent(HimnoTextSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)){
                            AudioPlayer.shouldUnbind=true;
                        }
                    } else {
                        processHimnoAudio();
                    }
                } else {
                    // check if audio is playing and is from same hymn
                    if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying && AudioPlayer.getInstance().GetPlayingAudio() != null && AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(HimnoConsulted.getNumeroHimno())) {
                        // The same hymn is already playing without a local file or Wi-Fi, so
                        // processHimnoAudio only pauses or resumes it and no new stream is
                        // started.
                        processHimnoAudio();
                    } else if (!Utilities.getInstance(HimnoTextSlideViewActivity.this,thisCallback).IsMobileConnected(HimnoTextSlideViewActivity.this)) {
                        //only work when data is not connected
                        Utilities.showToast(v.getContext(), R.string.audio_not_available_msg, Toast.LENGTH_LONG);
                    }
                }
            }
        });
        // Stop ends any automatic run first, then closes the service if audio is playing.
        // refreshPlayerState afterwards resyncs the bar and the play-mode icon with what the
        // player now reports.
        layoutBinding.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer.cancel();
                closeTimer.start();
                if(CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()){
                    viewerHelper.clearTextFormatting();
                    viewerHelper.stopTimers();
                }
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                    AudioPlayer.getInstance().closeService();
                    refreshPlayerState();
                } else {
                    Utilities.showToast(HimnoTextSlideViewActivity.this, getString(R.string.audio_not_playing_str), Toast.LENGTH_SHORT);
                }
            }
        });

        // Previous: a press while audio plays restarts the track. A second press within 500 ms, or
        // any press with nothing playing, loads the previous hymn and autoplays it.
        layoutBinding.btnPlayPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if double click return prev, else seek 0
                if (AudioPlayer.getInstance() != null && AudioPlayer.getInstance().mediaPlayer!=null && AudioPlayer.getInstance().mediaPlayer.isPlaying() && Calendar.getInstance().getTime().getTime() -  clickTimePrevious > 500) {
                    clickTimePrevious=Calendar.getInstance().getTime().getTime();
                    AudioPlayer.getInstance().mediaPlayer.seekTo(0);
                    return;
                }
                if(CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()){
                    viewerHelper.finishAutomaticProgress();
                    viewerHelper.clearTextFormatting();
                }
                AdsProvider.AttemptToShowInterstitial(8);

                // Hymn number n is at index n-1, so the hymn before it is at n-2. Example: hymn 5
                // gives index 3, which is hymn 4. Hymn 1 wraps to the last entry of the list.
                int nextIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());

                if (nextIdx > 1){
                    nextIdx = nextIdx - 2;
                }else{
                    nextIdx = HimnosAvailable.size()-1;
                }

                // Same reload as in AudioReady. The list entry names the asset
                // <language>/<number>.json, its entries are parsed into a fresh Himno with the
                // last one winning, and slides and notes are copied from the list entry.
                Himno htmp = HimnosAvailable.get(nextIdx);
                Himno him = new Himno();
                String currentLanguage = UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage();
                //read JStrings from new version
                String himnoJson = Utilities.getInstance(HimnoTextSlideViewActivity.this).getJsonStringFromAsset(currentLanguage + "/" + htmp.getNumeroHimno() + ".json");
                JsonObject jObj = JsonParser.parseString(himnoJson).getAsJsonObject();
                Gson gsonHimnos = new Gson();
                for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                    //parse with GSON himnos
                    him = gsonHimnos.fromJson(entry.getValue(), Himno.class);
                    him.setSlides(htmp.getSlides());
                    him.setNotes(htmp.getNotes());
                }

                HimnoConsulted = him;

                // The display, the menu icons and the player bar are updated for the new hymn
                // before the simulated play press below starts its audio.
                LoadConfigurations();
                validateFavorite();
                validateSingExercise();
                refreshPlayerState();
                //autoplay
                layoutBinding.btnPlayPause.callOnClick();
                // Records the last navigation action as a crash-report key; it has no effect on
                // behavior.
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_PREV_PLAY","Play Previous");
            }
        });

        // Next: unlike Previous, it never restarts the current track and does not restart the idle
        // timer. It always moves on and autoplays the next hymn.
        layoutBinding.btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()){
                    viewerHelper.finishAutomaticProgress();
                    viewerHelper.clearTextFormatting();
                }
                AdsProvider.AttemptToShowInterstitial(8);
                // Hymn number n is already the index of hymn n+1, so no arithmetic is needed. An
                // index at or past the list size wraps to 0. Example with 10 hymns: hymn 10 gives
                // index 10, which wraps to 0, hymn 1.
                int nextIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
                if (nextIdx >= HimnosAvailable.size()) {
                    nextIdx = 0;
                }
                Himno htmp = HimnosAvailable.get(nextIdx);

                Himno him = new Himno();
                String currentLanguage = UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage();
                //read JStrings from new version
                String himnoJson = Utilities.getInstance(HimnoTextSlideViewActivity.this).getJsonStringFromAsset(currentLanguage + "/" + htmp.getNumeroHimno() + ".json");
                JsonObject jObj = JsonParser.parseString(himnoJson).getAsJsonObject();
                Gson gsonHimnos = new Gson();
                for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                    //parse with GSON himnos
                    him = gsonHimnos.fromJson(entry.getValue(), Himno.class);
                    him.setSlides(htmp.getSlides());
                    him.setNotes(htmp.getNotes());
                }

                HimnoConsulted = him;

                LoadConfigurations();
                validateFavorite();
                validateSingExercise();
                refreshPlayerState();
                //autoplay
                layoutBinding.btnPlayPause.callOnClick();
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_NEXT_PLAY","Play Next");
            }
        });

        // The word-step buttons move the karaoke highlight one word back or forward and restart
        // the idle timer so the panel stays visible.
        layoutBinding.btnPreviousAutomaticWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer.cancel();
                closeTimer.start();
                viewerHelper.previousWord();
            }
        });

        layoutBinding.btnNextAutomaticWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTimer.cancel();
                closeTimer.start();
                viewerHelper.nextWord();
            }
        });

        // Attaches the seek-bar listener. onAudioTypeChange calls it again, which replaces the
        // listener and resets its drag counters.
        InitMediaPlayer();

        // Ten seconds with a tick every second. onTick is empty, so only onFinish matters. The
        // timer is started in onPostCreate, not here.
        closeTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                HimnoTextSlideViewActivity.this.OnSingleTap();
            }
        };

        // The navigation globals start clean for this viewer. onPause and onBackPressed set them
        // again when this screen leaves.
        GlobalVars.backPressed=false;
        GlobalVars.goBackToViewer=false;
        GlobalVars.hymIdxNavigated=-1;
        GlobalVars.viewType="";

        // Obtains the ad provider for this activity; onConfigurationChanged repeats the call while
        // an ad has not been closed.
        AdsProvider.getInstance(this);
    }

    /**
     * Captures the favorite and playlist items and paints their current state. When no hymn was
     * passed, returning false together with finish() keeps the menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewers, menu);

        favoriteItem=menu.findItem(R.id.menu_add_favorite);
        singQueue=menu.findItem(R.id.menu_add_playlist);

        if (HimnoConsulted == null) {
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return false;
        }

        // validateSingExercise uses singQueue without a null check, so both calls must run after
        // the assignments above.
        validateFavorite();
        validateSingExercise();

        return true;
    }

    /**
     * Handles the toolbar actions and restarts the idle timer for any selection. All branches
     * except home end with the superclass call at the bottom, or an early one in the side-menu
     * branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        closeTimer.cancel();
        closeTimer.start();

        int id = item.getItemId();

        if (id == R.id.menu_add_favorite) {
            closeTimer.cancel();
            closeTimer.start();
            // Favorites are one CSV string wrapped in commas, for example ",3,7,9,", so searching
            // for ",7," cannot match 17 or 70. Removing 7 replaces ",7," with ",", which gives
            // ",3,9,". A list emptied this way stays "," rather than "", and the next add produces
            // ",5,".
            String favoriteList=AppSettings.getInstance(getApplicationContext()).getFavoriteCSVList();
            if(favoriteList.contains(","+HimnoConsulted.getNumeroHimno()+",")) {
                //Remove my self
                favoriteList=favoriteList.replace(","+HimnoConsulted.getNumeroHimno()+",",",");
                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(favoriteList);
                Utilities.showToast(this, R.string.deleted_from_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.add_to_favorites_msg);
            }else{
                //Add my self
                if(favoriteList.equals("")){
                    // An empty list gets both wrapping commas. A non-empty list already ends with
                    // a comma, so only the number and a closing comma are appended.
                    favoriteList=favoriteList+ "," +HimnoConsulted.getNumeroHimno()+",";
                }else{
                    favoriteList=favoriteList+ HimnoConsulted.getNumeroHimno()+",";
                }

                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(favoriteList);
                Utilities.showToast(this, R.string.added_to_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            }
        }
        else if (id == R.id.action_previous_hymn) {
            // Toolbar previous: same index rule as the Previous button (number minus 2, wrapping
            // from hymn 1 to the last), but it does not autoplay. It also copies the old-version
            // number from the list entry.
            AdsProvider.AttemptToShowInterstitial(8);
            // An automatic run with elapsed time is ended first. When no audio is playing, the
            // slide-alone button is clicked so its handler also resets the buttons and the bar.
            if(CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                if (viewerHelper.getCurrentAutomatedElapsedTime() > 0) {
                    if(!AudioPlayer.isPlaying) {
                        layoutBinding.bttSlideAlone.callOnClick();
                    }
                    viewerHelper.clearTextFormatting();
                    viewerHelper.finishAutomaticProgress();
                }
            }

            int nextIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());

            if (nextIdx > 1){
                nextIdx = nextIdx - 2;
            }else{
                nextIdx = HimnosAvailable.size()-1;
            }

            Himno htmp = HimnosAvailable.get(nextIdx);
            Himno him = new Himno();
            String currentLanguage = UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage();
            //read JStrings from new version
            String himnoJson = Utilities.getInstance(HimnoTextSlideViewActivity.this).getJsonStringFromAsset(currentLanguage + "/" + htmp.getNumeroHimno() + ".json");
            JsonObject jObj = JsonParser.parseString(himnoJson).getAsJsonObject();
            Gson gsonHimnos = new Gson();
            for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                //parse with GSON himnos
                him = gsonHimnos.fromJson(entry.getValue(), Himno.class);
                him.setSlides(htmp.getSlides());
                him.setNotes(htmp.getNotes());
                him.setOld(htmp.getOld());
            }

            HimnoConsulted = him;

            LoadConfigurations();

            // If the player's current audio is this hymn, for example because a queue already
            // reached it, the bar is attached to that track and the elapsed label shows its live
            // position. Otherwise the bar is reset so the previous hymn's progress is not left on
            // screen.
            if(AudioPlayer.getInstance()!=null && AudioPlayer.getInstance().GetPlayingAudio()!=null && HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())){
                // A missing MediaPlayer gives a maximum of 0, and the poller then stops after one
                // pass.
                finalTime=AudioPlayer.getInstance().mediaPlayer!=null?AudioPlayer.getInstance().mediaPlayer.getDuration():0;
                layoutBinding.audioProgress.setMax((int)finalTime);
                timeElapsed=0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance()!=null?AudioPlayer.getInstance().getCurrentPosition():0);

                layoutBinding.txtTimeProgress.setText(AudioPlayer.getInstance()!=null?
                        Utilities.convertMilisecondsToDuration(AudioPlayer.getInstance().getCurrentPosition()):
                        getString(R.string.time_placeholder));

                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);

                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                }else{
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }

            }else{
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
            }

            validateFavorite();
            validateSingExercise();
            refreshPlayerState();
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_GO_PREV","Go Previous");
        } else if (id == R.id.action_next_hymn) {
            AdsProvider.AttemptToShowInterstitial(8);
            if(CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                if (viewerHelper.getCurrentAutomatedElapsedTime() > 0) {
                    if(!AudioPlayer.isPlaying) {
                        layoutBinding.bttSlideAlone.callOnClick();
                    }
                    viewerHelper.clearTextFormatting();
                    viewerHelper.finishAutomaticProgress();
                }
            }

            // Example with 10 hymns: hymn 3 gives index 3, which is hymn 4; hymn 10 gives index
            // 10, which wraps to 0.
            int nextIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
            if (nextIdx >= HimnosAvailable.size()) {
                nextIdx = 0;
            }
            Himno htmp = HimnosAvailable.get(nextIdx);
            Himno him = new Himno();
            String currentLanguage = UtilitiesSettings.getInstance(HimnoTextSlideViewActivity.this).getDefaultLanguage();
            //read JStrings from new version
            String himnoJson = Utilities.getInstance(HimnoTextSlideViewActivity.this).getJsonStringFromAsset(currentLanguage + "/" + htmp.getNumeroHimno() + ".json");
            JsonObject jObj = JsonParser.parseString(himnoJson).getAsJsonObject();
            Gson gsonHimnos = new Gson();
            for (Map.Entry<String, JsonElement> entry : jObj.entrySet()) {
                //parse with GSON himnos
                him = gsonHimnos.fromJson(entry.getValue(), Himno.class);
                him.setSlides(htmp.getSlides());
                him.setNotes(htmp.getNotes());
                him.setOld(htmp.getOld());
            }

            HimnoConsulted = him;

            LoadConfigurations();

            // Same attach-or-reset rule as the previous action: the bar follows the player only
            // when its audio identifier equals the new hymn's number.
            if(AudioPlayer.getInstance()!=null && AudioPlayer.getInstance().GetPlayingAudio()!=null && HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())){
                finalTime=AudioPlayer.getInstance().mediaPlayer!=null?AudioPlayer.getInstance().mediaPlayer.getDuration():0;
                layoutBinding.audioProgress.setMax((int)finalTime);
                timeElapsed=0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance()!=null?AudioPlayer.getInstance().getCurrentPosition():0);

                layoutBinding.txtTimeProgress.setText(AudioPlayer.getInstance()!=null?
                        Utilities.convertMilisecondsToDuration(AudioPlayer.getInstance().getCurrentPosition()):
                        getString(R.string.time_placeholder));

                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);

                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                }else{
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }

            }else{
                // No audio for this hymn: the loop stops and the bar and label return to idle,
                // with the play button enabled.
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
            }

            validateFavorite();
            validateSingExercise();
            refreshPlayerState();
            FirebaseCrashlytics.getInstance().setCustomKey("AUTO_GO_NEXT","Go Next");
        } else if(id==R.id.sidemenu){
            if (layoutBinding.himDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                layoutBinding.himDrawerLayout.closeDrawer(GravityCompat.END);
                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                //do not allow side menu if automatic slide is running
                if (viewerHelper.getCurrentAutomatedElapsedTime() != 0) {
                    Utilities.showToast(this,getString(R.string.disabled_menu_during_autoplay),Toast.LENGTH_LONG);
                    return super.onOptionsItemSelected(item);
                }
                layoutBinding.himDrawerLayout.openDrawer(GravityCompat.END);
                // The drawer's checks and visibility are synced to the current settings on every
                // opening.
                refreshSideMenu(layoutBinding.rightDrawer);
                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }else if (id == android.R.id.home) {
            // The up arrow behaves like Back. An exception there is recorded instead of
            // propagating, and the event is still reported as handled.
            try{
                onBackPressed();
            }catch(Exception ex){
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return true;
        }

        else if(id == R.id.menu_add_playlist){
            // The sing playlist uses the same comma-wrapped CSV format and the same add and remove
            // rules as favorites, read and written through getPlaylistCSV and setPlaylistCSV. Only
            // its icon changes; its title stays as it is.
            String playlistCSV=AppSettings.getInstance(getApplicationContext()).getPlaylistCSV();
            if(playlistCSV.contains(","+HimnoConsulted.getNumeroHimno()+",")) {
                //Remove my self
                playlistCSV=playlistCSV.replace(","+HimnoConsulted.getNumeroHimno()+",",",");
                AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(playlistCSV);
                Utilities.showToast(this, R.string.deleted_playlist_text, Toast.LENGTH_SHORT);
                singQueue.setIcon(R.drawable.add_playlist_icon);
            }else{
                //Add my self
                if(playlistCSV.equals("")){
                    playlistCSV=playlistCSV+ "," +HimnoConsulted.getNumeroHimno()+",";
                }else{
                    playlistCSV=playlistCSV+ HimnoConsulted.getNumeroHimno()+",";
                }

                AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(playlistCSV);
                Utilities.showToast(this, R.string.added_playlist_text, Toast.LENGTH_SHORT);
                singQueue.setIcon(R.drawable.remove_playlist_icon);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the poll loop so it cannot write to the destroyed views. The timer and helper calls
     * are wrapped because viewerHelper is still null when onPostCreate returned early on a missing
     * hymn.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();

        durationHandler.removeCallbacks(updateSeekBarTime);

        try{
            closeTimer.cancel();
            viewerHelper.finishAutomaticProgress();
        }catch (Exception ex){
        }
    }

    /**
     * super runs first, so the globals below are written after finishing has been requested but
     * before onPause. backPressed makes onPause skip recording this viewer for return.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();

        GlobalVars.backPressed=true;
        GlobalVars.goBackToViewer=false;
        GlobalVars.hymIdxNavigated=-1;
        GlobalVars.viewType="";
        setResult(RESULT_CANCELED);
    }

    /**
     * Installs a new seek-bar listener whose own fields track the current drag: the reference
     * position, the last reported position and whether the latest step was a jump.
     */
    private void InitMediaPlayer() {
        //seekbar change listener
        layoutBinding.audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // startTouch is updated on every move, so during a drag it holds the previously
            // reported position rather than where the drag began; 0 means it has not been set yet.
            int progressCounter=0, slideCounter=0, startTouch=0;
            boolean isJump=false;

            // On release, the poller may write again, the player seeks to the chosen position, and
            // the automatic movement is realigned to it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                closeTimer.cancel();
                closeTimer.start();
                //resume progress bar updates
                updateProgress = true;
                progressCounter=seekBar.getProgress();

                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(progressCounter));
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().seekTo(progressCounter);
                    layoutBinding.audioProgress.setProgress(progressCounter);
                }

                // In the stanza view with a player instance, automatic timing restarts from the
                // new position (outside English and with an automatic mode on). Otherwise slides
                // are moved only if the last drag step was a jump.
                if(horizontalReadMode && AudioPlayer.getInstance() != null) {//recalculate palabras
                    String currentLanguage = UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage();
                    if (!currentLanguage.equals("en")) {
                        if (CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn()) {
                            viewerHelper.stopSeekAutomaticProgress();
                            viewerHelper.stopTimers();

                            viewerHelper.setCurrentAutomatedElapsedTime(seekBar.getProgress());
                            viewerHelper.restartAutomaticMovement();
                            viewerHelper.setAnimateEstrofa(true);
                        }
                    }
                }else{//attempt to move slides
                    // A jump seeks the automatic progress with its second argument true, and 700
                    // ms later the seek state is stopped. A small drag stops the seek state at
                    // once.
                    if(isJump){
                        if ((CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).isKareokeOn())) {
                            viewerHelper.seekAutomaticProgressTo(seekBar.getProgress(), true);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    viewerHelper.stopSeekAutomaticProgress();
                                }
                            }, 700);
                        }
                    }else{
                        viewerHelper.stopSeekAutomaticProgress();
                    }

                }

                // Reset for the next drag; 0 makes onProgressChanged take its first value as the
                // reference.
                startTouch=0;
                slideCounter=0;
            }

            // Freezes poller writes for the duration of the drag and stores the starting position.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                closeTimer.cancel();
                closeTimer.start();

                // remove message Handler from updating progress bar
                updateProgress = false;
                startTouch=seekBar.getProgress();
            }

            // Also fires for programmatic setProgress calls. Those arrive while updateProgress is
            // true and are only stored in progressCounter, so only user drags move the automatic
            // text and the time label.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progressCounter=i;
                if (!updateProgress) {//Using Viewer
                    if (startTouch == 0){
                        startTouch = i;
                    }
                    closeTimer.cancel();
                    closeTimer.start();

                    layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(i));
                    viewerHelper.seekAutomaticProgressTo(i,false);

                    // A step of more than 2000 ms between two consecutive callbacks counts as a
                    // jump. Example: 10000 then 12500 is a step of 2500, a jump; 10000 then 11500
                    // is a step of 1500, not a jump. Only the last step before release decides
                    // isJump.
                    if ( i >= startTouch) {
                        isJump =(i - startTouch) > 2000;
                        startTouch = i;
                    }else{
                        isJump =(startTouch - i) > 2000;
                        startTouch = i;
                    }
                }
            }
        });
    }

    /**
     * Completes setup after onCreate in this order: audio-type icon, play mode, layout through
     * LoadConfigurations, idle timer, hymn list, then player resync. LoadConfigurations must come
     * before refreshPlayerState because the latter calls into viewerHelper.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (HimnoConsulted == null) {
            FirebaseCrashlytics.getInstance().log("Himno no inicializado post create");
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // A value other than the two known types leaves the icon unchanged.
        switch (AudioType){
            case "Instrumental":
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_instrumental);
                break;
            case "Cantado":
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_cantado);
                break;
        }

        PlayMode = AppSettings.getInstance(this).getDefaultPlayMode();

        LoadConfigurations();

        closeTimer.start();
        try {
            Gson gson = new Gson();
            // Reads <language>/HimnosTitulosFull.json into a list of Himno objects. On failure the
            // list stays null, and the error is recorded and toasted; later code that indexes the
            // list depends on it being present.
            HimnosAvailable = gson.fromJson(Utilities.getInstance(getApplicationContext()).getJsonStringFromAsset(UtilitiesSettings.getInstance(this).getDefaultLanguage() + "/HimnosTitulosFull.json"), new TypeToken<ArrayList<Himno>>() {
            }.getType());
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().setCustomKey("displayed", getString(R.string.error_loading_allhimns_consult));
            FirebaseCrashlytics.getInstance().recordException(e);
            Utilities.showToast(this, getString(R.string.error_loading_allhimns_consult)+e.getLocalizedMessage(), Toast.LENGTH_SHORT);
        }

        refreshPlayerState();

        // Applies the stored language to this activity; refreshSideMenu repeats the call whenever
        // the drawer opens.
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    /**
     * Applies every stored display setting to the current hymn: read mode, text size, shadow and
     * color, background image or color with the matching window flags, play-mode and download
     * icons. It then replaces viewerHelper and closes the drawer. It runs after every hymn change
     * and setting change, so each call repaints everything from the settings without relying on
     * the previous state.
     */
    private void LoadConfigurations() {
        // Load default configurations
        if (HimnoConsulted == null) {
            FirebaseCrashlytics.getInstance().log("Himno no inicializado");
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        //Default read mode
        switch (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultReadMode()) {
            // Stanza view: only txtEstrofa is visible, and it starts out showing the hymn title.
            case "Horizontal":
                layoutBinding.verticalScroller.setVisibility(View.GONE);
                layoutBinding.txtEstrofa.setVisibility(View.VISIBLE);
                layoutBinding.txtVerticalEstrofas.setVisibility(View.GONE);

                layoutBinding.txtEstrofa.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
                layoutBinding.txtEstrofa.setText(HimnoConsulted.getTituloHimno());
                // The border color is drawn as a text shadow with radius 12, offset 10 px right
                // and 10 px down; radius 0 with color 0 removes it.
                if(CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
                    layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                }else{
                    layoutBinding.txtEstrofa.setShadowLayer(0, 0, 0, 0);
                }

                layoutBinding.txtEstrofa.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());

                // A slide mode other than "Horizontal" clears horizontalSwipe; nothing in this
                // method sets it back.
                if(!CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSlideMode().equals("Horizontal")){
                    horizontalSwipe=false;
                }

                horizontalReadMode=true;
                break;
            // Full-text view: the scroller and txtVerticalEstrofas show the whole hymn at once,
            // and the stanza view is hidden.
            case "Vertical":
                layoutBinding.verticalScroller.setVisibility(View.VISIBLE);
                layoutBinding.txtEstrofa.setVisibility(View.GONE);
                layoutBinding.txtVerticalEstrofas.setVisibility(View.VISIBLE);

                layoutBinding.txtVerticalEstrofas.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextSize());
                layoutBinding.txtVerticalEstrofas.setText(HimnoConsulted.getFullVerticalHymn());
                if(CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()) {
                    layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                }else{
                    layoutBinding.txtVerticalEstrofas.setShadowLayer(0, 0, 0, 0);
                }
                layoutBinding.txtVerticalEstrofas.setTextColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultTextColor());
                horizontalReadMode=false;

                break;
        }
        //default BK Type
        if (CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")) {

            // Image background: the viewer fills the area above the ad view, the window goes full
            // screen and keeps the screen on, and the toolbar and audio panel get fixed ARGB
            // colors so the picture can show around them.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ABOVE, R.id.adView);
            layoutBinding.visorContainer.setLayoutParams(lp);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            layoutBinding.toolbar.setBackgroundColor(Color.parseColor("#88000000"));
            layoutBinding.audioPlayHolder.setBackgroundColor(Color.parseColor("#95000000"));

            layoutBinding.imgBackground.setBackgroundColor(Color.BLACK);

            //attempt all images
            File backgroundsLocation = new File(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultImagenesFondoStorageLocation() + getString(R.string.APP_DOWNLOAD_DIR) + "FondosVisor");

            // Downloaded backgrounds are looked up in FondosVisor under the image storage location
            // plus the app download directory. Without that directory, one of the six bundled
            // images is picked below.
            if (backgroundsLocation.isDirectory()) {
                String[] children = backgroundsLocation.list();
                // list() returns null when the directory cannot be read; that case falls back to
                // the first bundled image.
                if(children!=null) {
                    Random r = new Random();
                    int max = children.length;
                    // negative values pick one of the 6 default images, the rest index the stored files
                    int idx = r.nextInt((max + 6)) - 6;
                    // Example with 4 stored files: nextInt(10) gives 0 to 9, so idx is -6 to 3.
                    // Values -6 to -1 load bundled images 6 to 1, and 0 to 3 load children[0] to
                    // children[3], each of the ten choices equally likely. An empty directory
                    // gives only -6 to -1.
                    layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (idx == -1) {
                        // Each bundled drawable is first copied to a named file and then loaded. A
                        // null result leaves the black background set above.
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbkhim1.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else if (idx == -2) {
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkhim2.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else if (idx == -3) {
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default3, "defaultbkhim3.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else if (idx == -4) {
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default4, "defaultbkhim4.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else if (idx == -5) {
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default5, "defaultbkhim5.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else if (idx == -6) {
                        File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default6, "defaultbkhim6.jpg");

                        if (defaultBK != null) {
                            Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                        }
                    }else {
                        // Here idx is at least 0 and below max, so it is a valid index into
                        // children.
                        File fondo = new File(backgroundsLocation,children[idx]);
                        Picasso.get().load(fondo).into(layoutBinding.imgBackground);
                    }
                }else{//default asset jpg file when the directory can not be listed
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbhim1.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }
            } else {//default asset jpg files based on selection 6 imgs
                // nextInt(6) minus 6 always lies in -6 to -1, so one of the six branches below
                // always matches. Example: nextInt returns 2, idx is -4, and the fourth bundled
                // image is loaded.
                Random r = new Random();
                int max = 6;
                int min = (max * -1);
                int idx = r.nextInt(max) + min;
                layoutBinding.imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (idx == -1) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default1, "defaultbkhim1.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }else if (idx == -2) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default2, "defaultbkhim2.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }else if (idx == -3) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default3, "defaultbkhim3.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }else if (idx == -4) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default4, "defaultbkhim4.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }else if (idx == -5) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default5, "defaultbkhim5.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }else if (idx == -6) {
                    File defaultBK = Utilities.createFileFromResource(getApplicationContext(), R.drawable.bk_viewer_default6, "defaultbkhim6.jpg");
                    if (defaultBK != null) {
                        Picasso.get().load(defaultBK).into(layoutBinding.imgBackground);
                    }
                }
            }
        } else {
            // Color background: the image is cleared, the view is stretched to fill its parent,
            // and it is painted in the stored background color.
            layoutBinding.imgBackground.setImageResource(android.R.color.transparent);
            layoutBinding.imgBackground.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutBinding.imgBackground.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutBinding.imgBackground.setBackgroundColor(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundColor());
            // The full-text view keeps normal window chrome, sits above the audio panel, drops
            // keep-screen-on and uses the primary color for the bars. The stanza view gets the
            // same immersive window as image mode.
            if(CommonHimnarioSettings.getInstance(this).getDefaultReadMode().equals("Vertical")){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ABOVE, R.id.audioPlayHolder);
                layoutBinding.visorContainer.setLayoutParams(lp);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                layoutBinding.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                layoutBinding.audioPlayHolder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else{
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ABOVE, R.id.adView);
                layoutBinding.visorContainer.setLayoutParams(lp);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                layoutBinding.toolbar.setBackgroundColor(Color.parseColor("#88000000"));
                layoutBinding.audioPlayHolder.setBackgroundColor(Color.parseColor("#95000000"));
            }
        }
        // The play-mode icon follows PlayMode; refreshPlayerState may change both afterwards to
        // match the player.
        switch (PlayMode) {
            case "Sequential":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                break;
            case "Random":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                break;
            case "Single":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                break;
        }

        // The download icon shows whether the selected audio type is stored locally for this hymn.
        if (HimnoConsulted.isDownloaded(this,AudioType)) {
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_already_downloaded);
        }else{
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_pending_download);
        }

        // A new helper is built for the current hymn text and settings, dropping any automatic run
        // of the old one.
        initViewerHelper();

        layoutBinding.himDrawerLayout.closeDrawers();
    }

    /**
     * Marks the app visible, finishes on a missing hymn, rebinds to a service that kept playing
     * while this screen was away, and resyncs the bar. Any exception is recorded and finishes the
     * activity.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            GlobalVars.isAppVisible=true;

            if (HimnoConsulted == null) {
                Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
                finish();
                return;
            }

            //rebind audioplayer
            if (AudioPlayer.getInstance() != null && !AudioPlayer.shouldUnbind && AudioPlayer.isPlaying) {
                // Rebinds only when playback continued while unbound. callServiceReady is set
                // false here, unlike the first-bind paths, and the bar is then resynced by
                // refreshPlayerState below.
                AudioPlayer.getInstance().setOnServiceReady(audioCallbacks);
                AudioPlayer.callServiceReady=false;
                if(bindService(AudioPlayer.createIntent(this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)){
                    AudioPlayer.shouldUnbind=true;
                }
            }

            refreshPlayerState();

        }catch (Exception ex){

            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_LOCALIZATION_PROBABLY","Probably failed localization in textslide");
            FirebaseCrashlytics.getInstance().recordException(ex);

            finish();
        }
    }

    /**
     * Unless Back was pressed, sets goBackToViewer, the view type and, if none is recorded yet,
     * the hymn index. It then unbinds the service and ends any automatic run; playback itself is
     * not stopped here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        GlobalVars.isAppVisible=false;

        if (!GlobalVars.backPressed) {
            GlobalVars.goBackToViewer=true;
            if(GlobalVars.hymIdxNavigated==-1){
                // Example: hymn 12 records index 11. A value other than -1 that is already
                // recorded is kept.
                GlobalVars.hymIdxNavigated=Integer.parseInt(HimnoConsulted.getNumeroHimno()) - 1;
            }
            GlobalVars.viewType = "MickeCastImgs";
        }

        // shouldUnbind is cleared even when unbinding throws, so onResume's rebind condition can
        // match again later.
        if (AudioPlayer.getInstance() != null && AudioPlayer.shouldUnbind) {
            try {
                unbindService(AudioPlayer.getInstance().mConnection);
            }catch(Exception e){e.printStackTrace();}
            AudioPlayer.shouldUnbind=false;
        }

        // Ends any automatic run. On return, refreshPlayerState restarts the movement when this
        // hymn's audio is playing and automatic slide is on.
        viewerHelper.finishAutomaticProgress();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    /**
     * Obtains the ad provider again while an ad has not been closed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!AdsProvider.isAdClosed){
            AdsProvider.getInstance(this);
        }
    }

    /**
     * Toggles between sung and instrumental audio and saves the choice. Any playing audio is
     * stopped because it came from the previous type's file, and the seek-bar listener is
     * reinstalled at the end.
     */
    public void onAudioTypeChange(View view) {
        closeTimer.cancel();
        closeTimer.start();

        String currentLanguage=UtilitiesSettings.getInstance(this).getDefaultLanguage();

        // In Portuguese and English the press only shows a message and nothing changes.
        if(currentLanguage.equals("pt") || currentLanguage.equals("en")){
            Utilities.showToast(this, R.string.only_audio_type_for_languaje, Toast.LENGTH_LONG);
            return;
        }

        switch (AudioType){
            case "Cantado":
                AudioType = "Instrumental";
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_instrumental);
                Utilities.showToast(this, R.string.changed_to_instrumental_msg, Toast.LENGTH_SHORT);
                AppSettings.getInstance(this).setDefaultAudioType(AudioType);
                break;
            case "Instrumental":
                AudioType="Cantado";
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_cantado);
                Utilities.showToast(this, R.string.changed_to_sing_msg, Toast.LENGTH_SHORT);
                AppSettings.getInstance(this).setDefaultAudioType(AudioType);
                break;
        }

        // The service is closed after the bar is reset, so the next play press finds nothing
        // playing and builds a new queue for the new type.
        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
            viewerHelper.finishAutomaticProgress();
            durationHandler.removeCallbacks(updateSeekBarTime);
            layoutBinding.audioProgress.setProgress(0);
            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
            layoutBinding.audioProgress.setEnabled(false);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            layoutBinding.btnPlayPause.setEnabled(true);
            AudioPlayer.getInstance().closeService();
        }
        //reset seekbar listener
        InitMediaPlayer();
    }

    /**
     * Shared handler for the bottom-panel option buttons, told apart by view id: play-mode
     * cycling, the automatic-slide and karaoke toggles, single-hymn download, and the slide-alone
     * run. Every press restarts the idle timer.
     */
    public void onAudioChangePlayMode(View v) {
        closeTimer.cancel();
        closeTimer.start();
        switch (v.getId()) {
            case R.id.bttPlayMode:
                // The cycle is Single, then Random, then Sequential, then Single again. Each
                // change stops current audio, whose queue was built for the old mode, and the new
                // mode is saved after the switch.
                switch (PlayMode) {
                    case "Single":
                        PlayMode="Random";
                        Utilities.showToast(this, R.string.random_playing_text, Toast.LENGTH_LONG);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                        break;
                    case "Sequential":
                        PlayMode="Single";
                        Utilities.showToast(this, R.string.single_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                        break;
                    case "Random":
                        PlayMode="Sequential";
                        Utilities.showToast(this,R.string.seq_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            viewerHelper.finishAutomaticProgress();
                            durationHandler.removeCallbacks(updateSeekBarTime);
                            layoutBinding.audioProgress.setProgress(0);
                            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                            layoutBinding.audioProgress.setEnabled(false);
                            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                            layoutBinding.btnPlayPause.setEnabled(true);
                            AudioPlayer.getInstance().closeService();
                        }
                        layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                        break;
                }
                AppSettings.getInstance(this).setDefaultPlayMode(PlayMode);
                //Firebase Tracker Image
                FirebaseCrashlytics.getInstance().setCustomKey("AUDIO_CHANGED_IMG","audio changed");
                break;

            case R.id.bttAutomaticSlide:

                // Options change only while no automatic run is in progress (progress exactly
                // 0.0). Turning automatic slide off also turns karaoke off, matching the rule
                // below that karaoke on always turns automatic slide on.
                if (viewerHelper.getAutomaticProgress() == 0.0) {
                    if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {//disable all
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(false);
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(false);
                        Utilities.showToast(this, getString(R.string.auto_advance_off_txt), Toast.LENGTH_SHORT);
                    } else {//enable auto advance
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                        Utilities.showToast(this, getString(R.string.auto_advance_on_txt), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                }
                //Firebase Tracker Image
                FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_IMG","Auto Slide Clicked");
                break;

            case R.id.bttKareoke:
                if (viewerHelper.getAutomaticProgress() == 0.0) {
                    // Turning karaoke off leaves automatic slide as it is; turning karaoke on
                    // forces automatic slide on as well.
                    if (CommonHimnarioSettings.getInstance(this).isKareokeOn()) {//disable kareoke
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(false);
                        Utilities.showToast(this, getString(R.string.text_guide_off_txt), Toast.LENGTH_SHORT);
                    } else {//enable kareoke and auto advance
                        layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setKareokeOn(true);

                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                        Utilities.showToast(this, getString(R.string.text_guide_on_txt), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                }
                //Firebase Tracker KAREOKE
                FirebaseCrashlytics.getInstance().setCustomKey("KAREOKE_IMG","Kareoke Clicked");
                break;

            case R.id.bttDownloadAlone:
                // A hymn already stored only gets a message. Otherwise playback stops and the
                // downloads screen opens, configured for this hymn and the current audio type.
                if (HimnoConsulted.isDownloaded(this,AudioType)) {
                    Utilities.showToast(this, getString(R.string.audio_already_downloaded_txt), Toast.LENGTH_SHORT);
                    break;
                }else{
                    layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                }
                //stop playing audio
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                    viewerHelper.finishAutomaticProgress();
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    AudioPlayer.getInstance().closeService();
                }
                // The config lists every hymn as a download item but marks only this hymn's id for
                // automatic download, and its close-after-download flag is set.
                DownloaderConfig configs=new DownloaderConfig();
                ArrayList<FileDownload> mDownloads=new ArrayList<>();
                //create intent to downloads view
                Intent goToDownloads=new Intent(getApplicationContext(), DownloadsViewActivity.class);

                configs.addIdsToAutoDownload(HimnoConsulted.getIdHimno());
                configs.setCloseAfterDownload(true);

                // The two cases differ only in titles, size strings and preference keys. An
                // AudioType other than these two leaves the config without items and the intent
                // without its Configs extra.
                switch (AudioType){
                    case "Cantado":
                        configs.setType(AudioType);
                        configs.setActivityTitle(getString(R.string.cantados_titulo));
                        configs.setLowQext(getString(R.string.low_quality_ext));
                        configs.setMidQext(getString(R.string.medium_quality_ext));
                        configs.setHighQext(getString(R.string.high_quality_ext));
                        configs.setLowQSize(getString(R.string.low_sing_size));
                        configs.setMidQsize(getString(R.string.med_sing_size));
                        configs.setHighQSize(getString(R.string.high_sing_size));
                        configs.setStoragePreferenceType("CantadoStorageLocation");
                        configs.setQualityPreferenceType("CantadoQuality");

                        // One item per hymn, named by its full number, carrying the config's
                        // extensions, preference keys and type.
                        for (Himno himno:HimnosAvailable) {
                            FileDownload mDownload=new FileDownload();
                            mDownload.setDownloadTitle(himno.getTituloHimno());
                            mDownload.setNumElements(1);
                            mDownload.setFileName(himno.getFullNumeroHimno());
                            mDownload.setHighQext(configs.getHighQext());
                            mDownload.setMidQext(configs.getMidQext());
                            mDownload.setLowQext(configs.getLowQext());
                            mDownload.setStoragePreferenceType(configs.getStoragePreferenceType());
                            mDownload.setQualityPreferenceType(configs.getQualityPreferenceType());
                            mDownload.setType(configs.getType());

                            mDownloads.add(mDownload);
                        }
                        //process audios
                        GlobalVars.hymIdxNavigated=-1;
                        // With the index reset to -1, the onPause that runs as the downloads
                        // screen opens records this hymn's index again.
                        GlobalVars.viewType="";
                        configs.setDownloadElements(mDownloads);
                        goToDownloads.putExtra("Configs",configs);
                        break;
                    case "Instrumental":
                        configs.setType(AudioType);
                        configs.setActivityTitle(getString(R.string.instrumentales_titulo));
                        configs.setLowQext(getString(R.string.low_quality_ext));
                        configs.setMidQext(getString(R.string.medium_quality_ext));
                        configs.setHighQext(getString(R.string.high_quality_ext));
                        configs.setLowQSize(getString(R.string.low_inst_size));
                        configs.setMidQsize(getString(R.string.med_inst_size));
                        configs.setHighQSize(getString(R.string.high_inst_size));
                        configs.setStoragePreferenceType("InstrumentalStorageLocation");
                        configs.setQualityPreferenceType("InstrumentalQuality");

                        for (Himno himno:HimnosAvailable) {
                            FileDownload mDownload=new FileDownload();
                            mDownload.setDownloadTitle(himno.getTituloHimno());
                            mDownload.setNumElements(1);
                            mDownload.setFileName(himno.getFullNumeroHimno());
                            mDownload.setHighQext(configs.getHighQext());
                            mDownload.setMidQext(configs.getMidQext());
                            mDownload.setLowQext(configs.getLowQext());
                            mDownload.setStoragePreferenceType(configs.getStoragePreferenceType());
                            mDownload.setQualityPreferenceType(configs.getQualityPreferenceType());
                            mDownload.setType(configs.getType());

                            mDownloads.add(mDownload);
                        }

                        //process audios
                        GlobalVars.hymIdxNavigated=-1;
                        GlobalVars.viewType="";
                        configs.setDownloadElements(mDownloads);
                        goToDownloads.putExtra("Configs",configs);

                        break;
                }
                //processin on downloads view
                layoutBinding.progressBarHolder.setVisibility(View.GONE);

                //Firebase Tracker Image
                FirebaseCrashlytics.getInstance().setCustomKey("SINGLE_DOWNLOAD_IMG","Download cliked");
                // The busy indicator shown above is already hidden here; the download runs in the
                // downloads screen.
                startActivity(goToDownloads);
                break;

            // Runs the automatic viewer without audio, using the hymn's own text timings; a second
            // press stops the run. It requires automatic slide or karaoke to be on.
            case R.id.bttSlideAlone:
                if(CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {

                    if(AudioPlayer.isPlaying){
                        // Any playing audio is stopped first so only the text timings drive the
                        // automatic progress.
                        layoutBinding.btnStop.callOnClick();
                    }

                    if (viewerHelper.getAutomaticProgress() == 0.0) {//start

                        // In karaoke mode the word-step buttons are shown; each hide and show pair
                        // ends with the button visible.
                        if(CommonHimnarioSettings.getInstance(this).isKareokeOn()){
                            layoutBinding.btnPreviousAutomaticWord.hide();
                            layoutBinding.btnPreviousAutomaticWord.show();
                            layoutBinding.btnNextAutomaticWord.hide();
                            layoutBinding.btnNextAutomaticWord.show();
                        }


                        layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_stop);

                        layoutBinding.btnPlayPrevious.hide();
                        layoutBinding.btnPlayPause.hide();
                        layoutBinding.btnStop.hide();
                        layoutBinding.btnPlayNext.hide();

                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                            layoutBinding.btnStop.callOnClick();
                            viewerHelper.stopTimers();
                        }

                        // The run length is the last text timing times 1000. Example: a last
                        // timing of 185.5 gives 185500 ms, so the bar spans 0 to 185500 and the
                        // poller reads the helper's progress instead of the audio position.
                        finalTime = HimnoConsulted.getTimesText(this).get(HimnoConsulted.getTimesText(this).size()-1) * 1000.0;

                        layoutBinding.audioProgress.setMax((int) finalTime);
                        timeElapsed = 0;
                        layoutBinding.audioProgress.setProgress(0);

                        layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                        layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                        layoutBinding.audioProgress.setEnabled(true);
                        durationHandler.postDelayed(updateSeekBarTime, 100);
                        layoutBinding.progressBarHolder.setVisibility(View.GONE);
                        Utilities.showToast(HimnoTextSlideViewActivity.this, getString(R.string.slide_alone_start_txt), Toast.LENGTH_SHORT);

                        // false starts the progress without audio, unlike AudioReady, which passes
                        // true.
                        viewerHelper.doAutomaticProgress(false);

                        //Firebase Tracker SLIDE ALONE START IMG
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_ALONE","Slide Alone Start");
                    }else{//stop
                        // Stop: restores the player buttons, clears highlighting, ends the run and
                        // resets the bar.
                        layoutBinding.btnPreviousAutomaticWord.hide();
                        layoutBinding.btnNextAutomaticWord.hide();
                        layoutBinding.btnPlayPrevious.show();
                        layoutBinding.btnPlayPause.show();
                        layoutBinding.btnStop.show();
                        layoutBinding.btnPlayNext.show();

                        viewerHelper.clearTextFormatting();
                        viewerHelper.finishAutomaticProgress();

                        layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_automatic_play_no_music);

                        durationHandler.removeCallbacks(updateSeekBarTime);
                        layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                        layoutBinding.audioProgress.setEnabled(false);
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        layoutBinding.btnPlayPause.setEnabled(true);
                        // Forced back to true so the poller can write again even if a drag was
                        // still open when the run stopped.
                        updateProgress=true;
                        layoutBinding.audioProgress.setProgress(0);
                        viewerHelper.stopSeekAutomaticProgress();

                        layoutBinding.btnPreviousAutomaticWord.hide();
                        layoutBinding.btnNextAutomaticWord.hide();

                        layoutBinding.btnPlayPrevious.hide();
                        layoutBinding.btnPlayPrevious.show();

                        layoutBinding.btnPlayPause.hide();
                        layoutBinding.btnPlayPause.show();

                        layoutBinding.btnStop.hide();
                        layoutBinding.btnStop.show();

                        layoutBinding.btnPlayNext.hide();
                        layoutBinding.btnPlayNext.show();

                        //Firebase Tracker SLIDE ALONE STOP IMG
                        FirebaseCrashlytics.getInstance().setCustomKey("AUTO_SLIDE_ALONE_STOP","Slide Alone Stop");
                    }
                }else{
                    Utilities.showToast(this, getString(R.string.automatic_options_disabled), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Starts, pauses or resumes audio for the displayed hymn through the shared player. If the
     * same hymn is playing, it is toggled; otherwise the queue is replaced according to PlayMode.
     * Nothing happens without a player instance, and any exception resets the play button and is
     * reported.
     */
    private void processHimnoAudio() {
        try {
            // Resetting the time of the last restart makes the next Previous press restart this
            // track rather than navigate.
            clickTimePrevious=0;
            Audio consultAudio = new Audio();
            // A stored file is preferred, and the online URL is also kept when one exists. Without
            // a file, only the URL and the path where it should be saved are set. A hymn with
            // neither gets a message, and execution continues to the queue code.
            if (HimnoConsulted.isDownloaded(getApplicationContext(),AudioType)) {
                consultAudio.setLocaPath(HimnoConsulted.getStoredAudioPath(getApplicationContext(),AudioType));
                consultAudio.setExpectedLocalPath(HimnoConsulted.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                if (HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null
                        && !HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                    consultAudio.setRemoteUrl(HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                }
            } else {
                if (HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null
                        && !HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                    consultAudio.setRemoteUrl(HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                    consultAudio.setExpectedLocalPath(HimnoConsulted.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                } else {
                    Utilities.showToast(this, R.string.audio_not_downloaded_noconn_msg, Toast.LENGTH_LONG);
                }
            }
            consultAudio.setAudioTitle(HimnoConsulted.getTituloHimnoAlone());
            consultAudio.setIndentifier(HimnoConsulted.getNumeroHimno());
            consultAudio.setIndex(Integer.parseInt(HimnoConsulted.getNumeroHimno()) - 1);//id of real hymn - 1 equals index

            if (AudioPlayer.getInstance() != null) {
                // Toggle case: the player is marked playing and its audio is this hymn or unknown.
                // If a MediaPlayer is actually playing, it is paused and the automatic movement
                // stops. Otherwise playback resumes and, outside English, the automatic movement
                // restarts.
                if(AudioPlayer.isPlaying && (AudioPlayer.getInstance().GetPlayingAudio() == null || AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(HimnoConsulted.getNumeroHimno()))) {
                    if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                        AudioPlayer.getInstance().onPause();
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);

                        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                            viewerHelper.clearTextFormatting();
                            viewerHelper.stopTimers();
                        }
                    } else {
                        AudioPlayer.getInstance().onPlay();//resume play
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);

                        String currentLanguage = UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage();
                        if(!currentLanguage.equals("en")) {
                            if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() || CommonHimnarioSettings.getInstance(this).isKareokeOn()) {
                                viewerHelper.clearTextFormatting();
                                viewerHelper.restartAutomaticMovement();
                            }
                        }
                    }
                    return;
                }
                layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                ArrayList<Audio> AudiosQueue = new ArrayList<>();
                // startIdxSub is the hymn number, so startIdxSub-1 is its list index for the
                // sequential slice.
                int startIdxSub = Integer.parseInt(HimnoConsulted.getNumeroHimno());
                // A nanosecond clock value seeds the shuffle, so each Random start gets a new
                // order.
                long seed = System.nanoTime();
                switch (PlayMode) {
                    case "Single":
                        if (AudioPlayer.getInstance() != null) {
                            AudiosQueue.add(consultAudio);
                            AudioPlayer.getInstance().SetAudiosQueue(AudiosQueue);
                            AudioPlayer.currentlyPlayingIdx=0;
                            // An empty local path means no stored file was found, so the remote
                            // URL is played.
                            AudioPlayer.getInstance().StartPlaying(consultAudio.getLocaPath().equals("") ? consultAudio.getRemoteUrl() : consultAudio.getLocaPath());
                            AudioPlayer.isRandomPlaying=false;
                            AudioPlayer.isSeqPlaying=false;
                            AudioPlayer.playingQueue=false;
                        }
                        break;
                    case "Random":
                        // The current hymn plays first, followed by every hymn in shuffled order,
                        // so it comes up again somewhere later in the queue.
                        AudiosQueue.add(consultAudio);
                        // shuffle a copy so the hymn list order used for navigation stays intact
                        ArrayList<Himno> shuffledHimnos = new ArrayList<>(HimnosAvailable);
                        Collections.shuffle(shuffledHimnos,new Random(seed));
                        for (Himno himno : shuffledHimnos) {
                            Audio newAudio = new Audio();
                            if (himno.isDownloaded(getApplicationContext(),AudioType)) {
                                newAudio.setLocaPath(himno.getStoredAudioPath(getApplicationContext(),AudioType));
                                newAudio.setExpectedLocalPath(himno.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                            } else {
                                if (himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null
                                        && !himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                                    newAudio.setRemoteUrl(himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                                    newAudio.setExpectedLocalPath(himno.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                                }
                            }
                            newAudio.setAudioTitle(himno.getTituloHimnoAlone());
                            newAudio.setIndentifier(himno.getNumeroHimno());
                            newAudio.setIndex(Integer.parseInt(himno.getNumeroHimno()) - 1);//id of real hymn - 1 equals index

                            AudiosQueue.add(newAudio);
                        }
                        if (AudioPlayer.getInstance() != null) {
                            AudioPlayer.getInstance().SetAudiosQueue(AudiosQueue);
                            AudioPlayer.getInstance().StartPlayingQueue();

                            Utilities.showToast(this, getString(R.string.random_play_text), Toast.LENGTH_SHORT);
                            AudioPlayer.isRandomPlaying=true;
                            AudioPlayer.isSeqPlaying=false;
                        }
                        break;
                    case "Sequential":
                        // The queue runs from the current hymn to the end of the list without
                        // wrapping. Example: hymn 5 of 10 gives subList(4, 10), hymns 5 to 10, six
                        // entries.
                        for(Himno himno:HimnosAvailable.subList(startIdxSub-1, HimnosAvailable.size())){
                            Audio newAudio = new Audio();
                            if (himno.isDownloaded(getApplicationContext(),AudioType)) {
                                newAudio.setLocaPath(himno.getStoredAudioPath(getApplicationContext(),AudioType));
                                newAudio.setExpectedLocalPath(himno.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                            } else {
                                if (himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType) != null
                                        && !himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType).equals("")) {
                                    newAudio.setRemoteUrl(himno.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(),AudioType));
                                    newAudio.setExpectedLocalPath(himno.getExpectedStoredAudioPath(getApplicationContext(),AudioType));
                                }
                            }
                            newAudio.setAudioTitle(himno.getTituloHimnoAlone());
                            newAudio.setIndentifier(himno.getNumeroHimno());
                            newAudio.setIndex(Integer.parseInt(himno.getNumeroHimno()) - 1);//id of real hymn - 1 equals index

                            AudiosQueue.add(newAudio);
                        }
                        if (AudioPlayer.getInstance() != null) {
                            AudioPlayer.getInstance().SetAudiosQueue(AudiosQueue);
                            AudioPlayer.getInstance().StartPlayingQueue();

                            Utilities.showToast(this, R.string.seq_play_text, Toast.LENGTH_SHORT);
                            AudioPlayer.isRandomPlaying=false;
                            AudioPlayer.isSeqPlaying=true;
                        }
                        break;
                }

            }
        } catch (IllegalArgumentException exIll) {
            // IllegalArgumentException gets its own message and report key. Both handlers hide the
            // busy indicator and show the play icon.
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(this, R.string.audio_not_available_arg_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            FirebaseCrashlytics.getInstance().setCustomKey("IllegalArgumentProcessAudio",exIll.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(exIll);
        } catch (Exception exUn) {
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(this, R.string.audio_not_availale_ex_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            FirebaseCrashlytics.getInstance().setCustomKey("FileNotFoundProcessAudio",exUn.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(exUn);
        }
    }

    /**
     * Installs the drawer's listeners, once, from onCreate: item selection for view switching and
     * display settings, and the shadow checkbox. Each setting item saves its choice and calls
     * LoadConfigurations, which redraws the hymn and closes the drawer.
     */
    private void setupDrawerContent(final NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        closeTimer.cancel();
                        closeTimer.start();

                        switch (menuItem.getItemId()) {
                            case R.id.menu_text_him:
                                //Do nothing as already in the text view
                                Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.already_in_text_hymn_msg, Toast.LENGTH_SHORT);
                                break;
                            // Opens the separate old-hymnal app on this hymn's old number if it is
                            // installed. Otherwise a confirm dialog is shown, and its continue
                            // result arrives in OnDialogContinue with the old_label source.
                            case R.id.menu_old_version:
                                try {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.velvovia.himnarioantiguo");
                                    if (intent != null) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("himNum", HimnoConsulted.getOld());
                                        startActivity(intent);
                                    } else {
                                        Utilities.getInstance(HimnoTextSlideViewActivity.this, HimnoTextSlideViewActivity.this).showConfirmDialog(
                                                getString(R.string.old_himnario_no_available),
                                                getString(R.string.old_himnario_invite),
                                                getString(R.string.old_label), HimnoTextSlideViewActivity.this, null);
                                    }
                                } catch (Exception ex) {
                                    Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.no_old_available_catch, Toast.LENGTH_LONG);
                                }
                                break;
                            // Switches to the image viewer with the same hymn and finishes this
                            // screen. NO_HISTORY keeps the image viewer out of the back stack once
                            // the user leaves it.
                            case R.id.menu_alternative_him:
                                Intent altHimno = new Intent(getApplicationContext(), HimnoImageSlideViewActivity.class);
                                altHimno.putExtra("Type", "AlternateImgs");
                                altHimno.putExtra("HimPassed", HimnoConsulted);
                                altHimno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                altHimno.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(altHimno);
                                finish();
                                break;
                            case R.id.menu_notas_him:
                                Intent notasHimno = new Intent(getApplicationContext(), HimnoImageSlideViewActivity.class);
                                notasHimno.putExtra("Type", "NotesImgs");
                                notasHimno.putExtra("HimPassed", HimnoConsulted);
                                notasHimno.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                notasHimno.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(notasHimno);
                                finish();
                                break;
                            // Read-mode and background-type items only save the setting and
                            // reload; the drawer is closed by LoadConfigurations.
                            case R.id.nav_lecture_mode_full:
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultReadMode("Vertical");
                                LoadConfigurations();
                                break;
                            case R.id.nav_lecture_mode_est:
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultReadMode("Horizontal");
                                LoadConfigurations();
                                break;
                            case R.id.nav_bk_imagen_type:
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundType("Image");
                                LoadConfigurations();
                                break;
                            case R.id.nav_bk_color_type:
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundType("Color");
                                LoadConfigurations();
                                break;
                            // The slide-transition items also set horizontalSwipe directly, the
                            // only place it becomes true again, and they close and lock the drawer
                            // before reloading.
                            case R.id.nav_tran_hor:
                                horizontalSwipe=true;
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextSlideMode("Horizontal");
                                layoutBinding.himDrawerLayout.closeDrawers();
                                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                LoadConfigurations();
                                break;
                            case R.id.nav_tran_ver:
                                horizontalSwipe=false;
                                CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextSlideMode("Vertical");
                                layoutBinding.himDrawerLayout.closeDrawers();
                                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                LoadConfigurations();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });

        // The shadow item's action view is a CheckBox. Toggling it saves the setting, shows the
        // border-color item only while shadows are on, and applies the shadow to whichever text
        // view the current read mode shows.
        CheckBox swActiveShadow=(CheckBox) navigationView.getMenu().findItem(R.id.nav_active_shadow).getActionView();
        swActiveShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    //show border color
                    navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(true);
                    CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).setActiveTextShadow(true);
                    if(horizontalReadMode) {
                        layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                    }else{
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBorderColor());
                    }
                }else{
                    //hide border color
                    navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(false);
                    CommonHimnarioSettings.getInstance(HimnoTextSlideViewActivity.this).setActiveTextShadow(false);
                    if(horizontalReadMode) {
                        layoutBinding.txtEstrofa.setShadowLayer(0, 0, 0, 0);
                    }else{
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(0, 0, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Brings the drawer menu in line with the current state each time it opens: language,
     * view-switching items, read mode, transition group, background type and shadow.
     */
    public void refreshSideMenu(NavigationView navigationView){
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
        navigationView.getMenu().findItem(R.id.menu_text_him).setChecked(true);

        // English hides the view-switching items entirely. Other languages show the old-version
        // link only when the hymn has an old number and the language is not Portuguese.
        if(UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("en")){
            MenuItem item=navigationView.getMenu().findItem(R.id.menu_text_him);
            if(item!=null) {
                item.setVisible(false);
            }
            item=navigationView.getMenu().findItem(R.id.menu_alternative_him);
            if(item!=null) {
                item.setVisible(false);
            }
            item=navigationView.getMenu().findItem(R.id.menu_notas_him);
            if(item!=null) {
                item.setVisible(false);
            }
            item=navigationView.getMenu().findItem(R.id.menu_old_version);
            if(item!=null) {
                item.setVisible(false);
            }
        }else{
            if(HimnoConsulted.getOld().equals("") || UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("pt")){
                MenuItem item=navigationView.getMenu().findItem(R.id.menu_old_version);
                if(item!=null) {
                    item.setVisible(false);
                }
            }else{
                MenuItem item=navigationView.getMenu().findItem(R.id.menu_old_version);
                if(item!=null) {
                    item.setVisible(true);
                }
            }
        }

        // The transition options apply only to the stanza view, so their group is hidden in the
        // full-text view.
        if(horizontalReadMode){
            if(horizontalSwipe) {
                navigationView.getMenu().findItem(R.id.nav_tran_hor).setChecked(true);
                navigationView.getMenu().findItem(R.id.nav_tran_ver).setChecked(false);
            }else{
                navigationView.getMenu().findItem(R.id.nav_tran_ver).setChecked(true);
                navigationView.getMenu().findItem(R.id.nav_tran_hor).setChecked(false);
            }
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_est).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_full).setChecked(false);

            navigationView.getMenu().findItem(R.id.text_transition_group).setVisible(true);
        }else{
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_full).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_lecture_mode_est).setChecked(false);

            navigationView.getMenu().findItem(R.id.text_transition_group).setVisible(false);
        }

        // The background-color item is offered only when the background type is a color.
        if(CommonHimnarioSettings.getInstance(getApplicationContext()).getDefaultBackgroundType().equals("Image")){
            navigationView.getMenu().findItem(R.id.nav_bk_imagen_type).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_bk_color_type).setChecked(false);
            navigationView.getMenu().findItem(R.id.nav_bk_color).setVisible(false);
        }else{
            navigationView.getMenu().findItem(R.id.nav_bk_color_type).setChecked(true);
            navigationView.getMenu().findItem(R.id.nav_bk_imagen_type).setChecked(false);
            navigationView.getMenu().findItem(R.id.nav_bk_color).setVisible(true);
        }

        // setChecked fires the listener from setupDrawerContent when the state changes; that
        // listener writes the same setting back and reapplies the shadow.
        CheckBox swActiveShadow=(CheckBox) navigationView.getMenu().findItem(R.id.nav_active_shadow).getActionView();

        if(CommonHimnarioSettings.getInstance(getApplicationContext()).isActiveTextShadow()){
            navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(true);
            swActiveShadow.setChecked(true);
        }else{
            navigationView.getMenu().findItem(R.id.nav_border_color).setVisible(false);
            swActiveShadow.setChecked(false);
        }
    }

    /**
     * Shows the color dialog starting from currentColor. The chosen color is applied according to
     * colorMode, which the caller sets first. The dialog is skipped while the activity is
     * finishing, and failures to show it are reported.
     */
    void openColorPicker(boolean supportsAlpha, int currentColor) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, currentColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.selected_color_msg, Toast.LENGTH_SHORT);
                // Text and border colors are applied straight to the visible text view and saved.
                // A background color needs LoadConfigurations to repaint, and the karaoke color is
                // only saved.
                if(colorMode.equals("DefaultTextColor")) {
                    if(horizontalReadMode){
                        layoutBinding.txtEstrofa.setTextColor(color);
                    }else{
                        layoutBinding.txtVerticalEstrofas.setTextColor(color);
                    }
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultTextColor(color);
                }else if(colorMode.equals("DefaultBorderColor")) {
                    if(horizontalReadMode){
                        layoutBinding.txtEstrofa.setShadowLayer(12, 10, 10, color);
                    }else{
                        layoutBinding.txtVerticalEstrofas.setShadowLayer(12, 10, 10, color);
                    }
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBorderColor(color);
                }else if(colorMode.equals("DefaultBackgroundColor")){
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultBackgroundColor(color);
                    LoadConfigurations();
                }else if(colorMode.equals("DefaultKareokeColor")){
                    CommonHimnarioSettings.getInstance(getApplicationContext()).setDefaultKaraokeColor(color);
                }
                // After a choice the drawer closes and is locked again; a cancel leaves it open.
                layoutBinding.himDrawerLayout.closeDrawers();
                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Utilities.showToast(HimnoTextSlideViewActivity.this, R.string.canceled_selection_color, Toast.LENGTH_SHORT);
            }
        });

        try {
            if (!isFinishing()) {
                dialog.show();
            }
        }catch(Exception ex){
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_COLOR_PICKER","Error opening color picker: "+ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            Utilities.showToast(this, getString(R.string.error_open_color_picker), Toast.LENGTH_LONG);
        }
    }

    /**
     * Sets colorMode before opening the picker so onOk knows which setting to change; alpha is off
     * for every choice.
     */
    public void onChangeColor(MenuItem item){
        switch (item.getItemId()) {
            case R.id.nav_text_color:
                colorMode="DefaultTextColor";
                openColorPicker(false,CommonHimnarioSettings.getInstance(this).getDefaultTextColor());
                break;
            case R.id.nav_border_color:
                colorMode="DefaultBorderColor";
                openColorPicker(false,CommonHimnarioSettings.getInstance(this).getDefaultBorderColor());
                break;
            case R.id.nav_bk_color:
                colorMode="DefaultBackgroundColor";
                openColorPicker(false,CommonHimnarioSettings.getInstance(this).getDefaultBackgroundColor());
                break;
            case R.id.nav_color_kareoke:
                colorMode="DefaultKareokeColor";
                openColorPicker(false,CommonHimnarioSettings.getInstance(this).getDefaultKaraokeColor());
                break;
            default:
                break;
        }
    }

    /**
     * Two presets that overwrite several display settings at once and reload. The plain preset
     * uses the full-text view on a white color background, a fixed text color, size 23 and no
     * shadow. The immersive preset uses the stanza view on an image background, white text at size
     * 70 with a black shadow.
     */
    public void onChangeMode(MenuItem item){
        switch (item.getItemId()) {
            case R.id.nav_facil:
                CommonHimnarioSettings.getInstance(this).setDefaultTextColor(Color.parseColor("#565353"));
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundColor(Color.WHITE);
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundType("Color");
                CommonHimnarioSettings.getInstance(this).setDefaultKaraokeColor(Color.BLUE);

                CommonHimnarioSettings.getInstance(this).setActiveTextShadow(false);

                CommonHimnarioSettings.getInstance(this).setDefaultTextSize(23);
                CommonHimnarioSettings.getInstance(this).setDefaultReadMode("Vertical");

                LoadConfigurations();
                break;

            case R.id.nav_inmersivo:

                CommonHimnarioSettings.getInstance(this).setDefaultTextColor(Color.WHITE);
                CommonHimnarioSettings.getInstance(this).setDefaultBackgroundType("Image");
                CommonHimnarioSettings.getInstance(this).setDefaultKaraokeColor(Color.YELLOW);

                CommonHimnarioSettings.getInstance(this).setDefaultBorderColor(Color.BLACK);
                CommonHimnarioSettings.getInstance(this).setActiveTextShadow(true);

                CommonHimnarioSettings.getInstance(this).setDefaultTextSize(70);
                CommonHimnarioSettings.getInstance(this).setDefaultReadMode("Horizontal");

                LoadConfigurations();
                break;
            default:
                break;
        }
    }

    /**
     * Part of ICallBacks; this screen does nothing with the result.
     */
    @Override
    public void OnJsonDownloadCompleted(String json, String action) {
    }

    @Override
    public void OnMediaConsultCompleted(String mediaBinary) {
    }

    /**
     * Result of a Utilities dialog. A null list, or one whose last entry is not "Cancelled", means
     * continue; an empty list does nothing at all. MobileConnection repeats the bind-or-play path,
     * old_label opens the store page for the old hymnal, and STORAGE_PERMISSION asks for the
     * permission again.
     */
    @Override
    public void OnDialogContinue(String Source, ArrayList<String> resultParams) {
        if (resultParams == null || (resultParams.size() > 0 && !resultParams.get(resultParams.size() - 1).equals("Cancelled"))) {
            if (Source.equals("MobileConnection")) {
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady=true;
                    if(bindService(AudioPlayer.createIntent(HimnoTextSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)){
                        AudioPlayer.shouldUnbind=true;
                    }
                } else {
                    processHimnoAudio();
                }
            } else if (Source.equals(getString(R.string.old_label))) {
                try {
                    // Tries the store app first and falls back to the web page when no activity
                    // handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velvovia.himnarioantiguo")));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velvovia.himnarioantiguo")));
                }
            } else if (Source.equals("STORAGE_PERMISSION")) {
                Utilities.getInstance(this,this).isStoragePermisionGranted(null,null,null,HimnoTextSlideViewActivity.this,null,true);
            }
        }else{
            // resultParams cannot be null here, since null took the first branch.
            if (Source.equals("STORAGE_PERMISSION") && resultParams.size() > 0 && resultParams.get(resultParams.size() - 1).equals("Cancelled")) {
                Utilities.showToast(this,getString(R.string.storage_permission_denied_txt),Toast.LENGTH_LONG);
                //no permission
            }
        }
    }

    /**
     * Uses the same comma-wrapped lookup as the toggle. While the menu does not exist yet, the
     * item is null and onCreateOptionsMenu paints it later.
     */
    private void validateFavorite(){
        if(favoriteItem!=null) {
            String favoriteList = AppSettings.getInstance(getApplicationContext()).getFavoriteCSVList();
            if (favoriteList.contains("," + HimnoConsulted.getNumeroHimno() + ",")) {
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            } else {
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.agregar_a_favoritos);
            }
        }
    }

    /**
     * Paints the playlist icon from the comma-wrapped playlist CSV; it requires singQueue to be
     * set already.
     */
    private void validateSingExercise(){
        String playlistCSV=AppSettings.getInstance(getApplicationContext()).getPlaylistCSV();
        if(playlistCSV.contains(","+HimnoConsulted.getNumeroHimno()+",")) {
            singQueue.setIcon(R.drawable.remove_playlist_icon);
        }else{
            singQueue.setIcon(R.drawable.add_playlist_icon);
        }
    }

    /**
     * Reattaches the bar to the player when the playing audio is this hymn, then sets PlayMode and
     * its icon from the player's random and sequential flags. Without a player instance nothing
     * changes.
     */
    private void refreshPlayerState(){
        if(AudioPlayer.getInstance()!=null) {
            if(AudioPlayer.getInstance().GetPlayingAudio() != null && HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                finalTime = AudioPlayer.getInstance().mediaPlayer != null ? AudioPlayer.getInstance().mediaPlayer.getDuration() : 0;
                layoutBinding.audioProgress.setMax((int) finalTime);
                timeElapsed = 0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance() != null ? AudioPlayer.getInstance().getCurrentPosition() : 0);
                // The time label starts at the placeholder; the poller posted below fills in the
                // position within 100 ms.
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);

                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }

                String currentLanguage = UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage();
                if(!currentLanguage.equals("en")) {
                    // Only automatic slide is checked here, unlike the other paths that also
                    // accept karaoke; turning karaoke on always turns automatic slide on too.
                    if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
                        viewerHelper.restartAutomaticMovement();
                    }
                }
            }
            // Random takes priority over sequential. Neither flag means Single, which is how a
            // stopped or failed player is shown.
            if(AudioPlayer.isRandomPlaying){
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                PlayMode="Random";
            }else if(AudioPlayer.isSeqPlaying){
                layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                PlayMode="Sequential";
            }else{
                layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                PlayMode="Single";
            }
        }
    }
    @Override
    public void OnElementSelected(Integer selectedIdx){
    }
    @Override
    public void OnElementUnselected(Integer deSelectedIdx){
    }

    /**
     * Toggles the toolbar and the audio panel, either from a tap in the viewer or when closeTimer
     * runs out. The timer is restarted only when the panel is shown, so hidden controls stay
     * hidden until the next tap.
     */
    @Override
    public void OnSingleTap(){
        closeTimer.cancel();
        if(getSupportActionBar()!=null) {
            if (getSupportActionBar().isShowing()) {
                //hide bar
                getSupportActionBar().hide();

                // The full-text view switches full screen together with the bar. The stanza view
                // is already full screen from LoadConfigurations in both background types.
                if(!horizontalReadMode) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                //show bar
                getSupportActionBar().show();
                if(!horizontalReadMode) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        }
        // The panel toggles independently of the toolbar, so it can get out of step with it if the
        // bar was shown or hidden elsewhere.
        if(layoutBinding.audioPlayHolder.getVisibility()==View.VISIBLE){
            layoutBinding.audioPlayHolder.setVisibility(View.GONE);
        }else {
            layoutBinding.audioPlayHolder.setVisibility(View.VISIBLE);
            closeTimer.start();
        }

        //hide banners if displayed
        AdsProvider.hideAllAdContainers();
    }

    /**
     * Creates a new AutomaticViewerUtils linked to the text views, scroller, drawer and
     * slide-alone button, gives it the hymn's stanzas, full text and title, and calls init last,
     * once everything is set.
     */
    public void initViewerHelper(){

        viewerHelper=new AutomaticViewerUtils(this);

        viewerHelper.setTxtEstrofa(layoutBinding.txtEstrofa);
        viewerHelper.setTxtVerticalEstrofa(layoutBinding.txtVerticalEstrofas);

        viewerHelper.setHorizontalReadMode(horizontalReadMode);
        viewerHelper.setHorizontalSwipe(horizontalSwipe);

        // The stanza position starts at -1, before any stanza index.
        viewerHelper.setCurrentEstrofa(-1);
        viewerHelper.setEstrofas(HimnoConsulted.getReadableEstrofas());
        viewerHelper.setTextoCompleto(HimnoConsulted.getFullVerticalHymn());
        viewerHelper.setTitulo(HimnoConsulted.getTituloHimno());
        viewerHelper.setMainScroller(layoutBinding.verticalScroller);
        viewerHelper.setCallbackListener(this);
        viewerHelper.setDrawerLayout(layoutBinding.himDrawerLayout);
        viewerHelper.setAloneAutomaticStop(layoutBinding.bttSlideAlone);

        String currentLanguage = UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage();
        // Timing data and the automatic controls exist only outside English. English hides the
        // slide-alone, automatic, karaoke and word-step controls, so no automatic path has timings
        // to run on.
        if(!currentLanguage.equals("en")) {
            viewerHelper.setTextTimes(HimnoConsulted.getTimesText(this));

            // Each long press shows a help message. Returning false leaves the long press
            // unconsumed, so the button's normal click can still follow when the finger lifts.
            layoutBinding.bttAudioTypeChange.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.info_txt_play_mode));
                    return false;
                }
            });

            layoutBinding.bttPlayMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.info_txt_audio_mode));
                    return false;
                }
            });

            layoutBinding.bttAutomaticSlide.setVisibility(View.VISIBLE);
            layoutBinding.bttAutomaticSlide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.info_txt_automatic_slide));
                    return false;
                }
            });

            layoutBinding.bttKareoke.setVisibility(View.VISIBLE);
            layoutBinding.bttKareoke.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.info_txt_kareoke));
                    return false;
                }
            });

            layoutBinding.bttSlideAlone.setVisibility(View.VISIBLE);
            layoutBinding.bttSlideAlone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.info_txt_slidealone));
                    return false;
                }
            });

            layoutBinding.bttDownloadAlone.setVisibility(View.VISIBLE);
            layoutBinding.bttDownloadAlone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoTextSlideViewActivity.this).showMessage(HimnoTextSlideViewActivity.this,getString(R.string.information_title),getString(R.string.txt_download_alone_desc));
                    return false;
                }
            });

            // Toggle buttons are painted with the accent color when their saved setting is on;
            // buttons whose setting is off keep the color they already have.
            if(CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()){
                layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            if(CommonHimnarioSettings.getInstance(this).isKareokeOn()){
                layoutBinding.bttKareoke.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        }else{
            layoutBinding.bttSlideAlone.setVisibility(View.GONE);
            layoutBinding.bttAutomaticSlide.setVisibility(View.GONE);

            layoutBinding.btnNextAutomaticWord.hide();
            layoutBinding.btnPreviousAutomaticWord.hide();

            layoutBinding.bttKareoke.setVisibility(View.GONE);
        }


        // init runs only after every setter above, including the text timings outside English.
        viewerHelper.init();
    }

    /**
     * Only request code 70 is handled. Whether permission is granted or denied, playback goes on
     * the same way, binding the service on first use or calling processHimnoAudio; a denial also
     * shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==70) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady=true;
                    if(bindService(AudioPlayer.createIntent(HimnoTextSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)){
                        AudioPlayer.shouldUnbind=true;
                    }
                } else {
                    processHimnoAudio();
                }
            } else {
                Utilities.showToast(this,getString(R.string.storage_permission_denied_txt),Toast.LENGTH_LONG);
                if (AudioPlayer.getInstance() == null) {
                    AudioPlayer.getInstance(this).setOnServiceReady(audioCallbacks);
                    AudioPlayer.callServiceReady=true;
                    if(bindService(AudioPlayer.createIntent(HimnoTextSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)){
                        AudioPlayer.shouldUnbind=true;
                    }
                } else {
                    processHimnoAudio();
                }
            }
        }
    }
}
