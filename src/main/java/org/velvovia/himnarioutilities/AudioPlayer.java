/*
 * Plays a queue of Audio items through one MediaPlayer inside an Android service. Remote URLs are
 * streamed through an HttpProxyCacheServer so they get cached, and local paths are played
 * directly. Almost all state is static and shared: the queue, the current index, the playing
 * flags, the retry counter, the listener and the instance built by getInstance, while mService
 * holds the object handed out on binding. A typical run is getInstance, then SetAudiosQueue and
 * StartPlayingQueue; onPrepared starts each track and its completion listener moves to the next
 * index until the queue ends. Playback errors go to AsyncRetryServer, which swaps the server host
 * and plays again, and every shutdown path ends in closeService, which also reports to the
 * listener.
 */
package org.velvovia.himnarioutilities;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.velvovia.advenzutils.Utilities;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class AudioPlayer extends Service {

    public static String STORAGE_PREF = "";
    public static String QUALITY_PREF = "";
    /**
     * Used as the content title of both the ongoing playback notification and the dismissable
     * error notification.
     */
    public static String appName="Velvovia Audio";
    /**
     * Package used to build the MainActivity class name and the launch intent for ACTION_OPEN;
     * while it is empty, the active context's package is used instead.
     */
    private static String packageName = "";
    /**
     * The created instance of this service
     */
    private static AudioPlayer instance;
    /**
     * The current media player used for this service
     */
    public MediaPlayer mediaPlayer;
    /**
     * List of audios here
     */
    public static ArrayList<Audio> AudiosInQueue = new ArrayList<>();
    /**
     * Current audio playing
     */
    public static int currentlyPlayingIdx = -1;
    /**
     * check if the audio is playing from the queue
     */
    public static boolean playingQueue = false;
    /**
     * Reason why the audio was stopped
     * -1 unknown
     * 0 stopped by user
     * 1 queue ended
     * 2 error on queue
     * */
    public static int stopReason = -1;
    /**
     * Check if the audios are being played randomly
     */
    public static boolean isRandomPlaying = false;
    /**
     * Check if the audio is being played
     */
    public static boolean isPlaying = false;
    /**
     * Check if started playing sequential or the way the order they were sent
     */
    public static boolean isSeqPlaying = false;
    /**
     * Attempts to play the audio again if an error occured
     */
    public static int attemptsToPlay = 0;

    /**
     * Reference to this in order to use it to call all the other methods
     */
    public static AudioPlayer mService;
    /**
     * Becomes true once onServiceConnected stores mService, and false on disconnect, on a failed
     * binder cast or in onDestroy.
     */
    public static boolean isBounded = false;
    /**
     * When true and a listener exists, closeService sends "UNBIND" right after "AudioFinish" so
     * the listener can unbind.
     */
    public static boolean shouldUnbind=false;
    /**
     * Only saveCachedFile reads this; when false, a finished stream stays in the proxy cache
     * instead of being copied to the audio's expected local path. attempToSaveCachedAudio copies
     * regardless of it.
     */
    public static boolean moveFromCacheToSpecifiedPath=true;
    /**
     * Check if at the moment of binding the service is ready to fetch the audios
     */
    public static boolean callServiceReady = false;
    /**
     * Every onBind returns this same binder, whose getService gives clients the service object
     * Android created, which mConnection then stores in mService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Ongoing playback notifications use this channel, created by createNotificationChannel;
     * messages from notifyDismissable use the error channel below under their own notification id.
     */
    public static final String CHANNEL_ID_AUDIO_SERVICE="audio_service_channel";
    public static final String CHANNEL_ID_AUDIO_ERROR="audio_error_channel";

    /**
     * Listener to this service stuff
     */
    private static IAudioCallbacks callbacks = null;

    //ACTIONS
    public static final String ACTION_OPEN = "ACTION_OPEN";
    /**
     * These actions ride on the PendingIntents of the notification buttons and come back to this
     * service through onStartCommand.
     */
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";
    public static final String ACTION_STOP = "ACTION_STOP";

    /**
     * startForeground and updateNotification share this id, so each update replaces the foreground
     * notification in place; notifyDismissable posts under a different id, so stopForeground(true)
     * in closeService leaves its message visible.
     */
    public static final int NOTIFICATION_ID = 7;

    /**
     * Connection of this music service to the instance
     */
    public ServiceConnection mConnection = new ServiceConnection() {

        // Runs on binding: the cast to LocalBinder yields the service object, stored in mService
        // so closeService can stop it later. A binder of another kind throws on the cast, is
        // caught, and leaves isBounded false. OnAudioServiceReady fires only when callServiceReady
        // was set before binding and a listener is registered.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            try {
                mService = ((LocalBinder) service).getService();
                isBounded = true;
                //Setup service if the user set it up
                if (callServiceReady) {
                    if (callbacks != null)
                        callbacks.OnAudioServiceReady();
                }
            } catch (Exception ex) {
                isBounded = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            isBounded = false;
        }
    };

    /**
     * Used through getInstance; the object built here becomes the static instance, while the
     * service object Android creates from the start intent is a separate one reached through
     * mService after binding. The start intent is sent only when the system reports no running
     * service of this class.
     */
    public AudioPlayer(Context context) {
        // This object is built with new, not by Android, so it gets the app's context as its own.
        attachBaseContext(context.getApplicationContext());
        if (!isMyServiceRunning(AudioPlayer.class, context)) {
            Intent i = createIntent(context);
            context.startService(i);
        }
    }

    /**
     * Explicit intent naming this class; it starts the service from the constructor and stops it
     * in closeService when mService could not.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AudioPlayer.class);
    }

    /**
     * Android creates the service through this no-argument constructor when it handles a start or
     * bind intent.
     */
    public AudioPlayer() {
        //DO not delete this constructor
    }

    /**
     * Returns the instance of the service, starting the service if it is not running yet.
     *
     * @return Instance of this service
     */
    public static AudioPlayer getInstance(Context context) {
        // Builds the instance only on the first call or after closeService has set it back to
        // null; later calls return the same object and ignore the context passed in. A failure to
        // read the package name is swallowed and leaves packageName empty, which the notification
        // code then fills from the active context.
        if (instance == null) {
            try {
                packageName = context.getPackageName();
            } catch (Exception e) {
            }
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance(Context) call and after closeService.
     */
    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients all get the same LocalBinder, so binding never creates another player.
        return mBinder;
    }

    /**
     * Empty, so the player and its buffers are kept when the system reports low memory.
     */
    @Override
    public void onLowMemory() {
    }

    /**
     * startForeground keeps the service in the foreground with the playback notification. When
     * getNotification returns null on Android O or later, a bare notification on the service
     * channel, with no text or icon set, is used instead. InitMediaPlayer then sets up the player
     * of the static instance, not necessarily of this object. Any exception is reported to
     * Crashlytics, shown as a toast and ends in notifyDismissable, which also calls closeService.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // getActiveContext prefers the listener's context and falls back to this service, so
            // the text comes from the listener's resources when one is registered.
            String notificationContentText = getActiveContext().getString(R.string.playing_audio);
            Notification notification = getNotification(notificationContentText, false);
            if (notification != null) {
                startForeground(NOTIFICATION_ID, notification);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActiveContext() != null) {
                NotificationManager notificationManager = (NotificationManager) getActiveContext().getSystemService(NOTIFICATION_SERVICE);
                createNotificationChannel(notificationManager);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getActiveContext(), CHANNEL_ID_AUDIO_SERVICE)
                        .setVibrate(new long[]{0L})
                        .setSound(null)
                        .setAutoCancel(false);
                Notification notificationT = builder.build();
                startForeground(NOTIFICATION_ID, notificationT);
            }
            InitMediaPlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_MAIN_SERVICE", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            if (getActiveContext() != null)
                Utilities.showToast(getActiveContext(), getActiveContext().getString(R.string.error_background_play_str), Toast.LENGTH_LONG);
            notifyDismissable(getString(R.string.error_playing_notification));
        }
    }

    /**
     * Handles the notification buttons. isPlaying stays true while paused, because onPause does
     * not clear it, so Play resumes a paused track and Pause halts a running one; when nothing is
     * loaded both are ignored. Stop sets stopReason to 0 so the listener sees it during the
     * "AudioFinish" broadcast, after which closeService resets it to -1. Without an instance the
     * service shows a restart toast, closes with reason 2 and posts an error notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null) {

                if (instance != null) {
                    Intent activity;
                    switch (action) {
                        case ACTION_PLAY:
                            if(isPlaying) {
                                // The player's own isPlaying tells running from paused; a second
                                // Play on a running track only shows a toast.
                                if (!instance.mediaPlayer.isPlaying()) {
                                    onPlay();
                                } else {
                                    if (getActiveContext() != null)
                                        Utilities.showToast(getActiveContext(), getActiveContext().getString(R.string.already_playing_str), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                        case ACTION_PAUSE:
                            if(isPlaying) {
                                if (instance.mediaPlayer.isPlaying()) {
                                    onPause();
                                } else {
                                    if (getActiveContext() != null)
                                        Utilities.showToast(getActiveContext(), getActiveContext().getString(R.string.already_paused_str), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                        case ACTION_STOP:
                            if(isPlaying) {
                                onStop();
                            }
                            stopReason = 0;
                            closeService();
                            break;
                        // Offered only when MainActivity could not be found by class name; the
                        // package manager's launch intent opens the app instead.
                        case ACTION_OPEN:
                            if (packageName.equals("") && getActiveContext() != null)
                                packageName = getActiveContext().getPackageName();
                            if (!packageName.equals("")) {
                                activity = getPackageManager().getLaunchIntentForPackage(packageName);
                                startActivity(activity);
                            }
                            break;

                    }

                } else {
                    if (getActiveContext() != null) {
                        Utilities.showToast(getActiveContext(), getActiveContext().getString(R.string.error_please_restart), Toast.LENGTH_SHORT);
                        stopReason = 2;
                        closeService();
                        // Posted after closeService, so it arrives after stopForeground has
                        // removed the foreground notification and shows the error as a dismissable
                        // one under the same id.
                        updateNotification(getString(R.string.error_playing_notification), true);
                    }
                }
            }
        }
        // START_STICKY_COMPATIBILITY asks the system to recreate the service after it is killed,
        // without a guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Position in milliseconds from the instance's player, or 0 when there is no instance or
     * player. If the player throws, the queue is logged as JSON, falling back to the first title
     * or "Empty" when serialization fails, and 0 is returned.
     */
    public int getCurrentPosition() {
        try {
            if (instance != null && instance.mediaPlayer != null)
                return instance.mediaPlayer.getCurrentPosition();
            return 0;
        } catch (Exception ex) {
            String jsonQueue = (AudiosInQueue.size() > 0) ? AudiosInQueue.get(0).getAudioTitle() : "Empty";
            try {
                jsonQueue = new Gson().toJson(AudiosInQueue);
            } catch (Exception ex2) {
                FirebaseCrashlytics.getInstance().setCustomKey("FAILED_JSON", "failed conversint the queue to json");

            }
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_MSG",ex.getLocalizedMessage() );
            FirebaseCrashlytics.getInstance().setCustomKey("POS", "Failed getting position for idx:" + currentlyPlayingIdx + " - queue:" + jsonQueue);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return 0;
        }
    }

    /**
     * Stops the current playing
     */
    public void onStop() {
        // Acts on the static instance's player. The cache is saved first because GetPlayingAudio
        // reads currentlyPlayingIdx, which is cleared next; the player is then stopped, released
        // and set to null so the next StartPlaying builds a fresh one through InitMediaPlayer. All
        // four playing flags are cleared, so afterwards only the Stop button still has an effect.
        if (instance != null && instance.mediaPlayer != null) {
            saveCachedFile(GetPlayingAudio());
            currentlyPlayingIdx = -1;
            instance.mediaPlayer.stop();
            instance.mediaPlayer.release();
            isRandomPlaying = false;
            isSeqPlaying = false;
            isPlaying = false;
            playingQueue = false;
            instance.mediaPlayer = null;
        }
    }

    /**
     * Goes to a certain position given the total audio duration
     */
    public void seekTo(final int position) {
        // Position is in milliseconds; without a player the call does nothing.
        if (instance != null && instance.mediaPlayer != null)
            instance.mediaPlayer.seekTo(position);
    }

    /**
     * Pauses the audio
     */
    public void onPause() {
        // isPlaying is left true, so onStartCommand still treats the track as loaded and lets Play
        // resume it.
        if (instance != null && instance.mediaPlayer != null) {
            instance.mediaPlayer.pause();
        }
    }

    /**
     * Plays the audio
     */
    public void onPlay() {
        // Resumes the loaded track and marks isPlaying, which onStartCommand checks before
        // accepting later Pause actions.
        if (instance != null && instance.mediaPlayer != null) {
            isPlaying=true;
            instance.mediaPlayer.start();
        }
    }

    /**
     * Loads one track and returns before it plays; playback begins in onPrepared. A missing player
     * is created with its listeners through InitMediaPlayer, and an existing one is stopped and
     * reset so a new data source can be set. Any exception here, including a missing instance,
     * takes the retry branch below instead of propagating.
     */
    public void StartPlaying(final String url) {
        try {

            if (instance.mediaPlayer == null) {
                InitMediaPlayer();
            }else{
                instance.mediaPlayer.stop();
                instance.mediaPlayer.reset();
            }

            instance.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (url.contains("http://") || (url.contains("https://")) || (url.contains("www.")))
                instance.mediaPlayer.setDataSource(getProxy().getProxyUrl(url));
            else
                instance.mediaPlayer.setDataSource(url);


            // Preparation runs in the background; the OnPreparedListener set in InitMediaPlayer
            // starts playback when it completes.
            instance.mediaPlayer.prepareAsync();

        } catch (Exception ex) {
            // attemptsToPlay only grows in AsyncRetryServer.onPostExecute, so after three retries
            // a further failure gives up: the counter resets, "AudioError" goes to the listener,
            // and notifyDismissable shows the message and closes the service.
            if (attemptsToPlay >= 3) {
                attemptsToPlay = 0;
                if (callbacks != null)
                    callbacks.OnAudioBroadcast("AudioError");
                String errorMsg="Error Occurred";
                if (getActiveContext() != null)
                    errorMsg=  getActiveContext().getString(R.string.error_background_str);
                notifyDismissable(errorMsg);
            } else {
                tryPlayFromDifferentServer();
            }
        }
    }



    /**
     * Always restarts from index 0. A non-empty local path is played directly; otherwise the
     * remote URL is used only when Utilities reports Wi-Fi, unlike the retry path, which also
     * accepts mobile data. playingQueue is set after StartPlaying so the completion listener knows
     * to advance through the queue.
     */
    public void StartPlayingQueue() {

        if (AudiosInQueue.size() > 0) {
            currentlyPlayingIdx = 0;
            String localAudioPath = AudiosInQueue.get(0).getLocaPath();

            if (localAudioPath == null || (localAudioPath.equals(""))) {
                if (Utilities.getInstance(this).IsWifiConnected()) {
                    StartPlaying(AudiosInQueue.get(currentlyPlayingIdx).getRemoteUrl());
                    playingQueue = true;
                } else {
                    //Wifi is needed to continue playing
                    if (callbacks != null)
                        callbacks.OnAudioBroadcast("AudioInternetNeeded");
                    // Without Wi-Fi the queue is not started; the listener gets
                    // "AudioInternetNeeded", and notifyDismissable shows the combined message and
                    // closes the service.
                    playingQueue = false;
                    String msg="Wifi needed to continue";
                    if(getActiveContext()!=null){
                        msg= getActiveContext().getString(R.string.cannot_continue_playing_wifi_msg)+" "
                                +getActiveContext().getString(R.string.continuos_play_need_wifi_msg);
                    }
                    notifyDismissable(msg);
                }
            } else {
                //Play the local
                StartPlaying(localAudioPath);
                playingQueue = true;
            }

        } else {
            // An empty queue is reported as "FailedQueue" and nothing plays.
            if (callbacks != null)
                callbacks.OnAudioBroadcast("FailedQueue");
            playingQueue = false;
        }
    }

    /**
     * Works only on the static instance; when it is null nothing happens. The player is created
     * when missing, and the prepared and error listeners are installed again on every call; the
     * completion listener is added inside onPrepared, so it exists only once a track has been
     * prepared.
     */
    private void InitMediaPlayer() {
        if (instance != null) {
            if (instance.mediaPlayer == null)
                instance.mediaPlayer = new MediaPlayer();

            instance.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Fires when prepareAsync finishes. isPlaying is set before the null check, so it
                // turns true even if the player was released in the meantime.
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    //start the audio
                    isPlaying = true;
                    if (instance != null && instance.mediaPlayer != null) {

                        instance.mediaPlayer.start();
                        instance.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // Clears isPlaying and resets the player to idle. In queue mode the
                            // index advances and the next track is chosen with the same
                            // local-first, Wi-Fi-only rule as StartPlayingQueue; "AudioFinish" is
                            // sent after the next track has been requested, so it marks the end of
                            // the previous one. Example with three items: finishing index 2 moves
                            // to 3, which is not below 3, so the queue ends.
                            @Override
                            public void onCompletion(final MediaPlayer mp) {
                                isPlaying = false;
                                instance.mediaPlayer.reset();
                                if (playingQueue) {
                                    currentlyPlayingIdx++;
                                    if (currentlyPlayingIdx < AudiosInQueue.size()) {
                                        String localAudioPath = AudiosInQueue.get(currentlyPlayingIdx).getLocaPath();

                                        if (localAudioPath == null || (localAudioPath.equals(""))) {
                                            if (Utilities.getInstance(AudioPlayer.this).IsWifiConnected()) {
                                                //play the online audio
                                                String remoteUrl = AudiosInQueue.get(currentlyPlayingIdx).getRemoteUrl();
                                                StartPlaying(remoteUrl);
                                                if (callbacks != null)
                                                    callbacks.OnAudioBroadcast("AudioFinish");
                                            } else {
                                                //Wifi is needed to continue playing
                                                if (callbacks != null)
                                                    callbacks.OnAudioBroadcast("AudioInternetNeeded");
                                                playingQueue = false;
                                                if (callbacks != null)
                                                    callbacks.OnAudioBroadcast("AudioFinish");
                                                String msg="Wifi needed to continue";
                                                if(getActiveContext()!=null){
                                                     msg= getActiveContext().getString(R.string.cannot_continue_playing_wifi_msg)+" "
                                                            +getActiveContext().getString(R.string.continuos_play_need_wifi_msg);
                                                }
                                                notifyDismissable(msg);
                                            }
                                        } else {
                                            //Play the local
                                            StartPlaying(localAudioPath);
                                            if (callbacks != null)
                                                callbacks.OnAudioBroadcast("AudioFinish");
                                        }
                                    } else {
                                        //end the queue
                                        playingQueue = false;
                                        // Back on the last item, so onStop saves its cached file
                                        // before it clears the index.
                                        currentlyPlayingIdx--;
                                        // Reason 1 means the queue ran out; the listener reads it
                                        // during closeService's "AudioFinish" broadcast.
                                        stopReason = 1;
                                        closeService();
                                    }
                                } else {
                                    //Callback the main app for finish of loading
                                    stopReason = 1;
                                    // A single track played outside queue mode ends the service
                                    // once it finishes, with reason 1.
                                    closeService();
                                }
                            }
                        });

                        // Storing the duration and sending "AudioReady" need a valid queue index
                        // and a listener. attemptsToPlay is reset on any successful play of a
                        // queued audio, with or without a listener.
                        if (currentlyPlayingIdx > -1 && currentlyPlayingIdx < AudiosInQueue.size()) {
                            attemptsToPlay = 0;
                            if (callbacks != null) {
                                if (GetPlayingAudio() != null)
                                    GetPlayingAudio().setDuration(instance.mediaPlayer.getDuration());
                                callbacks.OnAudioBroadcast("AudioReady");
                            }
                        }
                    }
                    // The notification shows "#identifier - title" of the current item. With no
                    // current item, as when the index is -1, the track that just started is shut
                    // down with reason 2, and an error notification is posted after the foreground
                    // one is gone.
                    if (GetPlayingAudio() != null) {
                        updateNotification(getActiveContext().getString(R.string.playing_audio) + " #" + GetPlayingAudio().getIndentifier() + " - " + GetPlayingAudio().getAudioTitle(), false);
                    } else {
                        stopReason = 2;
                        closeService();
                        updateNotification("#Invalid - Restart", true);
                    }
                }
            });
            instance.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Clears the playing flags and discards the player, so the next StartPlaying
                // builds a new one with fresh listeners. Below three attempts it hands over to
                // AsyncRetryServer; at three it reports "AudioError" and shows a dismissable
                // message that also closes the service. Returning true marks the error as handled,
                // so MediaPlayer does not also call the completion listener.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isRandomPlaying = false;
                    isSeqPlaying = false;
                    isPlaying = false;
                    if (instance != null && instance.mediaPlayer != null) {
                        instance.mediaPlayer.reset();
                        instance.mediaPlayer.release();
                        instance.mediaPlayer = null;
                    }
                    if (attemptsToPlay >= 3) {
                        attemptsToPlay = 0;
                        if (callbacks != null)
                            callbacks.OnAudioBroadcast("AudioError");

                        String errorMsg="Error Occurred";
                        if (getActiveContext() != null)
                            errorMsg=  getActiveContext().getString(R.string.error_background_str);
                        notifyDismissable(errorMsg);
                    } else {
                        tryPlayFromDifferentServer();
                    }
                    // In the give-up branch closeService has already cleared the index, so the
                    // audio is null and its keys are not recorded; in the retry branch the task
                    // captured the same item when it was created.
                    Audio audio = GetPlayingAudio();

                    if (audio != null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("Failed on media error:", audio.getAudioTitle());
                        FirebaseCrashlytics.getInstance().setCustomKey("local_path_retry_on", audio.getLocaPath());
                        FirebaseCrashlytics.getInstance().setCustomKey("expected_local_path_retry_on", audio.getExpectedLocalPath());
                        FirebaseCrashlytics.getInstance().setCustomKey("remote_path_retry_on", audio.getRemoteUrl());
                    }
                    FirebaseCrashlytics.getInstance().setCustomKey("storage_permission",Boolean.toString(Utilities.isStoragePermisionGranted(getActiveContext())));
                    FirebaseCrashlytics.getInstance().setCustomKey("ERROR_PLAYING_WHAT", what);
                    FirebaseCrashlytics.getInstance().setCustomKey("ERROR_PLAYING_EXTRA", extra);
                    Throwable throwable = new Throwable("Failed mediaOnError");
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                    return true;
                }
            });

        }

    }

    /**
     * Releases the media player when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases the instance's player and clears the flags, but leaves the queue, the index and
        // the instance in place; only closeService clears the instance.
        isBounded = false;
        if (instance != null) {
            if (instance.mediaPlayer != null) {
                instance.mediaPlayer.stop();
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
            }
        }
        isRandomPlaying = false;
        isSeqPlaying = false;
        isPlaying = false;
    }

    /**
     * Just adds the audio to the queue
     */
    public void AddAudioToQueue(Audio audio) {
        // Appends at the end, accepting duplicates; nothing plays until StartPlayingQueue runs or
        // a completion reaches the new item.
        AudiosInQueue.add(audio);
    }

    /**
     * Sets the whole queue
     */
    public void SetAudiosQueue(ArrayList<Audio> audios) {
        // Copies the list, so later changes to the caller's list don't touch the queue, but the
        // Audio objects are shared, so the host rewrite in AsyncRetryServer is visible to the
        // caller too. currentlyPlayingIdx is not reset.
        AudiosInQueue = new ArrayList<>(audios);
    }

    /**
     * Get the current playing audio
     */
    public Audio GetPlayingAudio() {
        // Returns null for an empty queue or index -1, the value left by onStop. An index at or
        // beyond the size is not checked here; the completion listener steps the index back before
        // it can stay there.
        if (AudiosInQueue != null && AudiosInQueue.size() > 0 && currentlyPlayingIdx > -1)
            return AudiosInQueue.get(currentlyPlayingIdx);

        return null;
    }

    /**
     * Holds one listener for the whole class: a new call replaces the previous one and null
     * removes it. Besides receiving events, it supplies the context that getActiveContext returns.
     */
    public void setOnServiceReady(IAudioCallbacks listener) {
        callbacks = listener;
    }

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {

        /**
         * Returns the object the binder belongs to, which is the service Android created and not
         * necessarily the static instance.
         */
        AudioPlayer getService() {
            // Return this instance of LocalService so clients can call public methods
            return AudioPlayer.this;
        }
    }

    /**
     * onStop runs first, so the cache is saved and the player released; then the bound service
     * leaves the foreground and stops itself, falling back to stopService when mService is null or
     * both calls threw. The listener gets "AudioFinish", plus "UNBIND" if shouldUnbind is set,
     * while stopReason still holds the reason, which is then reset to -1. Each step catches its
     * own exception, so one failure does not skip the rest, and instance is cleared last so
     * getInstance builds a new one.
     */
    public void closeService() {

        try {
            onStop();
        } catch (Exception exn) {
            FirebaseCrashlytics.getInstance().recordException(exn);
        }

        boolean didSuccess = false;

        if (AudioPlayer.mService != null) {
            try {
                AudioPlayer.mService.stopForeground(true);
                didSuccess = true;
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            try {
                AudioPlayer.mService.stopSelf();
                didSuccess = true;
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        if (!didSuccess) {
            try {
                stopService(createIntent(getActiveContext()));
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
        try {
            if (callbacks != null)
                callbacks.OnAudioBroadcast("AudioFinish");
            if(shouldUnbind && callbacks!=null){
                //used to callback the activity to unbind properly
                callbacks.OnAudioBroadcast("UNBIND");
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        stopReason = -1;
        instance = null;
    }

    /**
     * The method to get the current notification in order to have a notification channel
     */
    private Notification getNotification(final String text, boolean dismissable) {
        // Builds the ongoing or dismissable playback notification and returns null if anything
        // throws, which onCreate handles with its fallback. Tapping opens "<package>.MainActivity"
        // when that class exists; otherwise an Open button using ACTION_OPEN takes the place of
        // Play, so the buttons are Open or Play, then Pause and Stop.
        try {
            int currentIconResource = R.drawable.iasd_logo;
            boolean androidViewButton = false;
            String actualPackageName = "";
            final Context context = getActiveContext();
            if (!packageName.equals(""))
                actualPackageName = packageName;
            else if (getActiveContext() != null)
                actualPackageName = getActiveContext().getPackageName();

            PendingIntent pendingIntent = null;
            try {
                // With packageName "org.example.app" the class sought is
                // "org.example.app.MainActivity"; Class.forName throws if it is absent, which
                // switches to the Open button.
                Intent myIntent = new Intent(context, Class.forName(actualPackageName + ".MainActivity"));
                pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception ex) {
                String className="Error getting context name";
                try{
                    className=context.getClass().getName();
                }catch (Exception exn){

                }
                FirebaseCrashlytics.getInstance().setCustomKey("FAIL_GET_MAINACT", "Activity not found for ctx, trying button:"+className+" - "+actualPackageName);
                FirebaseCrashlytics.getInstance().recordException(ex);
                androidViewButton = true;
            }


            Bitmap largeIcon;

            // From Android O a notification needs a channel, so the channel is registered before
            // the builder uses its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                createNotificationChannel(notificationManager);

                Intent playIntent = new Intent(context, AudioPlayer.class);
                playIntent.setAction(ACTION_PLAY);
                PendingIntent pendingPlayIntent = PendingIntent.getService(context, 0, playIntent, 0);
                NotificationCompat.Action playAction =
                        new NotificationCompat.Action(android.R.drawable.ic_media_play, context.getString(R.string.media_play_str), pendingPlayIntent);


                Intent pauseIntent = new Intent(context, AudioPlayer.class);
                pauseIntent.setAction(ACTION_PAUSE);
                PendingIntent pendingPauseIntent = PendingIntent.getService(context, 0, pauseIntent, 0);
                NotificationCompat.Action pauseAction =
                        new NotificationCompat.Action(android.R.drawable.ic_media_pause, context.getString(R.string.media_pause_str), pendingPauseIntent);

                Intent stopIntent = new Intent(context, AudioPlayer.class);
                stopIntent.setAction(ACTION_STOP);
                PendingIntent pendingStopIntent = PendingIntent.getService(context, 0, stopIntent, 0);
                NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_media_stop, context.getString(R.string.media_stop_str), pendingStopIntent);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_AUDIO_SERVICE)
                        .setSmallIcon(currentIconResource)
                        .setContentTitle(appName)
                        .setVibrate(new long[]{0L})
                        .setContentText(text);
                builder = builder.setSound(null);
                // Dismissable notifications can be swiped away and close when tapped; ongoing ones
                // stay until replaced or removed.
                if (dismissable) {
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                } else {
                    builder.setAutoCancel(false);
                    builder.setOngoing(true);
                }
                largeIcon = getLargeIconToShow(context, actualPackageName);
                if (largeIcon != null)
                    builder.setLargeIcon(largeIcon);
                if (pendingIntent != null)
                    builder.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis());

                if (androidViewButton) {
                    Intent openIntent = new Intent(context, AudioPlayer.class);
                    openIntent.setAction(ACTION_OPEN);
                    PendingIntent pendingOpenIntent = PendingIntent.getService(context, 0, openIntent, 0);
                    NotificationCompat.Action openAction =
                            new NotificationCompat.Action(android.R.drawable.ic_menu_view, context.getString(R.string.str_open), pendingOpenIntent);
                    builder.addAction(openAction)
                            .addAction(pauseAction)
                            .addAction(stopAction);
                } else {
                    builder.addAction(playAction)
                            .addAction(pauseAction)
                            .addAction(stopAction);
                }
                return builder.build();
            } else {
                // Before Android O there is no channel, so the builder takes only a context and
                // importance comes from the priority; only this branch prefixes the text with the
                // playing_audio string.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setContentTitle(appName);
                builder.setContentText(context.getString(R.string.playing_audio) + " " + text);
                builder = builder.setWhen(System.currentTimeMillis());
                builder = builder.setSmallIcon(currentIconResource);
                largeIcon = getLargeIconToShow(context, actualPackageName);
                if (largeIcon != null)
                    builder = builder.setLargeIcon(largeIcon);

                builder = builder.setPriority(Notification.PRIORITY_DEFAULT);
                if (pendingIntent != null)
                    builder = builder.setContentIntent(pendingIntent);

                builder = builder.setSound(null);
                if (dismissable) {
                    builder.setAutoCancel(true);
                    builder.setOngoing(false);
                } else {
                    builder.setAutoCancel(false);
                    builder.setOngoing(true);
                }

                if (androidViewButton) {
                    Intent openIntent = new Intent(context, AudioPlayer.class);
                    openIntent.setAction(ACTION_OPEN);
                    PendingIntent pendingOpenIntent = PendingIntent.getService(context, 0, openIntent, 0);
                    NotificationCompat.Action openAction =
                            new NotificationCompat.Action(android.R.drawable.ic_menu_view, context.getString(R.string.str_open), pendingOpenIntent);
                    builder = builder.addAction(openAction);
                } else {
                    Intent playIntent = new Intent(context, AudioPlayer.class);
                    playIntent.setAction(ACTION_PLAY);
                    PendingIntent pendingPlayIntent = PendingIntent.getService(context, 0, playIntent, 0);
                    NotificationCompat.Action playAction =
                            new NotificationCompat.Action(android.R.drawable.ic_media_play, context.getString(R.string.media_play_str), pendingPlayIntent);
                    builder = builder.addAction(playAction);
                }

                Intent pauseIntent = new Intent(context, AudioPlayer.class);
                pauseIntent.setAction(ACTION_PAUSE);
                PendingIntent pendingPauseIntent = PendingIntent.getService(context, 0, pauseIntent, 0);
                NotificationCompat.Action pauseAction =
                        new NotificationCompat.Action(android.R.drawable.ic_media_pause, context.getString(R.string.media_pause_str), pendingPauseIntent);
                builder = builder.addAction(pauseAction);

                Intent stopIntent = new Intent(context, AudioPlayer.class);
                stopIntent.setAction(ACTION_STOP);
                PendingIntent pendingStopIntent = PendingIntent.getService(context, 0, stopIntent, 0);
                NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_media_stop, context.getString(R.string.media_stop_str), pendingStopIntent);
                builder = builder.addAction(stopAction);


                return builder.build();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_GET_NOTIFICATION", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
    }

    /**
     * Reposts under NOTIFICATION_ID, replacing the foreground notification when there is one; a
     * null notification is skipped without a message. Registering an existing channel id again
     * does not add a second channel, so recreating it each time has no extra effect.
     */
    private void updateNotification(String content, boolean dismissable) {
        try {
            Notification notification = getNotification(content, dismissable);
            if (notification != null && getActiveContext() != null) {
                NotificationManager notificationManager = (NotificationManager) getActiveContext().getSystemService(NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    createNotificationChannel(notificationManager);
                notificationManager.notify(NOTIFICATION_ID, notification);

            }
        } catch (Exception ex) {
            // A failure to post is shown as a toast when possible; errors from the toast itself
            // are ignored so the Crashlytics report below still runs.
            try {
                Utilities.showToast(getActiveContext(), getActiveContext().getString(R.string.error_show_background_not), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().setCustomKey("SUCEDED SETTING AUDIOPLAYER", ex.getLocalizedMessage());
            } catch (Exception exx) {

            }
            FirebaseCrashlytics.getInstance().setCustomKey("FAILING_UPDATE_NOTIFICATION", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Posts a dismissable message on the error channel, then calls closeService, so callers of
     * this method also end playback. If building or posting throws, the exception is logged and
     * closeService is skipped.
     */
    public void notifyDismissable(String msg){
        try {
            int currentIconResource = R.drawable.iasd_logo;
            String actualPackageName = "";
            final Context context = getActiveContext();
            if (!packageName.equals(""))
                actualPackageName = packageName;
            else if (getActiveContext() != null)
                actualPackageName = getActiveContext().getPackageName();

            PendingIntent pendingIntent = null;
            try {
                Intent myIntent = new Intent(context, Class.forName(actualPackageName + ".MainActivity"));
                pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception ex) {

                FirebaseCrashlytics.getInstance().setCustomKey("FAIL_GET_MAINACT_notfyint", "Activity not found for ctx, trying button");
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The error channel is registered with default importance, lights and no sound on
                // every call before posting.
                CharSequence name = context.getString(R.string.errrors_channel_name);
                String description = context.getString(R.string.audio_player_service);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_AUDIO_ERROR, name, importance);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setShowBadge(true);
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_AUDIO_ERROR)
                        .setSmallIcon(currentIconResource)
                        .setContentTitle(appName)
                        .setVibrate(new long[]{0L})
                        .setOngoing(false)
                        .setContentText(msg);

                builder = builder.setSound(null);
                builder.setAutoCancel(true).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis());
                Bitmap largeIcon = getLargeIconToShow(context, actualPackageName);
                if (largeIcon != null)
                    builder.setLargeIcon(largeIcon);
                // Fixed id 15, separate from NOTIFICATION_ID, so closeService's stopForeground
                // does not remove this message, and a later message replaces the earlier one.
                notificationManager.notify(15, builder.build());
            } else {

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(currentIconResource)
                                .setContentTitle(appName)
                                .setContentText(msg)
                                .setAutoCancel(true)
                                .setSound(null)
                                .setOngoing(false)
                                .setPriority(Notification.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent);
                Bitmap largeIcon = getLargeIconToShow(context, actualPackageName);
                if (largeIcon != null)
                    mBuilder.setLargeIcon(largeIcon);
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // mId allows you to update the notification later on.
                int mId = 15;
                mNotificationManager.notify(mId, mBuilder.build());
            }
            closeService();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FAILING_NOTIFICATION_DISMISSABLE", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Prefers the listener's current context, so strings and toasts follow the caller's screen;
     * the fallback is this object, so it never returns null.
     */
    private Context getActiveContext() {
        Context ctx = callbacks != null ? callbacks.getCurrentContext() : null;
        if (ctx == null)
            return this;
        else
            return ctx;
    }

    /**
     * Registers the playback channel named "Audios" with default importance, no sound, a green
     * light and a badge; its description comes from the active context's resources.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(NotificationManager notificationManager) {
        CharSequence name = "Audios";
        String description = getActiveContext().getString(R.string.audio_player_service);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_AUDIO_SERVICE, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setShowBadge(true);
        mChannel.setSound(null, null);

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Looks up the "ic_launcher" mipmap in the given package through the context's resources and
     * decodes it. Only if that throws does it fall back to the app logo, and a second failure
     * gives null, which callers treat as no large icon.
     */
    private Bitmap getLargeIconToShow(Context context, String packageName) {
        Bitmap largeIcon = null;
        try {
            int largeIconId = context.getResources()
                    .getIdentifier("ic_launcher", "mipmap", packageName);
            largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconId);
        } catch (Exception ex) {
            try {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.iasd_logo);
            } catch (Exception exx) {
                largeIcon = null;
            }
        }

        return largeIcon;
    }
    /**
     * Both this method and attempToSaveCachedAudio take the proxy from ProxyFactory; here it is
     * asked for with the active context.
     */
    private HttpProxyCacheServer getProxy(){
        return ProxyFactory.getProxy(getActiveContext());
    }

    /**
     * Moves the cached file of the audio to its expected local path if it is missing there
     */
    private void saveCachedFile(Audio playingAudio){
        // Runs from onStop before the index is cleared. It acts only when the remote URL is cached
        // and the flag allows it: getProxyUrl with true yields the cached file's URI, and
        // stripping "file:" gives a path. The file is copied to the expected local path and
        // removed from the cache only if it exists and the destination does not. Any failure is
        // logged with the title, and the shutdown continues.
        if(playingAudio!=null) {
            try {
                HttpProxyCacheServer proxy2 = getProxy();
                if (proxy2.isCached(playingAudio.getRemoteUrl())) {
                    if(moveFromCacheToSpecifiedPath) {
                        String path = proxy2.getProxyUrl(playingAudio.getRemoteUrl(), true).replace("file:", "");
                        File fileCache = new File(path);
                        File localizedFile = new File(playingAudio.getExpectedLocalPath());
                        if (fileCache.exists() && !localizedFile.exists()) {
                            //The expected local file is missing but the audio is cached
                            FirebaseCrashlytics.getInstance().setCustomKey("checking_storage_permission",Boolean.toString(Utilities.isStoragePermisionGranted(getActiveContext())));
                            Utilities.copyFileOrDirectory(fileCache.getAbsolutePath(), playingAudio.getExpectedLocalPath());
                            fileCache.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("FailedSavingCahce", "This failed to save cache:" + playingAudio.getAudioTitle());
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }
    /**
     * Save the cached file in a specified destination
     * @param remoteLocation original server
     * @param destination the save location
     */
    public static void attempToSaveCachedAudio(final String remoteLocation, final String destination,Context context){
        // Same copy-then-delete step for any URL and destination, callable without an instance. It
        // ignores moveFromCacheToSpecifiedPath and never overwrites an existing destination.
        try {
            HttpProxyCacheServer proxy2 = ProxyFactory.getProxy(context);
            if (proxy2.isCached(remoteLocation)) {
                String path = proxy2.getProxyUrl(remoteLocation, true).replace("file:", "");
                File fileCache = new File(path);
                File localizedFile = new File(destination);
                if (fileCache.exists() && !localizedFile.exists()) {
                    //The destination file is missing but the audio is cached
                    Utilities.copyFileOrDirectory(fileCache.getAbsolutePath(), destination);
                    fileCache.delete();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FailedSavingCahce", "This failed to save cache:" + destination);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }
    /**
     * Compares class names of running services; any exception or missing manager counts as not
     * running, which makes the constructor start the service.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Integer.MAX_VALUE asks for every running service rather than a limited count.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * The host lookup runs on an AsyncTask, away from the calling thread; the new play request is
     * made in onPostExecute.
     */
    private void tryPlayFromDifferentServer() {

        new AsyncRetryServer().execute();
    }

    /**
     * Each retry is a new task. The audio field is read when the task is constructed, so it is the
     * item at currentlyPlayingIdx when the error happened, even if the index changes before the
     * task runs.
     */
    private class AsyncRetryServer extends AsyncTask<Object, Integer, String> {

        Audio audio=GetPlayingAudio();
        @Override
        protected String doInBackground(Object... params) {
            try {
                if (audio != null && !audio.getRemoteUrl().equals("")) {
                    //Put different server url at this point
                    String serverFound = audio.getRemoteUrl().substring(0, audio.getRemoteUrl().indexOf("/", audio.getRemoteUrl().indexOf("://") + 3));
                    String differentServer = Utilities.getInstance(getActiveContext()).getNewServerOtherThan(serverFound, "www");
                    // String.replace swaps every occurrence of the old scheme and host, not only
                    // the first.
                    audio.setRemoteUrl(audio.getRemoteUrl().replace(serverFound, differentServer));
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("Failed retry audio", audio != null ? audio.getAudioTitle() : Integer.toString(currentlyPlayingIdx));
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            return "COMPLETE!";
        }

        /**
         * Counts the attempt first, even when nothing is replayed, so an item without a remote URL
         * still moves the counter toward the limit of three. A track with a local path is replayed
         * from its remote URL after telling the listener that the downloaded copy failed. Unlike
         * queue playback, Wi-Fi or mobile data is enough; with neither, only a message is shown.
         * Exceptions are logged with the item's paths and reported as "AudioError".
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                attemptsToPlay++;
                if ( audio != null && !audio.getRemoteUrl().equals("")) {

                    if (audio.getLocaPath() != null && !audio.getLocaPath().equals("")) {
                        if (callbacks != null)
                            callbacks.OnAudioShowMessage(getActiveContext().getString(R.string.downloaded_audio_error_retrying_online), false);

                    }
                    if (Utilities.getInstance(AudioPlayer.this).IsWifiConnected() ||
                            Utilities.getInstance(AudioPlayer.this).IsMobileConnected()) {
                        StartPlaying(audio.getRemoteUrl());
                    } else {
                        if (callbacks != null)
                            callbacks.OnAudioShowMessage(getActiveContext().getString(R.string.internet_conn_needed_msg), true);

                    }
                }

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().setCustomKey("Failed retry audio post execute", audio != null ? audio.getAudioTitle() : Integer.toString(currentlyPlayingIdx));
                if (audio != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey("local_path_retry", audio.getLocaPath());
                    FirebaseCrashlytics.getInstance().setCustomKey("expected_local_path_retry", audio.getExpectedLocalPath());
                    FirebaseCrashlytics.getInstance().setCustomKey("remote_path_retry", audio.getRemoteUrl());

                }
                FirebaseCrashlytics.getInstance().recordException(ex);
                if (callbacks != null)
                    callbacks.OnAudioBroadcast("AudioError");
            }
            super.onPostExecute(result);
        }
    }
}
