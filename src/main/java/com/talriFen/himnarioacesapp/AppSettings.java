/*
 * Reads and writes the app's user settings in one private SharedPreferences file, with most keys
 * built from the UtilitiesSettings.evaluateLanguage() prefix plus a Globals suffix, so favorites,
 * playlist, background, play mode and audio type are kept separately per prefix. Storage-location
 * and quality getters also move any value still kept here into CommonHimnarioSettings: they read
 * the local key, hand a non-empty value over, blank the local key, and then return what
 * CommonHimnarioSettings holds. Each getter reloads from storage on every call and copies the
 * result into the matching field, so the fields only mirror the last value read or written.
 */
package com.talriFen.himnarioacesapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvovia.advenzutils.UtilitiesSettings;

import org.velvovia.himnarioutilities.CommonHimnarioSettings;

public class AppSettings {
    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * can also exist, each reading the same preference file.
     */
    private static AppSettings ourInstance;

    /**
     * Last value read or written; each getter reloads from storage and overwrites its field before
     * returning it, so these fields never serve as a cache.
     */
    private String FavoriteCSVList = "";
    private String PlaylistCSV = "";
    private boolean firstTimeApp;
    /**
     * Used for every preference lookup; through getInstance it is the context from the first call.
     */
    private Context context;
    private String DefaultCantadoStorageLocation,
            DefaultInstrumentalStorageLocation,
            DefaultImagenesAlternasStorageLocation,
            DefaultNotasStorageLocation,
            DefaultQualityCantado,
            DefaultQualityInstrumental,
            DefaultQualityAlternativeImages,
            DefaultQualityNotas,
            DefaultFondo,
            DefaultPlayMode,
            DefaultAudioType,
            DefaultMainView;

    public AppSettings(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; any context passed later is ignored, so the
     * first caller's context backs all later reads and writes.
     */
    public static AppSettings getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppSettings(context);
        }

