/*
 * Shows a hymn's pages as a swipeable, zoomable image slider and drives the shared audio player
 * from the same screen. onCreate wires the buttons and a 10-second idle timer that hides the
 * toolbar, player bar and ads. onPostCreate builds the slider from downloaded files or server
 * URLs, loads the hymn list from assets and syncs the controls with the player. Playback goes
 * through the static AudioPlayer service: the activity binds it, builds a single, random or
 * sequential queue in processHimnoAudio, and reacts to its broadcasts through audioCallbacks.
 * Moving between hymns writes the target index and type into GlobalVars and finishes, while
 * onPause records the current hymn there.
 */
package com.talriFen.himnarioacesapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talriFen.himnarioacesapp.databinding.VisorImageSlideBinding;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.ICallBacks;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.velvovia.himnarioutilities.Audio;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.AutomaticImageViewerUtils;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.CustomSlider;
import org.velvovia.himnarioutilities.DownloaderConfig;
import org.velvovia.himnarioutilities.DownloadsViewActivity;
import org.velvovia.himnarioutilities.FileDownload;
import org.velvovia.himnarioutilities.IAudioCallbacks;
import org.velvovia.himnarioutilities.IViewerCallbacks;

/**
 * Besides being the screen, it receives slider clicks, page changes, dialog and permission
 * continuations through ICallBacks, and single taps from the slider container through
 * IViewerCallbacks.
 */
