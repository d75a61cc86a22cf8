/*
 * String constants shared across the app: key suffixes for SharedPreferences, which AppSettings
 * joins to the evaluateLanguage() prefix, and stored option values such as audio types, play modes
 * and main views. Renaming a key constant leaves values saved under the old text unread by the new
 * code.
 */
package com.talriFen.himnarioacesapp;

public class Globals {
    static final String SUPPORT_EMAIL = "soporte@help.example";

    static final String APP_TYPE = "HAC";
    /**
     * Name of the single preference file every AppSettings method opens.
     */
    static final String PREFERENCE_NAME = "HimnarioAppPreference";
    static final String UNBIND = "UNBIND";

    /**
     * Used unprefixed by isFirstTimeApp; changing this text makes the stored flag read as absent,
     * which returns true again.
     */
    static final String FIRST_TIME = "FirstTime4";
    static final String FB_INVITATION = "FB";
    static final String WEB_INVITATION = "web";
    static final String APP_INVITATION = "app";
    static final String ACT_INVITATION = "Activity";


    static final String QUALITY_ALTERNATIVE = "AcesImgsQuality";
    static final String QUALITY_NOTAS = "NotasQuality";

    //Audio Constants
    static final String AUDIO_READY = "AudioReady";
    static final String AUDIO_NEEDS_NET = "AudioInternetNeeded";
    static final String AUDIO_FINISH = "AudioFinish";
    static final String AUDIO_ERROR = "AudioError";

    //Receiver Constants
    static final String CANCELLED = "Cancelled";

    static final String CLOUD_MESSAGE = "CloudMessageCallback";

    //Connections
    static final String MOBIL = "MobileConnection";
    static final String HIMNO_MOBIL = "HimnoMobilConnection";

    static final String STORAGE_PERMISSION = "STORAGE_PERMISSION";

    //Audio types
    static final String INSTRUMENTAL = "Instrumental";

    /**
     * Default audio type returned by getDefaultAudioType when none is stored.
     */
    static final String CANTADO = "Cantado";

    static final String COLOR = "Color";

    static final String DEFAULT_PLAYMODE = "DefaultPlayMode";
    static final String DEFAULT_AUDIO_TYPE = "DefaultAudioType";
    static final String DEFAULT_MAIN_VIEW = "DefaultMainView";

    static final String FAVORITES = "FavoritesCSV";
    static final String PLAY_LIST = "PlayList";
    static final String QUALITY_CANTADO = "CantadoQuality";
    static final String QUALITY_INSTRUMENTAL = "InstrumentalQuality";
    /**
     * Used both as the local key suffix and as the type passed to CommonHimnarioSettings when a
     * location is handed over.
     */
    static final String CANTADO_STORAGE = "CantadoStorageLocation";
    static final String INSTRUMENTAL_STORAGE = "InstrumentalStorageLocation";
    static final String ALTERNATIVE_STORAGE = "AlternativeStorageLocation";
    static final String NOTAS_STORAGE = "NotasStorageLocation";
    static final String VIEW_BACKGROUND = "imagenFondo";
    /**
     * Default main view returned by getDefaultMainView when none is stored.
     */
    static final String VIEW_LIST = "listaCompleta";
    static final String NOTAS = "NotesImgs";

    static final String ALTERNATIVOS = "AlternateImgs";

    //Play modes
    static final String RANDOM = "Random";
    static final String SEQUENTIAL = "Sequential";
    /**
     * Default play mode returned by getDefaultPlayMode.
     */
    static final String SINGLE = "Single";
}