        return ourInstance;
    }

    /**
     * Returns the stored string, or "" when the key for the current prefix is absent; a different
     * evaluateLanguage() result reads a different list.
     */
    public String getFavoriteCSVList() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.FAVORITES;
        FavoriteCSVList = settings.getString(info, "");

        return FavoriteCSVList;
    }

    /**
     * Writes under the same prefixed key getFavoriteCSVList reads; apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a following get sees the new
     * value.
     */
    public void setFavoriteCSVList(String params) {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        FavoriteCSVList = params;
        SharedPreferences.Editor editor = settings.edit();
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.FAVORITES;
        editor.putString(info, FavoriteCSVList);
        editor.apply();
    }

    /**
     * Same lookup as the favorites, under the PlayList suffix; "" when nothing is stored.
     */
    public String getPlaylistCSV() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.PLAY_LIST;
        PlaylistCSV = settings.getString(info, "");

        return PlaylistCSV;
    }

    /**
     * Mirrors setFavoriteCSVList with the PlayList suffix.
     */
    public void setPlaylistCSV(String params) {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        PlaylistCSV = params;

        SharedPreferences.Editor editor = settings.edit();
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.PLAY_LIST;
        editor.putString(info, PlaylistCSV);
        editor.apply();
    }

    /**
     * Moves a locally kept location into CommonHimnarioSettings and returns that store's value.
     * Example: a local "High" becomes "HQ", is passed to setDefaultStorageLocation, and the local
     * key is set to "", so the next call skips the hand-over and just reads
     * CommonHimnarioSettings.
     */
    public String getDefaultCantadoStorageLocation() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.CANTADO_STORAGE;
        DefaultCantadoStorageLocation = settings.getString(info, "");

        if (!DefaultCantadoStorageLocation.equals("")) {
            // Values of two or fewer characters, such as "HQ", pass unchanged; longer ones have
            // every Low, Medium and High substring shortened, e.g. "x/Medium" becomes "x/MQ".
            if (DefaultCantadoStorageLocation.length() > 2) {
                DefaultCantadoStorageLocation = DefaultCantadoStorageLocation.replace("Low", "LQ");
                DefaultCantadoStorageLocation = DefaultCantadoStorageLocation.replace("Medium", "MQ");
                DefaultCantadoStorageLocation = DefaultCantadoStorageLocation.replace("High", "HQ");
            }

            // Writing "" makes the empty check above skip this block on later calls, so a value is
            // handed over once.
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultStorageLocation(DefaultCantadoStorageLocation, Globals.CANTADO_STORAGE);
        }

        // Read back in every case, so the result comes from CommonHimnarioSettings even right
        // after the hand-over, not from the local value.
        DefaultCantadoStorageLocation = CommonHimnarioSettings.getInstance(this.context).getDefaultStorageLocation(Globals.CANTADO_STORAGE);

        return DefaultCantadoStorageLocation;
    }

    /**
     * Same hand-over as the sung location, but the value is passed on without the Low/Medium/High
     * renaming.
     */
    public String getDefaultInstrumentalStorageLocation() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.INSTRUMENTAL_STORAGE;
        DefaultInstrumentalStorageLocation = settings.getString(info, "");

        if (!DefaultInstrumentalStorageLocation.equals("")) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultStorageLocation(DefaultInstrumentalStorageLocation, Globals.INSTRUMENTAL_STORAGE);
        }

        DefaultInstrumentalStorageLocation = CommonHimnarioSettings.getInstance(this.context).getDefaultStorageLocation(Globals.INSTRUMENTAL_STORAGE);

        return DefaultInstrumentalStorageLocation;
    }


    /**
     * Same hand-over pattern for the ALTERNATIVE_STORAGE key, with no renaming.
     */
    public String getDefaultImagenesAlternasStorageLocation() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.ALTERNATIVE_STORAGE;
        DefaultImagenesAlternasStorageLocation = settings.getString(info, "");

        if (!DefaultImagenesAlternasStorageLocation.equals("")) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultStorageLocation(DefaultImagenesAlternasStorageLocation, Globals.ALTERNATIVE_STORAGE);
        }

        DefaultImagenesAlternasStorageLocation = CommonHimnarioSettings.getInstance(this.context).getDefaultStorageLocation(Globals.ALTERNATIVE_STORAGE);

        return DefaultImagenesAlternasStorageLocation;
    }

    /**
     * Same hand-over pattern for the NOTAS_STORAGE key, with no renaming.
     */
    public String getDefaultNotasStorageLocation() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.NOTAS_STORAGE;
        DefaultNotasStorageLocation = settings.getString(info, "");

        if (!DefaultNotasStorageLocation.equals("")) {
            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultStorageLocation(DefaultNotasStorageLocation, Globals.NOTAS_STORAGE);
        }

        DefaultNotasStorageLocation = CommonHimnarioSettings.getInstance(this.context).getDefaultStorageLocation(Globals.NOTAS_STORAGE);

        return DefaultNotasStorageLocation;
    }

    /**
     * Hands a local quality to setDefaultQuality after the same renaming, e.g. "Low" becomes "LQ",
     * then blanks the local key and returns what getDefaultQuality gives.
     */
    public String getDefaultQualityCantado() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.QUALITY_CANTADO;
        DefaultQualityCantado = settings.getString(info, "");

        if (!DefaultQualityCantado.equals("")) {
            if (DefaultQualityCantado.length() > 2) {
                DefaultQualityCantado = DefaultQualityCantado.replace("Low", "LQ");
                DefaultQualityCantado = DefaultQualityCantado.replace("Medium", "MQ");
                DefaultQualityCantado = DefaultQualityCantado.replace("High", "HQ");
            }

            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultQuality(DefaultQualityCantado, Globals.QUALITY_CANTADO);
        }

        DefaultQualityCantado = CommonHimnarioSettings.getInstance(this.context).getDefaultQuality(Globals.QUALITY_CANTADO);

        return DefaultQualityCantado;
    }

    /**
     * Same steps as getDefaultQualityCantado, for the instrumental key.
     */
    public String getDefaultQualityInstrumental() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.QUALITY_INSTRUMENTAL;
        DefaultQualityInstrumental = settings.getString(info, "");

        if (!DefaultQualityInstrumental.equals("")) {
            if (DefaultQualityInstrumental.length() > 2) {
                DefaultQualityInstrumental = DefaultQualityInstrumental.replace("Low", "LQ");
                DefaultQualityInstrumental = DefaultQualityInstrumental.replace("Medium", "MQ");
                DefaultQualityInstrumental = DefaultQualityInstrumental.replace("High", "HQ");
            }

            SharedPreferences.Editor editor = settings.edit();

            editor.putString(info, "");
            editor.apply();

            CommonHimnarioSettings.getInstance(this.context).setDefaultQuality(DefaultQualityInstrumental, Globals.QUALITY_INSTRUMENTAL);
        }

        DefaultQualityInstrumental = CommonHimnarioSettings.getInstance(this.context).getDefaultQuality(Globals.QUALITY_INSTRUMENTAL);

        return DefaultQualityInstrumental;
    }

    /**
     * With nothing stored, returns the decimal resource id of R.drawable.bk_app1 as text;
     * ConfigurationFondosViewAdapter compares this value with a file name for downloaded images
     * and with nameToSave for resource images.
     */
    public String getDefaultFondo() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + "DownloadFondos";
        DefaultFondo = settings.getString(info, Integer.toString(R.drawable.bk_app1));

        return DefaultFondo;
    }

    /**
     * Stored under the same prefixed "DownloadFondos" key getDefaultFondo reads; the adapter
     * passes a Fondo's nameToSave here.
     */
    public void setDefaultFondo(String fondo) {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        DefaultFondo = fondo;
        SharedPreferences.Editor editor = settings.edit();
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + "DownloadFondos";
        editor.putString(info, DefaultFondo);
        editor.apply();
    }

    /**
     * This key has no prefix, so the flag is shared by every evaluateLanguage() value; it reads
     * true until setFirstTimeApp(false) is stored.
     */
    public boolean isFirstTimeApp() {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        firstTimeApp = settings.getBoolean(Globals.FIRST_TIME, true);

        return firstTimeApp;
    }

    public void setFirstTimeApp(boolean firstTimeApp) {
        SharedPreferences settings;
        settings = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        this.firstTimeApp = firstTimeApp;
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(Globals.FIRST_TIME, this.firstTimeApp);
        editor.apply();
    }

    /**
     * Stored per prefix, so each prefix keeps its own mode.
     */
    public void setDefaultPlayMode(String mode) {
        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        DefaultPlayMode = mode;
        SharedPreferences.Editor editor = pref.edit();
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.DEFAULT_PLAYMODE;

        editor.putString(info, mode);
        editor.apply();
    }

    /**
     * Falls back to Globals.SINGLE when no mode is stored for the current prefix.
     */
    public String getDefaultPlayMode() {
        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.DEFAULT_PLAYMODE;

        String playMode = pref.getString(info, Globals.SINGLE);
        if (playMode != null) {
            DefaultPlayMode = playMode;
        } else {
            DefaultPlayMode = Globals.SINGLE;
        }

        return DefaultPlayMode;
    }

    /**
     * Returns Globals.CANTADO when no type is stored for the current prefix.
     */
    public String getDefaultAudioType() {
        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.DEFAULT_AUDIO_TYPE;

        String audioType = pref.getString(info, null);
        if (audioType != null) {
            DefaultAudioType = audioType;
        } else {
            DefaultAudioType = Globals.CANTADO;
        }

        return DefaultAudioType;
    }

    public void setDefaultAudioType(String type) {

        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        DefaultAudioType = type;
        SharedPreferences.Editor editor = pref.edit();
        String info = UtilitiesSettings.getInstance(this.context).evaluateLanguage() + Globals.DEFAULT_AUDIO_TYPE;

        editor.putString(info, type);
        editor.apply();
    }

    /**
     * Unlike play mode and audio type, the main view key has no prefix, so one choice applies to
     * every prefix.
     */
    public void setDefaultMainView(String type) {
        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);
        DefaultMainView = type;
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Globals.DEFAULT_MAIN_VIEW, type);
        editor.apply();
    }

    /**
     * Defaults to Globals.VIEW_LIST when the key is absent.
     */
    public String getDefaultMainView() {
        SharedPreferences pref;
        pref = this.context.getSharedPreferences(Globals.PREFERENCE_NAME, Context.MODE_PRIVATE);

        String mainView = pref.getString(Globals.DEFAULT_MAIN_VIEW, null);
        if (mainView != null) {
            DefaultMainView = mainView;
        } else {
            DefaultMainView = Globals.VIEW_LIST;
        }

        return DefaultMainView;
    }
}