public class HimnoImageSlideViewActivity extends LocalizationActivity implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, ICallBacks, IViewerCallbacks {
    private static final String TAG = "HimnoImageSlideViewActivity";
    /**
     * Both are milliseconds while audio or slide-alone mode runs: timeElapsed is the last polled
     * position and finalTime the seek bar maximum. The poller stops reposting once timeElapsed
     * reaches finalTime.
     */
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Epoch milliseconds of the last previous-button press that restarted the current track.
     * processHimnoAudio zeroes it, so the first press after a new start always restarts the track
     * rather than skipping.
     */
    private double clickTimePrevious = 0;
    /**
     * Main-thread handler that runs the 100 ms seek bar poll; its callbacks are removed whenever
     * playback stops, errors or the screen is destroyed.
     */
    private Handler durationHandler = new Handler();
    /**
     * Hymn shown here, taken from the HimPassed extra. Most methods assume it is non-null, so
     * onCreateOptionsMenu, onPostCreate, LoadSlider and onResume finish the activity when it is
     * missing.
     */
    private Himno HimnoConsulted;
    private MenuItem favoriteItem = null;
    private MenuItem singQueue = null;
    /**
     * Set when images will come from the server over mobile data. OnDialogContinue uses it on a
     * MobileConnection confirmation to choose between building the slider and starting audio, and
     * closes the screen if that confirmation is cancelled while it is set.
     */
    private boolean consultingOnlineImgs = false;
    /**
     * Comes from the optional boolean calling extra and is false when that extra is absent; when
     * true, LoadSlider skips the downloaded/Wi-Fi check and builds the slider directly.
     */
    private boolean isMainCalling = false;
    /**
     * Tells onRequestPermissionsResult whether the storage request came from the play button, so
     * audio continues, or from slider loading, so images continue.
     */
    private boolean isStoragePermissionForMusic = false;
    /**
     * Image set shown, AlternateImgs or NotesImgs. It selects the storage folder, the server path,
     * the drawer checks and whether automatic sliding is offered.
     */
    private String HimnarioType;
    /**
     * Instrumental or Cantado, read from AppSettings; it is passed to every audio path, audio
     * download and audio isDownloaded check.
     */
    private String AudioType;
    /**
     * Single, Random or Sequential. It is loaded from AppSettings in onPostCreate, but
     * refreshPlayerState overwrites it from the player's own flags whenever a player exists.
     */
    private String PlayMode;
    private VisorImageSlideBinding layoutBinding;
    /**
     * Full hymn list from the language's HimnosTitulosFull.json asset. Navigation and queues treat
     * position number minus one as the hymn with that number; for example, hymn 25 sits at index
     * 24.
     */
    private ArrayList<Himno> HimnosAvailable;
    /**
     * Ten-second idle timer. Every user interaction calls cancel and then start to restart the
     * countdown, and onFinish hides the toolbar, the player bar and the ads.
     */
    public CountDownTimer closeTimer;
    /**
     * Created in initViewerHelper during onPostCreate, so it is still null if onPostCreate
     * finished early.
     */
    AutomaticImageViewerUtils viewerHelper;
    /**
     * Polls every 100 ms. It reads the player position while audio plays and otherwise the
     * helper's automatic progress, so the same seek bar also serves slide-alone mode. It reposts
     * itself only while timeElapsed is below finalTime; with finalTime 185,500 it stops after the
     * first poll at or past that value.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying) {
                timeElapsed = AudioPlayer.getInstance().getCurrentPosition();
            } else {
                timeElapsed = viewerHelper.getAutomaticProgress();
            }
            // Skipped while the user drags the thumb, so polling does not pull the thumb back
            // under the finger.
            if (updateProgress) {
                layoutBinding.audioProgress.setProgress((int) timeElapsed);
                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(timeElapsed));
            }
            if (timeElapsed < finalTime) {
                durationHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Receives AudioPlayer events. The activity registers it with setOnServiceReady before
     * binding, and the broadcast name selects the UI reaction.
     */
    private IAudioCallbacks audioCallbacks = new IAudioCallbacks() {
        @Override
        public void OnAudioServiceReady() {
            // Called once the service connects after a bind started by the play button, the
            // permission result or the dialog. Playback therefore begins only when the player
            // instance can accept a queue.
            processHimnoAudio();
        }

        @Override
        public void OnAudioBroadcast(String msg) {
            switch (msg) {
                case "UNBIND":
                    // Tear-down request from the player; clearing shouldUnbind keeps onPause from
                    // unbinding a second time.
                    try {
                        unbindService(AudioPlayer.getInstance().mConnection);
                        AudioPlayer.shouldUnbind = false;
                    } catch (Exception badEx) {
                        badEx.printStackTrace();
                    }
                    break;
                case "AudioReady":
                    // The duration becomes the seek bar maximum, and polling starts from zero.
                    finalTime = AudioPlayer.getInstance().GetPlayingAudio().getDuration();
                    layoutBinding.audioProgress.setMax((int) finalTime);
                    timeElapsed = 0;
                    layoutBinding.audioProgress.setProgress((int) timeElapsed);
                    layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                    layoutBinding.audioProgress.setEnabled(true);
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                    // The player has moved to a different hymn in its queue, as in random or
                    // sequential mode, so the screen loads that hymn and restarts itself to match.
                    if (!HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                        // The audio index is the hymn number minus one, the HimnosAvailable
                        // position set in processHimnoAudio.
                        int playingIdx = AudioPlayer.getInstance().GetPlayingAudio().getIndex();
                        if (playingIdx <= HimnosAvailable.size()) {
                            Himno targetHim = HimnosAvailable.get(playingIdx);
                            Himno targetValidHim = new Himno();
                            String lang = UtilitiesSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultLanguage();
                            // Full hymn data is read from the per-hymn asset lang/number.json.
                            // Each top-level value is parsed as a Himno and the last one wins.
                            // Slides and notes are copied from the list entry because the viewer
                            // needs them to build online images.
                            JsonObject targetHimJson = JsonParser.parseString(
                                    Utilities.getInstance(HimnoImageSlideViewActivity.this).getJsonStringFromAsset(lang + "/" + targetHim.getNumeroHimno() + ".json")
                            ).getAsJsonObject();
                            Gson gson = new Gson();
                            for (Map.Entry<String, JsonElement> entry : targetHimJson.entrySet()) {
                                targetValidHim = gson.fromJson(entry.getValue(), Himno.class);
                                targetValidHim.setSlides(targetHim.getSlides());
                                targetValidHim.setNotes(targetHim.getNotes());
                            }
                            HimnoConsulted = targetValidHim;
                            // Relaunches this activity with the same image type and the new hymn,
                            // then finishes this instance.
                            Intent intent = new Intent(HimnoImageSlideViewActivity.this, HimnoImageSlideViewActivity.class);
                            intent.putExtra("Type", HimnarioType);
                            intent.putExtra("HimPassed", targetValidHim);
                            startActivity(intent);
                            finish();
                        }
                    }
                    Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.playing_msg, Toast.LENGTH_SHORT);
                    // Automatic sliding with audio starts only for AlternateImgs, from the first
                    // slide; the true flag ties it to the audio clock.
                    if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn() && HimnarioType.equals("AlternateImgs")) {
                        viewerHelper.slideTo(0);
                        viewerHelper.doAutomaticProgress(true);
                    }
                    break;
                // Resets the seek bar and the play button. When a queue is running, the spinner
                // stays visible while the next item loads.
                case "AudioFinish":
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    if (AudioPlayer.playingQueue) {
                        layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    }
                    AudioPlayer.isPlaying = false;
                    // Reshows the transport buttons that slide-alone mode hides.
                    if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                        viewerHelper.finishAutomaticProgress();
                        layoutBinding.btnPlayPrevious.show();
                        layoutBinding.btnPlayPause.show();
                        layoutBinding.btnStop.show();
                        layoutBinding.btnPlayNext.show();
                    }
                    break;
                // Unlike AudioFinish, all mode flags are cleared here, so the next play builds a
                // fresh queue.
                case "AudioError":
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.audio_no_longer_available_msg, Toast.LENGTH_LONG);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    break;
                // Applies the same reset as AudioError and adds an explanatory dialog, shown only
                // while the app is visible as tracked by onResume and onPause.
                case "AudioInternetNeeded":
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    layoutBinding.progressBarHolder.setVisibility(View.GONE);
                    AudioPlayer.isSeqPlaying = false;
                    AudioPlayer.isPlaying = false;
                    AudioPlayer.isRandomPlaying = false;
                    if (GlobalVars.isAppVisible) {
                        Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.wifi_needed_txt), getString(R.string.continuos_play_need_wifi_msg));
                    }
                    break;
            }
        }

        @Override
        public void OnAudioShowMessage(String msg, boolean shouldResetPlayer) {
            if (shouldResetPlayer) {
                durationHandler.removeCallbacks(updateSeekBarTime);
                layoutBinding.audioProgress.setProgress(0);
                layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                layoutBinding.audioProgress.setEnabled(false);
                layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                layoutBinding.btnPlayPause.setEnabled(true);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                AudioPlayer.isSeqPlaying = false;
                AudioPlayer.isPlaying = false;
                AudioPlayer.isRandomPlaying = false;
            }
            Utilities.showToast(HimnoImageSlideViewActivity.this, msg, Toast.LENGTH_LONG);
        }

        @Override
        public Context getCurrentContext() {
            return HimnoImageSlideViewActivity.this;
        }
    };

    /**
     * False while the user drags the seek bar; updateSeekBarTime then leaves the bar and the time
     * text alone.
     */
    private boolean updateProgress = true;

    /**
     * Builds the full-screen layout, reads the extras and wires every control. The slider, the
     * helper and the hymn list are set up later in onPostCreate because they depend on
     * HimnoConsulted and on stored settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = VisorImageSlideBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());
        // Full screen with the screen kept on, so pages stay visible while reading or singing
        // along.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The toolbar is raised above the slider, which would otherwise draw over it.
        layoutBinding.toolbar.bringToFront();
        setSupportActionBar(layoutBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        Intent intent = getIntent();
        HimnoConsulted = (Himno) intent.getSerializableExtra("HimPassed");
        HimnarioType = (String) intent.getSerializableExtra("Type");
        if (intent.getSerializableExtra("calling") != null) {
            isMainCalling = (Boolean) intent.getSerializableExtra("calling");
        } else {
            isMainCalling = false;
        }
        layoutBinding.audioProgress.setEnabled(false);
        // Library auto-cycling is stopped at every stage; page changes come only from the user or
        // from the helper.
        layoutBinding.slider.stopAutoCycle();
        AudioType = AppSettings.getInstance(this).getDefaultAudioType();
        // Menu visibility and checks are recomputed on every drawer movement, so they reflect the
        // current language, type and animation.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, layoutBinding.himDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, slideOffset);
                refreshSideMenu(layoutBinding.rightDrawer);
            }
        };
        layoutBinding.himDrawerLayout.addDrawerListener(mDrawerToggle);
        // Single taps on the slider container come back through OnSingleTap.
        layoutBinding.hackyLayoutSliderContainer.setViewerCallbacks(this);
        setupDrawerContent(layoutBinding.rightDrawer);
        layoutBinding.btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeTimer is created later in onCreate, but before any click can arrive.
                closeTimer.cancel();
                closeTimer.start();
                // The flag is set before the permission check, so onRequestPermissionsResult
                // continues with audio if the check prompts the user. It is cleared again once
                // permission is already held.
                isStoragePermissionForMusic = true;
                if (!Utilities.getInstance(HimnoImageSlideViewActivity.this, HimnoImageSlideViewActivity.this).isStoragePermisionGranted(null, null, null, HimnoImageSlideViewActivity.this, null, true)) {
                    return;
                }
                isStoragePermissionForMusic = false;
                if (!Utilities.getInstance(HimnoImageSlideViewActivity.this).isValidDirectoryForAudio(HimnoConsulted.getLocation(HimnoImageSlideViewActivity.this, AudioType))) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
                }
                // If the audio is not stored, first tries to save an already cached copy to the
                // expected path.
                if (!HimnoConsulted.isDownloaded(getApplicationContext(), AudioType)) {
                    String url = HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultLanguage(), AudioType);
                    AudioPlayer.attempToSaveCachedAudio(url, HimnoConsulted.getExpectedStoredAudioPath(HimnoImageSlideViewActivity.this, AudioType), HimnoImageSlideViewActivity.this);
                }
                // When the audio is not stored and there is no Wi-Fi, only a pause/resume toggle
                // of the hymn already playing proceeds. With mobile data, clearing
                // consultingOnlineImgs routes a later MobileConnection confirmation to audio;
                // otherwise a toast is shown.
                if (!HimnoConsulted.isDownloaded(getApplicationContext(), AudioType) && !Utilities.getInstance(getApplicationContext()).IsWifiConnected()) {
                    if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                            && AudioPlayer.getInstance().GetPlayingAudio() != null
                            && AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(HimnoConsulted.getNumeroHimno())) {
                        processHimnoAudio();
                    } else if (Utilities.getInstance(getApplicationContext(), HimnoImageSlideViewActivity.this).IsMobileConnected(HimnoImageSlideViewActivity.this)) {
                        consultingOnlineImgs = false;
                    } else {
                        Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.audio_not_available_msg, Toast.LENGTH_LONG);
                    }
                } else {
                    // With no player yet, this creates one, registers the callbacks and binds;
                    // playback then starts in OnAudioServiceReady. shouldUnbind records a
                    // successful bind so that onPause unbinds it.
                    if (AudioPlayer.getInstance() == null) {
                        AudioPlayer.getInstance(HimnoImageSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                        AudioPlayer.callServiceReady = true;
                        if (bindService(AudioPlayer.createIntent(HimnoImageSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                            AudioPlayer.shouldUnbind = true;
                        }
                    } else {
                        processHimnoAudio();
                    }
                }
                closeTimer.cancel();
                closeTimer.start();
            }
        });
        layoutBinding.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the slide timers first when automatic sliding is on, then closes the
                // player service and resyncs the controls; with nothing playing it only shows a
                // toast.
                closeTimer.cancel();
                closeTimer.start();
                if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                    viewerHelper.stopTimers();
                }
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                ) {
                    AudioPlayer.getInstance().closeService();
                    refreshPlayerState();
                } else {
                    Utilities.showToast(HimnoImageSlideViewActivity.this, getString(R.string.audio_not_playing_str), Toast.LENGTH_SHORT);
                }
            }
        });
        layoutBinding.btnPlayPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a track plays, the first press restarts it and a second press within 500
                // ms goes to the previous hymn. With a last press of 0 and now 10,000, the gap
                // exceeds 500, so it seeks to 0 and stores 10,000; a press at 10,300 has a gap of
                // 300 and falls through.
                if (AudioPlayer.getInstance() != null &&
                        AudioPlayer.getInstance().mediaPlayer != null &&
                        AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    if (Calendar.getInstance().getTime().getTime() - clickTimePrevious > 500) {
                        clickTimePrevious = Calendar.getInstance().getTime().getTime();
                        AudioPlayer.getInstance().mediaPlayer.seekTo(0);
                        return;
                    }
                }
                if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                    viewerHelper.finishAutomaticProgress();
                }
                // The previous index for hymn number N is N-2; hymn 5 gives index 3, which holds
                // hymn 4. Hymn 1 wraps to the last list entry.
                int himIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
                if (himIdx > 1) {
                    himIdx -= 2;
                } else {
                    himIdx = HimnosAvailable.size() - 1;
                }
                // Navigation is handed over through GlobalVars and finish(). startWithPlaying
                // makes the next viewer's onPostCreate press play, and backPressed keeps onPause
                // from overwriting the target.
                GlobalVars.startWithPlaying = true;
                GlobalVars.hymIdxNavigated = himIdx;
                GlobalVars.viewType = HimnarioType;
                GlobalVars.goBackToViewer = false;
                GlobalVars.backPressed = true;
                finish();
            }
        });
        layoutBinding.btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                    viewerHelper.finishAutomaticProgress();
                }
                // The next index for hymn number N is N itself, the entry after it; hymn 5 gives
                // index 5, which holds hymn 6. The last hymn, whose number equals the list size,
                // wraps to index 0.
                int himIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
                if (himIdx < HimnosAvailable.size()) {
                } else {
                    himIdx = 0;
                }
                GlobalVars.startWithPlaying = true;
                GlobalVars.hymIdxNavigated = himIdx;
                GlobalVars.viewType = HimnarioType;
                GlobalVars.goBackToViewer = false;
                GlobalVars.backPressed = true;
                finish();
            }
        });
        // The seek bar listener is attached before the timer exists; its handlers run only on user
        // input.
        InitMediaPlayer();
        // A 10 s countdown whose 1 s ticks do nothing; only onFinish matters.
        closeTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                layoutBinding.audioPlayHolder.setVisibility(View.GONE);
                AdsProvider.hideAllAdContainers();
            }
        };
        // Clears navigation state left by a previous viewer, so onPause and the navigation
        // handlers start from defaults. startWithPlaying is kept for onPostCreate to consume.
        GlobalVars.backPressed = false;
        GlobalVars.goBackToViewer = false;
        GlobalVars.hymIdxNavigated = -1;
        GlobalVars.viewType = "";
        AdsProvider.getInstance(this);
    }

    /**
     * Keeps references to the favorite and playlist items for later icon updates. A missing hymn
     * closes the screen and returns false, so no menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewers, menu);
        favoriteItem = menu.findItem(R.id.menu_add_favorite);
        singQueue = menu.findItem(R.id.menu_add_playlist);
        if (HimnoConsulted == null) {
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return false;
        }
        validateFavorite();
        validateSingExercise();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_favorite) {
            closeTimer.cancel();
            closeTimer.start();
            // Favorites are stored as comma-wrapped numbers, such as ",12,34,". Searching for
            // ",N," keeps 1 from matching 12, and removal replaces ",12," with "," to give ",34,".
            String favorites = AppSettings.getInstance(getApplicationContext()).getFavoriteCSVList();
            if (favorites.contains("," + HimnoConsulted.getNumeroHimno() + ",")) {
                favorites = favorites.replace("," + HimnoConsulted.getNumeroHimno() + ",", ",");
                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(favorites);
                Utilities.showToast(this, R.string.deleted_from_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.add_to_favorites_msg);
            } else {
                // An empty list also gets the leading comma. Adding 12 gives ",12,", and then
                // adding 34 appends "34," to give ",12,34,".
                if(favorites.equals("")) {
                    favorites += "," + HimnoConsulted.getNumeroHimno() + ",";
                }else{
                    favorites += HimnoConsulted.getNumeroHimno() + ",";
                }
                AppSettings.getInstance(getApplicationContext()).setFavoriteCSVList(favorites);
                Utilities.showToast(this, R.string.added_to_favorites_msg, Toast.LENGTH_SHORT);
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            }
        } else if (id == R.id.action_previous_hymn) {
            closeTimer.cancel();
            closeTimer.start();
            // A running automatic slide is ended before leaving. Without audio, the slide-alone
            // button is clicked to stop that mode and restore its controls.
            if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() && viewerHelper.getCurrentAutomatedElapsedTime() > 0.0) {
                if (!AudioPlayer.isPlaying) {
                    layoutBinding.bttSlideAlone.callOnClick();
                }
                viewerHelper.finishAutomaticProgress();
            }
            // Uses the same index rules as the previous and next buttons, but does not set
            // startWithPlaying, so the next viewer does not auto-play.
            int himIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
            if (himIdx > 1) {
                himIdx -= 2;
            }else{
                himIdx = HimnosAvailable.size() - 1;
            } GlobalVars.hymIdxNavigated = himIdx;
            GlobalVars.viewType = HimnarioType;
            GlobalVars.goBackToViewer = false;
            GlobalVars.backPressed = true;
            finish();
        } else if (id == R.id.action_next_hymn) {
            closeTimer.cancel();
            closeTimer.start();
            if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() && viewerHelper.getCurrentAutomatedElapsedTime() > 0.0) {
                if (!AudioPlayer.isPlaying) {
                    layoutBinding.bttSlideAlone.callOnClick();
                }
                viewerHelper.finishAutomaticProgress();
            }
            int himIdx = Integer.parseInt(HimnoConsulted.getNumeroHimno());
            if (himIdx < HimnosAvailable.size()) {
            } else {
                himIdx = 0;
            }
            GlobalVars.hymIdxNavigated = himIdx;
            GlobalVars.viewType = HimnarioType;
            GlobalVars.goBackToViewer = false;
            GlobalVars.backPressed = true;
            finish();
        } else if (id == R.id.sidemenu) {
            // The drawer opens only while no automated time has elapsed, and it is locked closed
            // again when dismissed from this menu item.
            if (layoutBinding.himDrawerLayout.isDrawerOpen(Gravity.END)) {
                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                if (viewerHelper.getCurrentAutomatedElapsedTime() == 0.0) {
                    layoutBinding.himDrawerLayout.openDrawer(Gravity.END);
                    refreshSideMenu(layoutBinding.rightDrawer);
                    layoutBinding.himDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_menu_during_autoplay), Toast.LENGTH_LONG);
                }
            }
        } else if (id == android.R.id.home) {
            // Back from the toolbar goes through onBackPressed so the GlobalVars are reset; a
            // failure there is reported to Crashlytics instead of crashing.
            try {
                onBackPressed();
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return true;
        } else if (id == R.id.menu_add_playlist) {
            // The playlist uses the same comma-wrapped format as the favorites.
            String singList = AppSettings.getInstance(getApplicationContext()).getPlaylistCSV();
            if (singList.contains("," + HimnoConsulted.getNumeroHimno() + ",")) {
                singList = singList.replace("," + HimnoConsulted.getNumeroHimno() + ",", ",");
                AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(singList);
                Utilities.showToast(this, R.string.deleted_playlist_text, Toast.LENGTH_SHORT);
                singQueue.setIcon(R.drawable.add_playlist_icon);
            } else {
                if(singList.equals("")) {
                    singList += "," + HimnoConsulted.getNumeroHimno() + ",";
                }else{
                    singList += HimnoConsulted.getNumeroHimno() + ",";
                }
                AppSettings.getInstance(getApplicationContext()).setPlaylistCSV(singList);
                Utilities.showToast(this, R.string.added_playlist_text, Toast.LENGTH_SHORT);
                singQueue.setIcon(R.drawable.remove_playlist_icon);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops polling, the idle timer and automatic sliding, then empties the slider. The try block
     * covers viewerHelper being null when onPostCreate finished before initViewerHelper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        durationHandler.removeCallbacks(updateSeekBarTime);
        try {
            closeTimer.cancel();
            viewerHelper.finishAutomaticProgress();
        } catch (Exception e) {
        }
        layoutBinding.slider.destroyDrawingCache();
        layoutBinding.slider.removeAllViews();
        layoutBinding.slider.removeAllSliders();
        layoutBinding.slider.stopAutoCycle();
    }

    /**
     * Marks a deliberate exit: backPressed stops onPause from recording a return target, and the
     * navigation values are cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalVars.backPressed = true;
        GlobalVars.goBackToViewer = false;
        GlobalVars.hymIdxNavigated = -1;
        GlobalVars.viewType = "";
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Attaches a new seek bar listener, replacing any earlier one together with its local state.
     * That state tells a tap jump apart from a drag.
     */
    private void InitMediaPlayer() {
        layoutBinding.audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // when the progress bar change the progress
            int progressChanged = 0;
            int slideCounter = 0;
            // Progress at the previous change during a touch, used to measure the size of each
            // step.
            int startTouch = 0;
            // True when the most recent step during the touch exceeded 2000 ms, meaning the thumb
            // jumped rather than slid.
            boolean jumpComefromTouch = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                closeTimer.cancel();
                closeTimer.start();
                updateProgress = true;
                progressChanged = seekBar.getProgress();
                layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(progressChanged));
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().seekTo(progressChanged);
                    layoutBinding.audioProgress.setProgress(progressChanged);
                }
                if (jumpComefromTouch) {
                    if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                        viewerHelper.seekAutomaticProgressTo((double) seekBar.getProgress(), true);
                        Handler stopSeeker = new Handler();
                        stopSeeker.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewerHelper.stopSeekAutomaticProgress();
                            }
                        }, 700);
                    }
                } else {
                    viewerHelper.stopSeekAutomaticProgress();
                }
                startTouch = 0;
                slideCounter = 0;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                closeTimer.cancel();
                closeTimer.start();
                updateProgress = false;
                startTouch = seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // this is the progress changing
                progressChanged = progress;
                if (!updateProgress) {
                    // A start position of zero is replaced by the first reported progress.
                    if (startTouch == 0) {
                        startTouch = progress;
                    }
                    closeTimer.cancel();
                    closeTimer.start();
                    layoutBinding.txtTimeProgress.setText(Utilities.convertMilisecondsToDuration(progressChanged));
                    viewerHelper.seekAutomaticProgressTo((double) progressChanged, false);
                    if (progress >= startTouch) {
                        if (progress - startTouch > 2000) {
                            jumpComefromTouch = true;
                        } else {
                            jumpComefromTouch = false;
                        }
                        startTouch = progress;
                    } else {
                        if (startTouch - progress > 2000) {
                            jumpComefromTouch = true;
                        } else {
                            jumpComefromTouch = false;
                        }
                        startTouch = progress;
                    }
                }
            }
        });
    }

    /**
     * Runs after onCreate's wiring, and the order matters. The slider, icons and helper come
     * first, then refreshPlayerState, which may overwrite PlayMode from a live player. Next comes
     * the hymn list that queues need, and last the optional auto-play.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (HimnoConsulted == null) {
            FirebaseCrashlytics.getInstance().log("Post Create null himno");
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        LoadSlider();
        // Icons reflect the stored audio type and play mode; an unknown string leaves the layout's
        // default icon.
        switch (AudioType) {
            case "Instrumental":
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_instrumental);
                break;
            case "Cantado":
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_cantado);
                break;
        }
        PlayMode =AppSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultPlayMode();
        switch (PlayMode) {
            case "Single":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                break;
            case "Sequential":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                break;
            case "Random":
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                break;
        }
        if (HimnoConsulted.isDownloaded(this, AudioType)) {
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_already_downloaded);
        } else {
            layoutBinding.bttDownloadAlone.setImageResource(R.drawable.ic_pending_download);
        }
        // The helper must exist before refreshPlayerState, which may start its automatic progress.
        initViewerHelper();
        refreshPlayerState();
        closeTimer.start();
        try {
            // Loads the list used by navigation, queues and downloads. A failure leaves
            // HimnosAvailable unset and is reported to Crashlytics with a toast.
            String json = Utilities.getInstance(getApplicationContext()).getJsonStringFromAsset(UtilitiesSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultLanguage() + "/HimnosTitulosFull.json");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Himno>>() {
            }.getType();
            HimnosAvailable = gson.fromJson(json, listType);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("displayed", getString(R.string.error_loading_allhimns_consult));
            FirebaseCrashlytics.getInstance().recordException(e);
            Utilities.showToast(this, getString(R.string.error_loading_allhimns_consult) + e.getLocalizedMessage(), Toast.LENGTH_SHORT);
        }
        // Set by the previous and next buttons of the viewer that finished; it is consumed once by
        // pressing play.
        if (GlobalVars.startWithPlaying) {
            GlobalVars.startWithPlaying = false;
            layoutBinding.btnPlayPause.callOnClick();
        }
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    /**
     * Gate before building the slider. Without storage permission it returns, and
     * onRequestPermissionsResult builds the slider later. If images are not downloaded, there is
     * no Wi-Fi and the screen was not called from main, mobile data only sets
     * consultingOnlineImgs. The MobileConnection confirmation then builds the slider, and with no
     * connection the screen closes.
     */
    private void LoadSlider() {
        if (HimnoConsulted == null) {
            Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
            finish();
            return;
        }
        if (!Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true)) {
            return;
        }
        if (!Utilities.getInstance(this).isValidDirectoryForAudio(HimnoConsulted.getLocation(this, AudioType))) {
            Utilities.getInstance(this).showMessage(this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
        }
        // isDownloaded is checked here with the image type, not the audio type.
        if (!HimnoConsulted.isDownloaded(getApplicationContext(), HimnarioType) && !Utilities.getInstance(getApplicationContext()).IsWifiConnected() && !isMainCalling) {
            if (Utilities.getInstance(getApplicationContext(), this).IsMobileConnected(this)) {
                consultingOnlineImgs = true;
            } else {
                Utilities.showToast(this, R.string.images_not_downloaded_msg, Toast.LENGTH_LONG);
                finish();
            }
        } else {
            initSliderConfigurations();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            GlobalVars.isAppVisible = true;
            if (HimnoConsulted == null) {
                Utilities.showToast(this, getString(R.string.error_himno_not_init), Toast.LENGTH_SHORT);
                finish();
            }
            if (AudioPlayer.getInstance() != null && !AudioPlayer.shouldUnbind && AudioPlayer.isPlaying) {
                AudioPlayer.getInstance().setOnServiceReady(audioCallbacks);
                AudioPlayer.callServiceReady = false;
                if (bindService(AudioPlayer.createIntent(HimnoImageSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                    AudioPlayer.shouldUnbind = true;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_LOCALIZATION_PROBABLY", "Probably failed localization in image");
            FirebaseCrashlytics.getInstance().recordException(ex);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVars.isAppVisible = false;
        if (!GlobalVars.backPressed) {
            GlobalVars.goBackToViewer = true;
            if (GlobalVars.hymIdxNavigated == -1) {
                GlobalVars.hymIdxNavigated = Integer.parseInt(HimnoConsulted.getNumeroHimno()) - 1;
            }
            GlobalVars.viewType = HimnarioType;
        }
        if (AudioPlayer.getInstance() != null && AudioPlayer.shouldUnbind) {
            try {
                unbindService(AudioPlayer.getInstance().mConnection);
            } catch (Exception badEx) {
                badEx.printStackTrace();
            }
            AudioPlayer.shouldUnbind = false;
        }
        viewerHelper.finishAutomaticProgress();
    }

    protected void onStop() {
        super.onStop();
        layoutBinding.slider.stopAutoCycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!AdsProvider.isAdClosed) {
            AdsProvider.getInstance(this);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        closeTimer.cancel();
        if (getSupportActionBar() != null) {
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
        if (layoutBinding.audioPlayHolder.getVisibility() == View.VISIBLE) {
            layoutBinding.audioPlayHolder.setVisibility(View.GONE);
        } else {
            layoutBinding.audioPlayHolder.setVisibility(View.VISIBLE);
            closeTimer.start();
        }
        AdsProvider.hideAllAdContainers();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {
        Runtime.getRuntime().gc();
        if (!viewerHelper.isAutomaticSliding()) {
            viewerHelper.refreshSlidePosition(i);
        }
        FirebaseCrashlytics.getInstance().setCustomKey("SLIDING_IMG_VIEWER", "Sliding this is the pos:" + i);
    }

    /**
     * Rebuilds every slide from scratch. Downloaded hymns use all files in the hymn folder, sorted
     * by name; other hymns use server URLs. LinkedHashMap keeps insertion order, so the slides
     * follow that order.
     */
    private void initSliderConfigurations() {
        layoutBinding.slider.removeAllSliders();
        LinkedHashMap<String, String> urlMaps = new LinkedHashMap<>();
        LinkedHashMap<String, File> file_maps = new LinkedHashMap<>();

        File targetDir = null;
        if (HimnoConsulted.isDownloaded(getApplicationContext(), HimnarioType)) {
            switch (HimnarioType) {
                case "AlternateImgs":
                    targetDir = new File(AppSettings.getInstance(getApplicationContext()).getDefaultImagenesAlternasStorageLocation() + getApplicationContext().getString(R.string.APP_DOWNLOAD_DIR) + UtilitiesSettings.getInstance(this).evaluateLanguage() + "AlternateImgs/" + HimnoConsulted.getFullNumeroHimno());
                    break;
                case "NotesImgs":
                    targetDir = new File(AppSettings.getInstance(getApplicationContext()).getDefaultNotasStorageLocation() + getApplicationContext().getString(R.string.APP_DOWNLOAD_DIR) + UtilitiesSettings.getInstance(this).evaluateLanguage() + "NotesImgs/" + HimnoConsulted.getFullNumeroHimno());
                    break;
            }
            // A missing folder adds no slides; a folder whose listing fails shows a toast.
            if (targetDir != null && targetDir.isDirectory()) {
                String[] list = targetDir.list();
                if (list != null) {
                    Arrays.sort(list);
                    for (int i = 0; i < list.length; i++) {
                        File file = new File(targetDir, list[i]);
                        // Keys run Pagina0, Pagina1 and onward in sorted file order, and each key
                        // becomes the slide description.
                        file_maps.put("Pagina" + i, file);
                    }
                    for (String name : file_maps.keySet()) {
                        CustomSlider textSliderView = new CustomSlider(this);
                        // initialize a SliderLayout
                        textSliderView
                                .description(name)
                                .image(file_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.CenterInside);

                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle()
                                .putString("extra", name);

                        layoutBinding.slider.addSlider(textSliderView);
                        // PhotoViewAttacher gives each page pinch zoom and panning.
                        PhotoView photoView = (PhotoView) textSliderView.getView().findViewById(R.id.daimajia_slider_image);
                        new PhotoViewAttacher(photoView);
                    }
                } else {
                    Utilities.showToast(this, R.string.loading_hymn_problem, Toast.LENGTH_LONG);
                }
            }
        } else {
            if (HimnarioType.equals("AlternateImgs")) {
                // Alternate images are numbered 1 to getSlides with two-digit names: page 3 is
                // 03.jpg and page 12 is 12.jpg.
                for (int i = 1; i <= HimnoConsulted.getSlides(); i++) {
                    String pagString = "" + i;
                    if (i < 10) {
                        pagString = "0" + i;
                    }
                    urlMaps.put("Pagina" + i, GlobalUtilitiesVars.onlineFileServer + "/MickecastApi/AppsResources/" + getString(R.string.APP_TYPE) + "/" + UtilitiesSettings.getInstance(this).getDefaultLanguage() + "/" + HimnarioType + "/MQ/" + HimnoConsulted.getFullNumeroHimno() + "/" + pagString + ".jpg");
                }
            } else {
                // Notes pages come from the hymn's notes string split on ~. Empty pieces are
                // skipped but keep their index, so a~~b gives Pagina0 and Pagina2.
                String[] notesList = HimnoConsulted.getNotes().split("~");
                for (int i = 0; i < notesList.length; i++) {
                    if (!notesList[i].equals("")) {
                        urlMaps.put("Pagina" + i, GlobalUtilitiesVars.onlineFileServer + "/MickecastApi/AppsResources/" + getString(R.string.APP_TYPE) + "/" + UtilitiesSettings.getInstance(this).getDefaultLanguage() + "/" + HimnarioType + "/MQ/" + notesList[i] + ".jpg");
                    }
                }
            }
            for (String name : urlMaps.keySet()) {
                CustomSlider textSliderView = new CustomSlider(this);
                // initialize a SliderLayout
                textSliderView
                        .description(name)
                        .image(urlMaps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterInside);

                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                layoutBinding.slider.addSlider(textSliderView);
                PhotoView photoView = (PhotoView) textSliderView.getView().findViewById(R.id.daimajia_slider_image);
                new PhotoViewAttacher(photoView);
            }
        }

        // The transformer comes from the stored animation name; an unknown name keeps the slider's
        // current one.
        String selectedAnim = CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultAnimation();
        switch (selectedAnim) {
            case "CuboAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.CubeIn);
                break;
            case "SlideAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.Default);
                break;
            case "FlipHorizontalAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
                break;
            case "FlipPageAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.FlipPage);
                break;
            case "TabletAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.Tablet);
                break;
            case "BacktoFrontAnimationType":
                layoutBinding.slider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
                break;
        }
        layoutBinding.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        layoutBinding.slider.setCustomAnimation(new DescriptionAnimation());
        layoutBinding.slider.addOnPageChangeListener(this);
        // Auto-cycle stays off and the indicator is hidden, so paging is manual or driven by the
        // helper.
        layoutBinding.slider.stopAutoCycle();
        layoutBinding.slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
    }


    /**
     * Toggles between fit-to-box and minimum zoom. The unscaled image size is the display rect
     * divided by the current scale; tall images fill the width and wide ones the height, rounded
     * to two decimals. A 1080x1920 box with a 540x1920 tall image at scale 1.00 gives a target of
     * 2.00, so it zooms to 2.00; a second call returns it to minimum.
     */
    public void showFullScreen(PhotoView imageView) {
        final float boxWidth = imageView.getWidth();
        final float boxHeight = imageView.getHeight();
        final float scale = imageView.getScale();
        RectF rawImageBounds = imageView.getDisplayRect();
        //Bounds original of the image drawn
        final float imageWidth = (rawImageBounds.right - rawImageBounds.left) / scale;
        final float imageHeight = (rawImageBounds.bottom - rawImageBounds.top) / scale;
        double dobleRoundScale;
        if (imageHeight > imageWidth) {
            //Tall Images
            dobleRoundScale = Math.round((boxWidth / imageWidth) * 100.0);
            //round into two decimals
            dobleRoundScale = dobleRoundScale / 100;
        } else {
            //Wide images
            dobleRoundScale = Math.round((boxHeight / imageHeight) * 100.0);
            //round into two decimals
            dobleRoundScale = dobleRoundScale / 100;
        }
        double actualScale = Math.round(imageView.getScale() * 100.0);
        actualScale = actualScale / 100;
        if (actualScale < dobleRoundScale) {
            imageView.setScale((float) dobleRoundScale);
        } else {
            imageView.setScale(imageView.getMinimumScale());
        }
    }

    /**
     * Switches between Instrumental and Cantado and stores the choice; pt and en offer only one
     * type and stop here. Playing audio is stopped because its queue was built for the old type,
     * and the seek bar listener is reset.
     */
    public void onAudioTypeChange(View v) {
        closeTimer.cancel();
        closeTimer.start();
        String lang = UtilitiesSettings.getInstance(this).getDefaultLanguage();
        if (lang.equals("pt") || lang.equals("en")) {
            Utilities.showToast(this, R.string.only_audio_type_for_languaje, Toast.LENGTH_LONG);
            return;
        }
        switch (AudioType) {
            case "Instrumental":
                AudioType = "Cantado";
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_cantado);
                Utilities.showToast(this, R.string.changed_to_sing_msg, Toast.LENGTH_SHORT);
                AppSettings.getInstance(this).setDefaultAudioType(AudioType);
                break;
            case "Cantado":
                AudioType = "Instrumental";
                layoutBinding.bttAudioTypeChange.setImageResource(R.drawable.icon_instrumental);
                Utilities.showToast(this, R.string.changed_to_instrumental_msg, Toast.LENGTH_SHORT);
                AppSettings.getInstance(this).setDefaultAudioType(AudioType);
                break;
        }
        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
        ) {
            viewerHelper.finishAutomaticProgress();
            durationHandler.removeCallbacks(updateSeekBarTime);
            layoutBinding.audioProgress.setProgress(0);
            layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
            layoutBinding.audioProgress.setEnabled(false);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            layoutBinding.btnPlayPause.setEnabled(true);
            AudioPlayer.getInstance().closeService();
        }
        InitMediaPlayer();
    }

    /**
     * Shared click handler for several player-bar buttons, dispatched by view id. The play-mode
     * button cycles Single, Random, Sequential and back to Single, stopping playback each time so
     * the next play builds a queue in the new mode, then saves the mode.
     */
    public void onAudioChangePlayMode(View v) {
        closeTimer.cancel();
        closeTimer.start();
        switch (v.getId()) {
            case R.id.bttPlayMode:
                switch (PlayMode) {
                    case "Single":
                        PlayMode = "Random";
                        Utilities.showToast(this, R.string.random_playing_text, Toast.LENGTH_LONG);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                        ) {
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
                    case "Random":
                        PlayMode = "Sequential";
                        Utilities.showToast(this, R.string.seq_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                        ) {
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
                    case "Sequential":
                        PlayMode = "Single";
                        Utilities.showToast(this, R.string.single_playing_text, Toast.LENGTH_SHORT);
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                        ) {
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
                }
                AppSettings.getInstance(this).setDefaultPlayMode(PlayMode);
                break;
            // Stops playback and opens the downloads screen. Every hymn is listed, but only this
            // hymn's id is set to download automatically, and the screen closes when done.
            case R.id.bttDownloadAlone:
                if (HimnoConsulted.isDownloaded(this, AudioType)) {
                    Utilities.showToast(this, getString(R.string.audio_already_downloaded_txt), Toast.LENGTH_SHORT);
                    return;
                }
                layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                ) {
                    viewerHelper.finishAutomaticProgress();
                    durationHandler.removeCallbacks(updateSeekBarTime);
                    layoutBinding.audioProgress.setProgress(0);
                    layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                    layoutBinding.audioProgress.setEnabled(false);
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                    layoutBinding.btnPlayPause.setEnabled(true);
                    AudioPlayer.getInstance().closeService();
                }
                DownloaderConfig configs = new DownloaderConfig();
                ArrayList<FileDownload> downloadables = new ArrayList<>();
                Intent intent = new Intent(getApplicationContext(), DownloadsViewActivity.class);
                configs.addIdsToAutoDownload(HimnoConsulted.getIdHimno());
                configs.setCloseAfterDownload(true);
                // Type, titles, size strings and preference keys follow the current audio type,
                // and each list entry copies them from configs.
                switch (AudioType) {
                    case "Instrumental":
                        configs.setType("Instrumental");
                        configs.setActivityTitle(getString(R.string.instrumentales_titulo));
                        configs.setLowQext(getString(R.string.low_quality_ext));
                        configs.setMidQext(getString(R.string.medium_quality_ext));
                        configs.setHighQext(getString(R.string.high_quality_ext));
                        configs.setLowQSize(getString(R.string.low_inst_size));
                        configs.setMidQsize(getString(R.string.med_inst_size));
                        configs.setHighQSize(getString(R.string.high_inst_size));
                        configs.setStoragePreferenceType("InstrumentalStorageLocation");
                        configs.setQualityPreferenceType("InstrumentalQuality");
                        for (Himno element : HimnosAvailable) {
                            FileDownload downloadableElement = new FileDownload();
                            downloadableElement.setDownloadTitle(element.getTituloHimno());
                            downloadableElement.setNumElements(1);
                            downloadableElement.setFileName(element.getFullNumeroHimno());
                            downloadableElement.setHighQext(configs.getHighQext());
                            downloadableElement.setMidQext(configs.getMidQext());
                            downloadableElement.setLowQext(configs.getLowQext());
                            downloadableElement.setStoragePreferenceType(configs.getStoragePreferenceType());
                            downloadableElement.setQualityPreferenceType(configs.getQualityPreferenceType());
                            downloadableElement.setType(configs.getType());
                            downloadables.add(downloadableElement);
                        }
                        GlobalVars.hymIdxNavigated = -1;
                        GlobalVars.viewType = "";
                        configs.setDownloadElements(downloadables);
                        intent.putExtra("Configs", configs);
                        break;
                    case "Cantado":
                        configs.setType("Cantado");
                        configs.setActivityTitle(getString(R.string.cantados_titulo));
                        configs.setLowQext(getString(R.string.low_quality_ext));
                        configs.setMidQext(getString(R.string.medium_quality_ext));
                        configs.setHighQext(getString(R.string.high_quality_ext));
                        configs.setLowQSize(getString(R.string.low_sing_size));
                        configs.setMidQsize(getString(R.string.med_sing_size));
                        configs.setHighQSize(getString(R.string.high_sing_size));
                        configs.setStoragePreferenceType("CantadoStorageLocation");
                        configs.setQualityPreferenceType("CantadoQuality");
                        for (Himno element : HimnosAvailable) {
                            FileDownload downloadableElement = new FileDownload();
                            downloadableElement.setDownloadTitle(element.getTituloHimno());
                            downloadableElement.setNumElements(1);
                            downloadableElement.setFileName(element.getFullNumeroHimno());
                            downloadableElement.setHighQext(configs.getHighQext());
                            downloadableElement.setMidQext(configs.getMidQext());
                            downloadableElement.setLowQext(configs.getLowQext());
                            downloadableElement.setStoragePreferenceType(configs.getStoragePreferenceType());
                            downloadableElement.setQualityPreferenceType(configs.getQualityPreferenceType());
                            downloadableElement.setType(configs.getType());
                            downloadables.add(downloadableElement);
                        }
                        GlobalVars.hymIdxNavigated = -1;
                        GlobalVars.viewType = "";
                        configs.setDownloadElements(downloadables);
                        intent.putExtra("Configs", configs);
                        break;
                }
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                startActivity(intent);
                break;
            // Automatic sliding can be toggled only while no automatic progress is running; the
            // setting and the button color change together.
            case R.id.bttAutomaticSlide:
                if (viewerHelper.getAutomaticProgress() == 0) {
                    if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(false);
                        Utilities.showToast(this, getString(R.string.auto_advance_off_txt), Toast.LENGTH_SHORT);
                    } else {
                        layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        CommonHimnarioSettings.getInstance(this).setAutomaticSlideOn(true);
                        Utilities.showToast(this, getString(R.string.auto_advance_on_txt), Toast.LENGTH_SHORT);
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.disabled_options_txt), Toast.LENGTH_SHORT);
                }
                break;
            // Slide-alone mode runs the slides on their timings without audio. It stops audio
            // first, hides the transport buttons and shows progress on the seek bar; pressing
            // again restores the buttons and ends the mode.
            case R.id.bttSlideAlone:
                if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
                    if (AudioPlayer.isPlaying) {
                        layoutBinding.btnStop.callOnClick();
                    }
                    if (viewerHelper.getAutomaticProgress() == 0) {
                        layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_stop);
                        layoutBinding.btnPlayPrevious.hide();
                        layoutBinding.btnPlayPause.hide();
                        layoutBinding.btnStop.hide();
                        layoutBinding.btnPlayNext.hide();
                        if (AudioPlayer.getInstance() != null && AudioPlayer.isPlaying
                        ) {
                            layoutBinding.btnStop.callOnClick();
                            viewerHelper.stopTimers();
                        }
                        // The last text time is in seconds and becomes the seek bar maximum in ms;
                        // 185.5 s gives 185,500.
                        finalTime = HimnoConsulted.getTimesText(HimnoImageSlideViewActivity.this).get(HimnoConsulted.getTimesText(HimnoImageSlideViewActivity.this).size() - 1);
                        finalTime *= 1000;
                        viewerHelper.slideTo(0);
                        layoutBinding.audioProgress.setMax((int) finalTime);
                        timeElapsed = 0;
                        layoutBinding.audioProgress.setProgress(0);
                        layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                        layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                        layoutBinding.audioProgress.setEnabled(true);
                        durationHandler.postDelayed(updateSeekBarTime, 100);
                        layoutBinding.progressBarHolder.setVisibility(View.GONE);
                        Utilities.showToast(this, getString(R.string.slide_alone_start_txt), Toast.LENGTH_SHORT);
                        // false makes the helper run on its own clock instead of the audio's.
                        viewerHelper.doAutomaticProgress(false);
                    } else {
                        layoutBinding.btnPlayPrevious.show();
                        layoutBinding.btnPlayPause.show();
                        layoutBinding.btnStop.show();
                        layoutBinding.btnPlayNext.show();
                        layoutBinding.bttSlideAlone.setImageResource(R.drawable.ic_automatic_play_no_music);
                        durationHandler.removeCallbacks(updateSeekBarTime);
                        layoutBinding.audioProgress.setProgress(0);
                        layoutBinding.txtTimeProgress.setText(getString(R.string.time_placeholder));
                        layoutBinding.audioProgress.setEnabled(false);
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        layoutBinding.btnPlayPause.setEnabled(true);
                        viewerHelper.finishAutomaticProgress();
                    }
                } else {
                    Utilities.showToast(this, getString(R.string.automatic_options_disabled), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Starts or toggles playback for this hymn and needs a bound player; without one it only
     * builds the Audio. A new queue is built when nothing plays or another hymn plays. When this
     * hymn plays, it pauses or resumes and stops or restarts automatic sliding to match.
     * Exceptions reset the play button and are reported.
     */
    private void processHimnoAudio() {
        try {
            clickTimePrevious = 0;
            Audio audio = new Audio();
            // A stored file is preferred, and the remote URL is kept as well when one exists.
            // Otherwise only the remote URL is used; with neither, a toast is shown.
            if (HimnoConsulted.isDownloaded(getApplicationContext(), AudioType)) {
                audio.setLocaPath(HimnoConsulted.getStoredAudioPath(getApplicationContext(), AudioType));
                audio.setExpectedLocalPath(HimnoConsulted.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                if (HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType) != null
                        && !HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType).equals("")) {
                    audio.setRemoteUrl(HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType));
                }
            } else if (HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType) != null
                    && !HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType).equals("")) {
                audio.setRemoteUrl(HimnoConsulted.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType));
                audio.setExpectedLocalPath(HimnoConsulted.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
            } else {
                Utilities.showToast(this, R.string.audio_not_downloaded_noconn_msg, Toast.LENGTH_LONG);
            }
            audio.setAudioTitle(HimnoConsulted.getTituloHimnoAlone());
            audio.setIndentifier(HimnoConsulted.getNumeroHimno());
            // The index is number minus one, the HimnosAvailable position that AudioReady uses to
            // find the hymn a queue moved to.
            audio.setIndex(Integer.parseInt(HimnoConsulted.getNumeroHimno()) - 1);
            if (AudioPlayer.getInstance() != null) {
                if (!AudioPlayer.isPlaying || (AudioPlayer.getInstance().GetPlayingAudio() != null && !AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals(HimnoConsulted.getNumeroHimno()))) {
                    layoutBinding.progressBarHolder.setVisibility(View.VISIBLE);
                    long seed = System.nanoTime();
                    ArrayList<Audio> toPlayQueue = new ArrayList<>();
                    switch (PlayMode) {
                        case "Single":
                            if (AudioPlayer.getInstance() != null) {
                                toPlayQueue.add(audio);
                                AudioPlayer.getInstance().SetAudiosQueue(toPlayQueue);
                                AudioPlayer.currentlyPlayingIdx = 0;
                                // Single mode plays a one-item queue from the local path, or from
                                // the remote URL when no local path is set.
                                AudioPlayer.getInstance().StartPlaying(audio.getLocaPath().equals("") ? audio.getRemoteUrl() : audio.getLocaPath());
                                AudioPlayer.isRandomPlaying = false;
                                AudioPlayer.isSeqPlaying = false;
                                AudioPlayer.playingQueue = false;
                            }
                            break;
                        case "Random":
                            // Random queue: this hymn comes first, followed by the whole list
                            // shuffled with a time-based seed, so the order differs on each start.
                            toPlayQueue.add(audio);
                            ArrayList<Himno> tempList = new ArrayList<Himno>(HimnosAvailable);
                            Collections.shuffle(tempList, new Random(seed));
                            for (Himno song : tempList) {
                                Audio playable = new Audio();
                                if (song.isDownloaded(getApplicationContext(), AudioType)) {
                                    playable.setLocaPath(song.getStoredAudioPath(getApplicationContext(), AudioType));
                                    playable.setExpectedLocalPath(song.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                } else if (song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType) != null
                                        && !song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType).equals("")) {
                                    playable.setRemoteUrl(song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType));
                                    playable.setExpectedLocalPath(song.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                }
                                playable.setAudioTitle(song.getTituloHimnoAlone());
                                playable.setIndentifier(song.getNumeroHimno());
                                playable.setIndex(Integer.parseInt(song.getNumeroHimno()) - 1);
                                toPlayQueue.add(playable);
                            }
                            if (AudioPlayer.getInstance() != null) {
                                AudioPlayer.getInstance().SetAudiosQueue(toPlayQueue);
                                AudioPlayer.getInstance().StartPlayingQueue();
                                Utilities.showToast(this, getString(R.string.random_play_text), Toast.LENGTH_SHORT);
                                AudioPlayer.isRandomPlaying = true;
                                AudioPlayer.isSeqPlaying = false;
                            }
                            break;
                        case "Sequential":
                            // The sequential queue runs from this hymn to the end of the list;
                            // hymn 10 in a 500-hymn list queues indices 9 to 499, which is 491
                            // items.
                            for (Himno song : HimnosAvailable.subList(Integer.parseInt(HimnoConsulted.getNumeroHimno()) - 1, HimnosAvailable.size())) {
                                Audio playable = new Audio();
                                if (song.isDownloaded(getApplicationContext(), AudioType)) {
                                    playable.setLocaPath(song.getStoredAudioPath(getApplicationContext(), AudioType));
                                    playable.setExpectedLocalPath(song.getExpectedStoredAudioPath(getApplicationContext(), AudioType));

                                } else if (song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType) != null
                                        && !song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType).equals("")) {
                                    playable.setRemoteUrl(song.getOnlineAudioPath(UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage(), AudioType));
                                    playable.setExpectedLocalPath(song.getExpectedStoredAudioPath(getApplicationContext(), AudioType));
                                }
                                playable.setAudioTitle(song.getTituloHimnoAlone());
                                playable.setIndentifier(song.getNumeroHimno());
                                playable.setIndex(Integer.parseInt(song.getNumeroHimno()) - 1);
                                toPlayQueue.add(playable);
                            }
                            if (AudioPlayer.getInstance() != null) {
                                AudioPlayer.getInstance().SetAudiosQueue(toPlayQueue);
                                AudioPlayer.getInstance().StartPlayingQueue();
                                Utilities.showToast(this, R.string.seq_play_text, Toast.LENGTH_SHORT);
                                AudioPlayer.isRandomPlaying = false;
                                AudioPlayer.isSeqPlaying = true;
                            }
                            break;
                    }
                } else {
                    // When this hymn is already loaded, the button toggles pause and resume;
                    // automatic sliding resumes only for AlternateImgs.
                    if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                        AudioPlayer.getInstance().onPause();
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn()) {
                            viewerHelper.stopTimers();
                        }
                    } else {
                        AudioPlayer.getInstance().onPlay();
                        layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                        if (CommonHimnarioSettings.getInstance(this).isAutomaticSlideOn() && HimnarioType.equals("AlternateImgs")) {
                            viewerHelper.restartAutomaticMovement();
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.audio_not_available_arg_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            //audio is not available
            FirebaseCrashlytics.getInstance().setCustomKey("IllegalArg ImgV:", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            layoutBinding.progressBarHolder.setVisibility(View.GONE);
            Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.audio_not_availale_ex_msg, Toast.LENGTH_LONG);
            layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            //audio is not available
            FirebaseCrashlytics.getInstance().setCustomKey("Remote File Not Found ImgV", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the drawer items: switching to the text viewer, switching to the other image type,
     * opening another app, or changing the slide animation. Animation items save the choice, close
     * the drawer and rebuild through LoadSlider.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        closeTimer.cancel();
                        closeTimer.start();
                        switch (menuItem.getItemId()) {
                            case R.id.menu_text_him:
                                Intent intent = new Intent(HimnoImageSlideViewActivity.this, HimnoTextSlideViewActivity.class);
                                intent.putExtra("HimPassed", HimnoConsulted);
                                // The text viewer starts in a new, cleared task without history,
                                // after this screen finishes.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                finish();
                                startActivity(intent);
                                break;
                            case R.id.menu_old_version:
                                try {
                                    // Launches another installed app by package name, passing the
                                    // hymn's old number. If that app is absent, a confirmation
                                    // dialog tagged old_label is shown and handled in
                                    // OnDialogContinue.
                                    Intent intentOldHimnario = getPackageManager()
                                            .getLaunchIntentForPackage("com.velvovia.himnarioantiguo");
                                    if (intentOldHimnario != null) {
                                        intentOldHimnario.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentOldHimnario.putExtra("himNum", HimnoConsulted.getOld());
                                        startActivity(intentOldHimnario);
                                    } else {
                                        Utilities.getInstance(HimnoImageSlideViewActivity.this, HimnoImageSlideViewActivity.this).showConfirmDialog(getString(R.string.old_himnario_no_available), getString(R.string.old_himnario_invite), getString(R.string.old_label), HimnoImageSlideViewActivity.this, null);
                                    }
                                } catch (Exception e) {
                                    Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.no_old_available_catch, Toast.LENGTH_LONG);
                                }
                                break;
                            case R.id.menu_notas_him:
                                if (HimnarioType.equals("NotesImgs")) {
                                    Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.already_notes_hym_msg, Toast.LENGTH_SHORT);
                                    break;
                                }
                                // Switching the image type restarts this activity with the same
                                // hymn and the new Type.
                                intent = new Intent(HimnoImageSlideViewActivity.this, HimnoImageSlideViewActivity.class);
                                intent.putExtra("Type", "NotesImgs");
                                intent.putExtra("HimPassed", HimnoConsulted);
                                startActivity(intent);
                                finish();
                                break;
                            case R.id.menu_alternative_him:
                                if (HimnarioType.equals("AlternateImgs")) {
                                    Utilities.showToast(HimnoImageSlideViewActivity.this, R.string.already_alternative_hym_msg, Toast.LENGTH_SHORT);
                                    break;
                                }
                                intent = new Intent(HimnoImageSlideViewActivity.this, HimnoImageSlideViewActivity.class);
                                intent.putExtra("Type", "AlternateImgs");
                                intent.putExtra("HimPassed", HimnoConsulted);
                                startActivity(intent);
                                finish();
                                break;
                            case R.id.nav_anim_back_front:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("BacktoFrontAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                            case R.id.nav_anim_cube:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("CuboAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                            case R.id.nav_anim_flip_hor:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("FlipHorizontalAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                            case R.id.nav_anim_flip_page:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("FlipPageAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                            case R.id.nav_anim_slide:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("SlideAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                            case R.id.nav_anim_tablet:
                                CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).setDefaultAnimation("TabletAnimationType");
                                layoutBinding.himDrawerLayout.closeDrawer(Gravity.END);
                                LoadSlider();
                                break;
                        }
                        return true;
                    }
                });
    }

    /**
     * Recomputes the drawer state. In en, the text, alternate, notes and old-version items are
     * hidden. Otherwise the current type is checked, and the old-version item is hidden when the
     * hymn has no old number or the language is pt.
     */
    public void refreshSideMenu(NavigationView navigationView) {
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
        if (UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("en")) {
            MenuItem item = navigationView.getMenu().findItem(R.id.menu_text_him);
            if (item != null)
                item.setVisible(false);
            item = navigationView.getMenu().findItem(R.id.menu_alternative_him);
            if (item != null)
                item.setVisible(false);
            item = navigationView.getMenu().findItem(R.id.menu_notas_him);
            if (item != null)
                item.setVisible(false);
            item = navigationView.getMenu().findItem(R.id.menu_old_version);
            if (item != null)
                item.setVisible(false);
        } else {
            switch (HimnarioType) {
                case "AlternateImgs":
                    navigationView.getMenu().findItem(R.id.menu_alternative_him).setChecked(true);
                    navigationView.getMenu().findItem(R.id.menu_notas_him).setChecked(false);
                    break;
                case "NotesImgs":
                    navigationView.getMenu().findItem(R.id.menu_alternative_him).setChecked(false);
                    navigationView.getMenu().findItem(R.id.menu_notas_him).setChecked(true);
                    break;
            }
            if (HimnoConsulted.getOld().equals("") || UtilitiesSettings.getInstance(this).getDefaultLanguage().equals("pt")) {
                MenuItem item = navigationView.getMenu().findItem(R.id.menu_old_version);
                if (item != null)
                    item.setVisible(false);
            }
        }
        String selectedAnim = CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).getDefaultAnimation();
        // All animation items are cleared first, so at most the stored one ends up checked.
        navigationView.getMenu().findItem(R.id.nav_anim_slide).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_anim_back_front).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_anim_cube).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_anim_flip_hor).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_anim_flip_page).setChecked(false);
        navigationView.getMenu().findItem(R.id.nav_anim_tablet).setChecked(false);
        switch (selectedAnim) {
            case "BacktoFrontAnimationType":
                navigationView.getMenu().findItem(R.id.nav_anim_back_front).setChecked(true);
                break;
            case "CuboAnimationType":
                navigationView.getMenu().findItem(R.id.nav_anim_cube).setChecked(true);
                break;
            case "FlipHorizontalAnimationType":
                navigationView.getMenu().findItem(R.id.nav_anim_flip_hor).setChecked(true);
                break;
            case "FlipPageAnimationType":

                navigationView.getMenu().findItem(R.id.nav_anim_flip_page).setChecked(true);
                break;
            case "SlideAnimationType":
                navigationView.getMenu().findItem(R.id.nav_anim_slide).setChecked(true);
                break;
            case "TabletAnimationType":

                navigationView.getMenu().findItem(R.id.nav_anim_tablet).setChecked(true);
                break;
        }
    }

    /**
     * A null list, or one whose last item is not Cancelled, counts as confirmation. Then old_label
     * opens the other app's store page (market scheme first, web page if no handler),
     * STORAGE_PERMISSION repeats the check, and MobileConnection builds the online slider or
     * starts audio per consultingOnlineImgs. The else branch sees only a non-null list that is
     * empty or ends in Cancelled.
     */
    @Override
    public void OnDialogContinue(String tag, ArrayList<String> parameters) {
        if (parameters == null || (parameters.size() > 0 && !parameters.get(parameters.size() - 1).equals("Cancelled"))) {
            if (tag.equals(getString(R.string.old_label))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velvovia.himnarioantiguo")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.velvovia.himnarioantiguo")));

                }
            } else if (tag.equals("STORAGE_PERMISSION")) {
                Utilities.getInstance(this, this).isStoragePermisionGranted(null, null, null, this, null, true);
            } else if (tag.equals("MobileConnection")) {
                if (consultingOnlineImgs) {
                    initSliderConfigurations();
                } else {
                    if (AudioPlayer.getInstance() == null) {
                        AudioPlayer.getInstance(HimnoImageSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                        AudioPlayer.callServiceReady = true;
                        if (bindService(AudioPlayer.createIntent(HimnoImageSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                            AudioPlayer.shouldUnbind = true;
                        }
                    } else {
                        processHimnoAudio();
                    }
                }
            }
        } else {
            if (tag.equals("STORAGE_PERMISSION") && parameters.size() > 0 && parameters.get(parameters.size() - 1).equals("Cancelled")) {
                Utilities.showToast(this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
            } else {
                // Declining mobile data for online images leaves nothing to show, so the screen
                // closes.
                if (parameters.size() > 0 && parameters.get(parameters.size() - 1).equals("Cancelled") && consultingOnlineImgs) {
                    finish();
                }
            }
        }
    }

    @Override
    public void OnSingleTap() {
        closeTimer.cancel();
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        if (layoutBinding.audioPlayHolder.getVisibility() == View.VISIBLE) {
            layoutBinding.audioPlayHolder.setVisibility(View.GONE);
        } else {
            layoutBinding.audioPlayHolder.setVisibility(View.VISIBLE);
            closeTimer.start();
        }
        AdsProvider.hideAllAdContainers();
    }

    @Override
    public void OnJsonDownloadCompleted(String json, String action) {

    }

    @Override
    public void OnMediaConsultCompleted(String jsonRef) {

    }

    @Override
    public void OnElementSelected(Integer elementPos) {

    }

    @Override
    public void OnElementUnselected(Integer elementPos) {

    }

    /**
     * Sets the favorite icon and title from the comma-wrapped favorites list; it runs after the
     * menu is inflated.
     */
    private void validateFavorite() {
        if (favoriteItem != null) {
            if (AppSettings.getInstance(getApplicationContext()).getFavoriteCSVList().contains("," + HimnoConsulted.getNumeroHimno() + ",")) {
                favoriteItem.setIcon(R.drawable.favorite_icon);
                favoriteItem.setTitle(R.string.delete_from_favorites);
            } else {
                favoriteItem.setIcon(R.drawable.no_favorite_icon);
                favoriteItem.setTitle(R.string.agregar_a_favoritos);
            }
        }
    }

    /**
     * Runs the same check against the playlist list to choose the playlist icon.
     */
    private void validateSingExercise() {
        if (AppSettings.getInstance(getApplicationContext()).getPlaylistCSV().contains("," + HimnoConsulted.getNumeroHimno() + ",")) {
            singQueue.setIcon(R.drawable.remove_playlist_icon);
        } else {
            singQueue.setIcon(R.drawable.add_playlist_icon);
        }
    }

    /**
     * Called when activity needs to validate playing state for current element
     */
    private void refreshPlayerState() {
        // Syncs only when the player's current audio is this hymn. The maximum comes from the
        // duration, progress and text come from the current position, polling resumes, and the
        // button icon follows isPlaying.
        if (AudioPlayer.getInstance() != null) {
            if (AudioPlayer.getInstance().GetPlayingAudio() != null
                    && HimnoConsulted.getNumeroHimno().equals(AudioPlayer.getInstance().GetPlayingAudio().getIndentifier())) {
                finalTime = AudioPlayer.getInstance().mediaPlayer != null ? AudioPlayer.getInstance().mediaPlayer.getDuration() : 0;
                layoutBinding.audioProgress.setMax((int) finalTime);
                timeElapsed = 0;
                layoutBinding.audioProgress.setProgress(AudioPlayer.getInstance() != null ? AudioPlayer.getInstance().getCurrentPosition() : 0);
                layoutBinding.txtTimeProgress.setText(AudioPlayer.getInstance() != null ? Utilities.convertMilisecondsToDuration(AudioPlayer.getInstance().getCurrentPosition()) : getString(R.string.time_placeholder));
                layoutBinding.txtTimeTotal.setText(Utilities.convertMilisecondsToDuration(finalTime));
                layoutBinding.audioProgress.setEnabled(true);
                durationHandler.postDelayed(updateSeekBarTime, 100);
                layoutBinding.progressBarHolder.setVisibility(View.GONE);
                if (AudioPlayer.getInstance().mediaPlayer != null && AudioPlayer.getInstance().mediaPlayer.isPlaying()) {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
                } else {
                    layoutBinding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
                }
                if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn() && HimnarioType.equals("AlternateImgs")) {
                    viewerHelper.doAutomaticProgress(true);
                }
            }
            // PlayMode follows the player's flags whenever a player exists, even when it is
            // playing another hymn.
            if (AudioPlayer.isRandomPlaying) {
                layoutBinding.bttPlayMode.setImageResource(R.drawable.random_play_icon);
                PlayMode = "Random";
            } else if (AudioPlayer.isSeqPlaying) {
                layoutBinding.bttPlayMode.setImageResource(R.drawable.seq_play_icon);
                PlayMode = "Sequential";
            } else {
                layoutBinding.bttPlayMode.setImageResource(R.drawable.play_single_icon);
                PlayMode = "Single";
            }
        }
    }

    /**
     * Connects the helper to the slider and the slide-alone button. For AlternateImgs outside en,
     * the helper gets the slide times with the final text time appended as an end mark, plus the
     * final time in ms, and the auto buttons are shown with long-press help; otherwise those
     * buttons are hidden. init() runs last, after all setters.
     */
    public void initViewerHelper() {
        viewerHelper = new AutomaticImageViewerUtils(this);
        viewerHelper.setCallbackListener(this);
        viewerHelper.setAloneAutomaticStop(layoutBinding.bttSlideAlone);
        viewerHelper.setImageSlider(layoutBinding.slider);
        viewerHelper.setElementNum(HimnoConsulted.getNumeroHimno());
        if (!UtilitiesSettings.getInstance(getApplicationContext()).getDefaultLanguage().equals("en")
                && HimnarioType.equals("AlternateImgs")) {
            finalTime = HimnoConsulted.getTimesText(HimnoImageSlideViewActivity.this).get(HimnoConsulted.getTimesText(HimnoImageSlideViewActivity.this).size() - 1);
            ArrayList<Double> timesCopy = HimnoConsulted.getTimesSlides(HimnoImageSlideViewActivity.this);
            timesCopy.add(finalTime);
            viewerHelper.setSlidesTimes(timesCopy);
            viewerHelper.setFinalTime(finalTime * 1000);
            // Returning false leaves the long press unconsumed, so the normal click handling can
            // still run after the help message.
            layoutBinding.bttAudioTypeChange.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_play_mode));
                    return false;
                }
            });
            layoutBinding.bttPlayMode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_audio_mode));
                    return false;
                }
            });
            layoutBinding.bttAutomaticSlide.setVisibility(View.VISIBLE);
            layoutBinding.bttAutomaticSlide.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_automatic_slide));
                    return false;
                }
            });
            layoutBinding.bttSlideAlone.setVisibility(View.VISIBLE);
            layoutBinding.bttSlideAlone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.information_title), getString(R.string.info_txt_slidealone));
                    return false;
                }
            });
            layoutBinding.bttDownloadAlone.setVisibility(View.VISIBLE);
            layoutBinding.bttDownloadAlone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Utilities.getInstance(HimnoImageSlideViewActivity.this).showMessage(HimnoImageSlideViewActivity.this, getString(R.string.information_title), getString(R.string.txt_download_alone_desc));
                    return false;
                }
            });
            if (CommonHimnarioSettings.getInstance(HimnoImageSlideViewActivity.this).isAutomaticSlideOn()) {
                layoutBinding.bttAutomaticSlide.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        } else {
            layoutBinding.bttSlideAlone.setVisibility(View.GONE);
            layoutBinding.bttAutomaticSlide.setVisibility(View.GONE);
        }
        viewerHelper.init();
    }

    /**
     * Copies a cached online page into the hymn's image folder, naming it after the URL's last
     * segment. It scans the Picasso HTTP cache for a .0 entry whose first line equals url and
     * copies the matching .1 body file; the first match ends the search. Unreadable entries are
     * skipped, and other failures go to Crashlytics.
     */
    public void tryToSaveImageFromPicassoCache(String url) {
        try {
            String cacheRoot = getCacheDir().getAbsolutePath() + "/picasso-cache/";
            File targetDir = null;
            switch (HimnarioType) {
                case "AlternateImgs":
                    targetDir = new File(AppSettings.getInstance(getApplicationContext()).getDefaultImagenesAlternasStorageLocation() + getApplicationContext().getString(R.string.APP_DOWNLOAD_DIR) + UtilitiesSettings.getInstance(this).evaluateLanguage() + "AlternateImgs/" + HimnoConsulted.getFullNumeroHimno());
                    break;
                case "NotesImgs":
                    targetDir = new File(AppSettings.getInstance(getApplicationContext()).getDefaultNotasStorageLocation() + getApplicationContext().getString(R.string.APP_DOWNLOAD_DIR) + UtilitiesSettings.getInstance(this).evaluateLanguage() + "NotesImgs/" + HimnoConsulted.getFullNumeroHimno());
                    break;
            }
            if (targetDir != null) {
                File localImgFile = new File(targetDir.getAbsolutePath() + "/" + url.substring(url.lastIndexOf("/")));
                File cacheDir = new File(cacheRoot);
                if (cacheDir.exists()) {
                    File[] contentCache = cacheDir.listFiles();
                    for (File cacheFile : contentCache) {
                        String name = cacheFile.getName();
                        if (name.contains(".")) {
                            String extension;
                            extension = name.substring(name.lastIndexOf("."));
                            if (extension.equals(".0")) {
                                try (BufferedReader rdr = new BufferedReader(new FileReader(cacheFile))) {
                                    String line = rdr.readLine();
                                    if (line.equals(url)) {
                                        String dataFileRoute = cacheRoot + name.replace(".0", ".1");
                                        File datFile = new File(dataFileRoute);
                                        if (datFile.exists()) {
                                            Utilities.copyFile(datFile, localImgFile);
                                            return;
                                        }
                                    }
                                } catch (Exception lineEx) {
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ciEx) {
            FirebaseCrashlytics.getInstance().setCustomKey("SavePicassoCache", "Failed saving picasso cache");
            FirebaseCrashlytics.getInstance().recordException(ciEx);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 70: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isStoragePermissionForMusic) {
                        if (AudioPlayer.getInstance() == null) {
                            AudioPlayer.getInstance(HimnoImageSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                            AudioPlayer.callServiceReady = true;
                            if (bindService(AudioPlayer.createIntent(HimnoImageSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                                AudioPlayer.shouldUnbind = true;
                            }
                        } else {
                            processHimnoAudio();
                        }
                    } else {
                        if (!Utilities.getInstance(this).isValidDirectoryForAudio(HimnoConsulted.getLocation(this, AudioType))) {
                            Utilities.getInstance(this).showMessage(this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
                        }
                        initSliderConfigurations();
                    }
                } else {
                    if (isStoragePermissionForMusic) {
                        Utilities.showToast(this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
                        if (AudioPlayer.getInstance() == null) {
                            AudioPlayer.getInstance(HimnoImageSlideViewActivity.this).setOnServiceReady(audioCallbacks);
                            AudioPlayer.callServiceReady = true;
                            if (bindService(AudioPlayer.createIntent(HimnoImageSlideViewActivity.this), AudioPlayer.getInstance().mConnection, BIND_AUTO_CREATE)) {
                                AudioPlayer.shouldUnbind = true;
                            }
                        } else {
                            processHimnoAudio();
                        }
                    } else {
                        Utilities.showToast(this, getString(R.string.storage_permission_denied_txt), Toast.LENGTH_LONG);
                        if (!Utilities.getInstance(this).isValidDirectoryForAudio(HimnoConsulted.getLocation(this, AudioType))) {
                            Utilities.getInstance(this).showMessage(this, getString(R.string.storage_not_avaliable_title), getString(R.string.storage_not_avaliable_message));
                        }
                        initSliderConfigurations();
                    }
                }
                return;
            }
        }
    }
}
