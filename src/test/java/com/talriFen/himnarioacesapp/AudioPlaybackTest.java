/*
 * Tests the audio player service through the hymn text viewer, using Robolectric. Each test taps a
 * hymn on the main screen to get the viewer's intent, presses play, and then checks the player's
 * static state, its queue, its notification or the files it uses. The setup fixes Spanish, the
 * Cantado audio type and the app's files folder as that type's storage, so the expected URLs and
 * paths below follow from it. play waits on ready, which needs both the playing flag and the
 * total-time label, so a test only goes on once the track is loaded. elapse moves the main
 * looper's clock forward, which lets a test reach the end of a track without real waiting.
 */
package com.talriFen.himnarioacesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.UtilitiesProvider;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velvovia.himnarioutilities.Audio;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.velvovia.himnarioutilities.CommonHimnarioSettings;
import org.velvovia.himnarioutilities.ProxyFactory;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

/** The AudioPlayer service driven from the text viewer, as the hymn list opens it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
        AppSettings.getInstance(app).setDefaultAudioType("Cantado");
        // The storage key is the audio type plus "StorageLocation". Pointing it at the files
        // folder makes the path in the downloaded-file test resolve under getFilesDir.
        CommonHimnarioSettings.getInstance(app).setDefaultStorageLocation(app.getFilesDir().getAbsolutePath(), "CantadoStorageLocation");
        main = MainScreenTest.startLaidOut();
    }

    /**
     * Builds and sets up the viewer from the intent the main screen fires when a row is tapped.
     * Positions are zero-based, so 0 opens hymn 001 and 2 opens 003.
     */
    private HimnoTextSlideViewActivity openViewer(int position) {
        Intent intent = MainScreenTest.tapHymn(main, position);
        return Robolectric.buildActivity(HimnoTextSlideViewActivity.class, intent).setup().get();
    }

    /**
     * True once the player reports playing and the total time reads 0:30, the length shown for the
     * stub audio. Checking both stops a test from acting before the track is loaded.
     */
    private static boolean ready(HimnoTextSlideViewActivity viewer) {
        return AudioPlayer.isPlaying && ((TextView) viewer.findViewById(R.id.txtTimeTotal)).getText().toString().equals("0:30");
    }

    private static void play(HimnoTextSlideViewActivity viewer) throws InterruptedException {
        viewer.findViewById(R.id.btnPlayPause).performClick();
        // waitFor's boolean goes into assertTrue, so a stream that never loads fails here after 10
        // seconds rather than at a later step.
        assertTrue(TestHost.waitFor(() -> ready(viewer), 10000));
    }

    private static void elapse(long ms) {
        // Idling the shadowed main looper for a duration runs each task posted within that time,
        // completion callbacks included, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void streamedHymnPlaysPausesSeeksAndStops() throws Exception {
        HimnoTextSlideViewActivity viewer = openViewer(0);
        play(viewer);
        Audio audio = AudioPlayer.getInstance().GetPlayingAudio();
        // The remote URL is the server address followed by the language es, the type Cantado and
        // the quality HQ, with the hymn number padded to three digits.
        assertEquals(TestHost.server.getAddress() + "/MickecastApi/AppsResources/HAC/es/Cantado/HQ/001.mp3", audio.getRemoteUrl());
        // The same button toggles: this second click pauses and the next one resumes.
        viewer.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        viewer.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        SeekBar seek = viewer.findViewById(R.id.audioProgress);
        seek.setProgress(1500);
        // setProgress alone does not call the touch callbacks, so the test calls
        // onStopTrackingTouch itself; the looper idle then runs whatever that callback posts.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        // The check is >= because playback can move past 1500 ms after the seek.
        assertTrue(AudioPlayer.getInstance().getCurrentPosition() >= 1500);
        viewer.findViewById(R.id.btnStop).performClick();
        // This wait's result is ignored; the assertNull right after it does the check.
        TestHost.waitFor(() -> AudioPlayer.getInstance() == null, 5000);
        assertNull(AudioPlayer.getInstance());
        assertFalse(AudioPlayer.isPlaying);
        // Stopping also resets the progress label to 0:00.
        assertEquals("0:00", ((TextView) viewer.findViewById(R.id.txtTimeProgress)).getText().toString());
    }

    @Test
    public void downloadedHymnPlaysFromItsFile() throws Exception {
        HimnoTextSlideViewActivity viewer = openViewer(2);
        // The file is copied into the Cantado folder after the viewer opens but before play, and
        // the player then reports its local path.
        File stored = new File(app.getFilesDir(), "HimnarioAces/Cantado/003.mp3");
        stored.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/audio.mp3").toPath(), stored.toPath());
        play(viewer);
        assertEquals(stored.getAbsolutePath(), AudioPlayer.getInstance().GetPlayingAudio().getLocaPath());
    }

    @Test
    public void sequentialQueuePlaysToTheLastHymnAndTheViewerFollows() throws Exception {
        // Sequential mode queues from the tapped hymn onward.
        AppSettings.getInstance(app).setDefaultPlayMode("Sequential");
        HimnoTextSlideViewActivity viewer = openViewer(3);
        play(viewer);
        // Opening position 3 (hymn 4) gives a queue of two, hymns 4 and 5, so hymn 5 is the last.
        assertEquals(2, AudioPlayer.AudiosInQueue.size());
        // 30100 ms is 100 ms past the 0:30 length, which is enough for the track to end and the
        // next one to start.
        elapse(30100);
        assertTrue(TestHost.waitFor(() -> ready(viewer) && AudioPlayer.getInstance().GetPlayingAudio().getIndentifier().equals("5"), 10000));
        // The viewer follows the queue, so its first text now belongs to hymn 5.
        assertTrue(TestHost.texts(viewer).get(0).startsWith("Hay una esperanza viva"));
        elapse(30100);
        // A second elapse ends the last track, and the player instance is then released.
        assertTrue(TestHost.waitFor(() -> AudioPlayer.getInstance() == null, 5000));
    }

    @Test
    public void randomQueueStartsWithThisHymnThenAllShuffled() throws Exception {
        AppSettings.getInstance(app).setDefaultPlayMode("Random");
        HimnoTextSlideViewActivity viewer = openViewer(1);
        play(viewer);
        ArrayList<Audio> queue = AudioPlayer.AudiosInQueue;
        // The tapped hymn (position 1, identifier "2") comes first.
        assertEquals("2", queue.get(0).getIndentifier());
        HashSet<String> rest = new HashSet<>();
        for (Audio audio : queue.subList(1, queue.size())) {
            rest.add(audio.getIndentifier());
        }
        // Five more entries follow, and the set of their identifiers also has five members, so
        // none of them repeats.
        assertEquals(5, queue.size() - 1);
        assertEquals(5, rest.size());
        assertTrue(AudioPlayer.isRandomPlaying);
    }

    @Test
    public void notificationActionsWorkAndItOpensTheMainScreen() throws Exception {
        HimnoTextSlideViewActivity viewer = openViewer(0);
        play(viewer);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service notification is looked up by id 7, and then its channel, its tap target and
        // its three actions are checked.
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertEquals(AudioPlayer.CHANNEL_ID_AUDIO_SERVICE, notification.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, notification.actions.length);
        // Calling onStartCommand with each action intent drives the pause, play and stop paths
        // without going through the notification UI; the start ids just increase.
        AudioPlayer.mService.onStartCommand(new Intent(AudioPlayer.ACTION_PAUSE), 0, 1);
        assertFalse(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        AudioPlayer.mService.onStartCommand(new Intent(AudioPlayer.ACTION_PLAY), 0, 2);
        assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        AudioPlayer.mService.onStartCommand(new Intent(AudioPlayer.ACTION_STOP), 0, 3);
        assertNull(AudioPlayer.getInstance());
    }

    @Test
    public void failedStreamRetriesOnAnotherServer() throws Exception {
        // Settings are fetched, and the test waits until appSettings.json is written.
        // getRefreshedInstance then reloads them, and the server global is overwritten only after
        // that, so reloading cannot replace the override.
        new UtilitiesProvider(app).ConsultAppSettings("");
        assertTrue(TestHost.waitFor(() -> new File(app.getFilesDir(), "appSettings.json").exists(), 10000));
        com.velvovia.advenzutils.LocalAppSettings.getRefreshedInstance(app);
        GlobalUtilitiesVars.onlineFileServer = "http://127.0.0.1:9";
        HimnoTextSlideViewActivity viewer = openViewer(0);
        play(viewer);
        // After play, the global holds the test server's address and the URL starts with it, so
        // playback moved off the address set above.
        assertEquals(TestHost.server.getAddress(), GlobalUtilitiesVars.onlineFileServer);
        assertTrue(AudioPlayer.getInstance().GetPlayingAudio().getRemoteUrl().startsWith(TestHost.server.getAddress()));
    }

    @Test
    public void failedStreamWithNoServerLeftEndsInAnErrorAfterThreeRetries() throws Exception {
        // No settings are fetched first here, so after this address fails there is no other server
        // to move to.
        GlobalUtilitiesVars.onlineFileServer = "http://127.0.0.1:9";
        HimnoTextSlideViewActivity viewer = openViewer(0);
        viewer.findViewById(R.id.btnPlayPause).performClick();
        String error = viewer.getString(R.string.audio_no_longer_available_msg);
        // 15 seconds leaves room for the three retries before the error toast appears.
        assertTrue(TestHost.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(AudioPlayer.isPlaying);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An error notification with id 15 is expected alongside the toast.
        assertNotNull(shadowOf(manager).getNotification(15));
    }

    @Test
    public void fullyFetchedStreamIsKeptAsTheHymnsDownload() throws Exception {
        HimnoTextSlideViewActivity viewer = openViewer(1);
        play(viewer);
        String url = AudioPlayer.getInstance().GetPlayingAudio().getRemoteUrl();
        // Waits until the proxy reports the whole stream for this URL as cached.
        assertTrue(TestHost.waitFor(() -> ProxyFactory.getProxy(app).isCached(url), 10000));
        viewer.findViewById(R.id.btnStop).performClick();
        TestHost.waitFor(() -> AudioPlayer.getInstance() == null, 5000);
        Himno himno = main.provider.himnos.get(1);
        // After stop, the hymn at index 1 counts as downloaded for Cantado, so the cached stream
        // was kept as its file.
        assertTrue(himno.isDownloaded(app, "Cantado"));
    }
}
