package com.talriFen.himnarioacesapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.squareup.picasso.Picasso;
import com.velvovia.advenzutils.AdsProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.UtilitiesSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.velvovia.himnarioutilities.AudioPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.ApiFileServer;

/**
 * The host's and the user's part of a run under Robolectric: permissions granted, the network
 * reported, media info for the files and URLs the player is given, and the stand-in server
 * started with the app pointed at it.
 */
public final class TestHost {
    public static ApiFileServer server;

    private TestHost() {
    }

    public static Application prepare() throws Exception {
        resetSingletons();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 200000, 150000, 150000);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> playable(source) ? new ShadowMediaPlayer.MediaInfo(30000, 0) : null);
        if (server == null) {
            server = new ApiFileServer(new File(System.getProperty("user.dir")), "HAC", app.getString(R.string.APP_AUTH));
        }
        // Android creates a bound service and hands its binder to the connection.
        AudioPlayer service = Robolectric.buildService(AudioPlayer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(AudioPlayer.createIntent(app), new ComponentName(app, AudioPlayer.class), service.onBind(null));
        // FileDownloader keeps its service connection and database for the process, while each
        // test has its own files: each test binds anew and opens its own database.
        FileDownloader.getImpl().unBindService();
        Field database = CustomComponentHolder.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(CustomComponentHolder.getImpl(), null);
        FileDownloadService.SeparateProcessService downloads = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent downloadsIntent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloadsIntent,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloads.onBind(downloadsIntent));
        GlobalUtilitiesVars.onlineApiServer = server.getAddress();
        GlobalUtilitiesVars.onlineFileServer = server.getAddress();
        return app;
    }

    /** A file that exists, or a URL whose server answers, plays for 30 s; anything else can't be played. */
    private static boolean playable(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            if (path.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setRequestMethod("HEAD");
                return connection.getResponseCode() == 200;
            }
            return new File(path.replaceFirst("^file:(//)?", "")).isFile();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Robolectric makes a new Application for each test, while the app's singletons live as long
     * as the process: each test starts them anew, with the shared screen flags at their start.
     */
    public static void resetSingletons() throws Exception {
        String[][] singletons = {{"org.velvovia.himnarioutilities.AudioPlayer", "instance"},
                {"org.velvovia.himnarioutilities.AudioPlayer", "callbacks"},
                {"org.velvovia.himnarioutilities.AudioPlayer", "mService"},
                {"org.velvovia.himnarioutilities.CommonHimnarioSettings", "ourInstance"},
                {"org.velvovia.himnarioutilities.ProxyFactory", "proxy"},
                {"com.velvovia.advenzutils.LocalAppSettings", "ourInstance"},
                {"com.velvovia.advenzutils.Utilities", "ourInstance"},
                {"com.velvovia.advenzutils.UtilitiesSettings", "ourInstance"},
                {"com.velvovia.advenzutils.AdsProvider", "ourInstance"},
                {"com.talriFen.himnarioacesapp.AppSettings", "ourInstance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Picasso's loader thread ends with each test, so each test gets the Picasso that
        // AppInitializer makes once per process.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, new Picasso.Builder(ApplicationProvider.getApplicationContext()).build());
        AdsProvider.loadingAd = false;
        AdsProvider.isAdClosed = false;
        GlobalVars.startWithPlaying = false;
        GlobalVars.hymIdxNavigated = -1;
        GlobalVars.viewType = "";
        GlobalVars.goBackToViewer = false;
        GlobalVars.backPressed = false;
        GlobalVars.searchText = "";
        GlobalVars.categorySearch = "";
        AudioPlayer.isPlaying = false;
        AudioPlayer.isRandomPlaying = false;
        AudioPlayer.isSeqPlaying = false;
        AudioPlayer.playingQueue = false;
        AudioPlayer.shouldUnbind = false;
        AudioPlayer.callServiceReady = false;
        AudioPlayer.currentlyPlayingIdx = -1;
        AudioPlayer.AudiosInQueue = new ArrayList<>();
    }

    /** The user's choice of language in the settings, with the system language off. */
    public static void useLanguage(Context context, String language) {
        UtilitiesSettings.getInstance(context).setUseSysLang(false);
        UtilitiesSettings.getInstance(context).setDefaultLanguage(language);
        Locale.setDefault(new Locale(language));
    }

    /** Reports the active network: a ConnectivityManager type, or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper until the condition holds, letting background work go on; the app's
     * clock moves on with the wait, so delayed messages (Picasso's batches) are delivered too.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts of the visible text views on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the activity's screen as target/screens/name.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
