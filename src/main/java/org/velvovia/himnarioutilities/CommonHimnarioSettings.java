/*
 * Stores and reads the hymnal app's display and storage settings in two SharedPreferences files:
 * "HimnariosUtilitiesPreference" and the file named by GlobalsHimnarios.VIEWER_PREFERENCE. Each
 * getter re-reads its key, caches the value in the matching field, applies a fallback when the key
 * is missing, and returns it. Each setter updates the field and writes the key with apply(), so
 * later reads in the same process see the new value at once. Many keys are prefixed with
 * UtilitiesSettings.evaluateLanguage(), which keeps a separate value per language, while others
 * are shared by all languages. The main storage path getter fills a missing value through
 * processDefaultStorageWhenEmpty and then makes sure the directory exists.
 */
package org.velvovia.himnarioutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.velvovia.advenzutils.StorageProvider;
import com.velvovia.advenzutils.UtilitiesSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;

public class CommonHimnarioSettings {

    /**
     * Every preferences lookup goes through this Context, so it is held for as long as the
     * instance lives.
     */
    private Context context;

    /**
     * These fields only cache the value last read or written. The getters reload from preferences
     * every time, so the stored preferences, not the fields, are the source of truth.
     */
    private String DefaultStorageLocation;
    private int DefaultTextSize;
    private int DefaultTextColor;
    private int DefaultKaraokeColor;
    private String DefaultHimnarioType;
    private String DefaultViewerType;
    private int DefaultBackgroundColor;
    private int DefaultBorderColor;
    private String DefaultAnimation;
    private String DefaultReadMode;
    private String DefaultTextSlideMode;
    private String DefaultImagenesFondoStorageLocation;
    private String DefaultImagenesAppStorageLocation;
    private boolean activeTextShadow;
    private boolean isAutomaticSlideOn;
    private boolean isKareokeOn;
    private String DefaultBackgroundType;
    private String DefaultFondo;
    private String DefaultQuality;



    private static CommonHimnarioSettings ourInstance;

    /**
     * Creates the instance lazily on the first call. Later calls return that same instance and
     * ignore their own Context argument, so every later lookup uses the first caller's Context.
     */
    public static CommonHimnarioSettings getInstance(Context context) {
        if (ourInstance == null){
            ourInstance = new CommonHimnarioSettings(context);
        }
        return ourInstance;
    }

    /**
     * Public, so callers can also build separate instances. Because they read the same preference
     * files, their values agree with the singleton's.
     */
    public CommonHimnarioSettings(Context context) {
        this.context = context;

    }

    /**
     * The key is the language prefix plus suffix, for example language "es" with suffix "Storage"
     * gives "esStorage". An empty result triggers processDefaultStorageWhenEmpty, and the key is
     * then read again. If no external location was found, the value stays "" and is returned as
     * is.
     */
    public String getDefaultStorageLocation(String suffix) {
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        DefaultStorageLocation = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+suffix,"");
        if (DefaultStorageLocation.equals("")){
            // The re-read is what picks up the path saved by processDefaultStorageWhenEmpty.
            // apply() updates the in-memory preferences at once, so the second getString already
            // sees it.
            processDefaultStorageWhenEmpty(suffix);
            DefaultStorageLocation = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+suffix,"");
        }

        // Creates the directory on every call so callers can write into the returned path straight
        // away. mkdirs() returning false is not checked. Only a thrown exception reaches the catch
        // block.
        try {
            File dir = new File(DefaultStorageLocation);
            if (!dir.exists()){
                dir.mkdirs();
            }
        } catch(Exception e){
            // Failures are reported to Crashlytics with the path as a custom key rather than
            // rethrown, so the caller still gets the stored path.
            FirebaseCrashlytics.getInstance().setCustomKey("FAIL_DIR", "Failed creating dir: " + DefaultStorageLocation);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return DefaultStorageLocation;
    }

    /**
     * The suffix must match the one passed to getDefaultStorageLocation, because both build the
     * key as language plus suffix. apply() writes to disk asynchronously but is visible to readers
     * immediately.
     */
    public void setDefaultStorageLocation(String defaultStorageLocation,String suffix) {
        DefaultStorageLocation = defaultStorageLocation;

        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+suffix,DefaultStorageLocation);
        editor.apply();

    }

    /**
     * This uses the same language plus suffix key scheme and the same preference file as the
     * storage location. A caller must pass a suffix that differs from the storage one, or the two
     * settings share a key. The fallback is "HQ".
     */
    public String getDefaultQuality(String suffix) {
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        DefaultQuality = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+suffix,"HQ");
        return DefaultQuality;
    }

    public void setDefaultQuality(String defaultQuality,String suffix) {
        DefaultQuality = defaultQuality;

        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+suffix,DefaultQuality);
        editor.apply();

    }

    /**
     * There is no fallback here: the method returns "" when nothing was saved for the current
     * language under "FondosStorageLocation".
     */
    public String getDefaultImagenesFondoStorageLocation() {
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        DefaultImagenesFondoStorageLocation = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"FondosStorageLocation","");
        return DefaultImagenesFondoStorageLocation;
    }

    public void setDefaultImagenesFondoStorageLocation(String defaultImagenesStorageLocation) {
        DefaultImagenesFondoStorageLocation = defaultImagenesStorageLocation;
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"FondosStorageLocation",DefaultImagenesFondoStorageLocation);
        editor.apply();
    }

    /**
     * Like the background-images location, this returns "" when nothing was saved for the current
     * language.
     */
    public String getDefaultImagenesAppStorageLocation() {
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        DefaultImagenesAppStorageLocation = prefs.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"AppStorageLocation","");
        return DefaultImagenesAppStorageLocation;
    }

    public void setDefaultImagenesAppStorageLocation(String defaultImagenesAppStorageLocation) {
        DefaultImagenesAppStorageLocation = defaultImagenesAppStorageLocation;
        SharedPreferences prefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"AppStorageLocation",DefaultImagenesAppStorageLocation);
        editor.apply();
    }

    /**
     * The text size is one value for all languages, kept in the viewer preference file, with a
     * fallback of 50.
     */
    public int getDefaultTextSize() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        DefaultTextSize = himnariosPrefs.getInt("DefaultTextSize",50);
        return DefaultTextSize;
    }

    public void setDefaultTextSize(int defaultTextSize) {
        this.DefaultTextSize = defaultTextSize;
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putInt("DefaultTextSize",DefaultTextSize);
        editor.apply();

    }

    /**
     * The shadow flag is shared by all languages. isActiveTextShadow reads it back with a fallback
     * of true.
     */
    public void setActiveTextShadow(boolean activeTextShadow) {
        this.activeTextShadow = activeTextShadow;
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putBoolean("ActiveShadow",this.activeTextShadow);
        editor.apply();
    }

    public boolean isActiveTextShadow() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        activeTextShadow = himnariosPrefs.getBoolean("ActiveShadow",true);
        return activeTextShadow;
    }

    /**
     * This flag lives in the utilities preference file, not the viewer one, and is shared by all
     * languages. It is read back with a fallback of true.
     */
    public void setAutomaticSlideOn(boolean activeAutmaticSlide) {
        isAutomaticSlideOn = activeAutmaticSlide;
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putBoolean("ActiveAutomaticSlide",isAutomaticSlideOn);
        editor.apply();
    }

    public boolean isAutomaticSlideOn() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        isAutomaticSlideOn = himnariosPrefs.getBoolean("ActiveAutomaticSlide",true);

        return isAutomaticSlideOn;
    }

    /**
     * The flag is stored under "ActiveKareoke" in the utilities preference file. isKareokeOn falls
     * back to true when the key is missing.
     */
    public void setKareokeOn(boolean activeKareoke) {
        isKareokeOn = activeKareoke;
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putBoolean("ActiveKareoke",isKareokeOn);
        editor.apply();
    }

    public boolean isKareokeOn() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        isKareokeOn = himnariosPrefs.getBoolean("ActiveKareoke",true);
        return isKareokeOn;
    }

    /**
     * The karaoke color is kept per language in the utilities preference file, while the text
     * color is kept in the viewer file. The fallback is Color.YELLOW.
     */
    public int getDefaultKaraokeColor() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        DefaultKaraokeColor = himnariosPrefs.getInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultKareokeColor",Color.YELLOW);
        return DefaultKaraokeColor;
    }

    public void setDefaultKaraokeColor(int defaultKaraokeColor) {
        DefaultKaraokeColor = defaultKaraokeColor;
        SharedPreferences himnariosPrefs = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultKareokeColor",DefaultKaraokeColor);
        editor.apply();
    }

    /**
     * The text color is kept per language in the viewer preference file, with a fallback of
     * Color.WHITE.
     */
    public int getDefaultTextColor() {
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        DefaultTextColor = himnariosPrefs.getInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultTextColor",Color.WHITE);
        return DefaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        DefaultTextColor = defaultTextColor;
        SharedPreferences himnariosPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = himnariosPrefs.edit();
        editor.putInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultTextColor",DefaultTextColor);
        editor.apply();
    }

    /**
     * Reading with a null default tells an unset key apart from a stored one. Any stored string,
     * including "", is returned unchanged, and only a missing key yields "MickeCastImgs".
     */
    public String getDefaultHimnarioType() {
        SharedPreferences themePref = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        String type = themePref.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultHimnoType",null);
        if (type != null){
            DefaultHimnarioType = type;
        }  else {
            DefaultHimnarioType = "MickeCastImgs";
        }
        return DefaultHimnarioType;
    }

    public void setDefaultHimnarioType(String defaultHimnarioType) {
        DefaultHimnarioType = defaultHimnarioType;
        SharedPreferences themePref = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = themePref.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultHimnoType",DefaultHimnarioType);
        editor.apply();
    }

    /**
     * Same null-check pattern as the hymnal type, kept per language. A missing key yields
     * "MickecastViewer".
     */
    public String getDefaultViewerType() {
        SharedPreferences themePref = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        String viewType = themePref.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultViewType",null);
        if (viewType != null){
            DefaultViewerType = viewType;
        }  else {
            DefaultViewerType = "MickecastViewer";
        }
        return DefaultViewerType;
    }

    public void setDefaultViewerType(String defaultViewerType) {
        DefaultViewerType = defaultViewerType;

        SharedPreferences themePref = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = themePref.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultViewType",DefaultViewerType);
        editor.apply();

    }

    /**
     * Kept per language in the viewer file. Both the background and border colors fall back to
     * Color.BLACK.
     */
    public int getDefaultBackgroundColor() {
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        DefaultBackgroundColor = theme.getInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultBackgroundColor", Color.BLACK);
        return DefaultBackgroundColor;
    }

    public void setDefaultBackgroundColor(int defaultBackgroundColor) {
        DefaultBackgroundColor = defaultBackgroundColor;
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme.edit();
        editor.putInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultBackgroundColor",DefaultBackgroundColor);
        editor.apply();
    }

    public int getDefaultBorderColor() {
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        DefaultBorderColor = theme.getInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultBorderColor",Color.BLACK);
        return DefaultBorderColor;
    }

    public void setDefaultBorderColor(int defaultBorderColor) {
        DefaultBorderColor = defaultBorderColor;
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme.edit();
        editor.putInt(UtilitiesSettings.getInstance(context).evaluateLanguage()+"DefaultBorderColor",DefaultBorderColor);
        editor.apply();
    }

    /**
     * Kept per language, with a fallback of "SlideAnimationType".
     */
    public String getDefaultAnimation() {

        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        DefaultAnimation = theme.getString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"AnimationType","SlideAnimationType");
        return DefaultAnimation;
    }

    public void setDefaultAnimation(String defaultAnimation) {
        DefaultAnimation = defaultAnimation;
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme.edit();
        editor.putString(UtilitiesSettings.getInstance(context).evaluateLanguage()+"AnimationType",DefaultAnimation);
        editor.apply();
    }

    /**
     * Not language-prefixed, so one read mode applies to every language. A missing key yields
     * "Horizontal".
     */
    public String getDefaultReadMode() {

        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        String readMode = theme.getString("DefaultReadMode",null);
        if (readMode != null){
            DefaultReadMode = readMode;
        }  else {
            DefaultReadMode = "Horizontal";
        }
        return DefaultReadMode;
    }

    public void setDefaultReadMode(String ReadMode) {
        DefaultReadMode = ReadMode;
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme.edit();
        editor.putString("DefaultReadMode",DefaultReadMode);
        editor.apply();
    }

    /**
     * Uses its own key, separate from the read mode, but has the same "Horizontal" fallback and no
     * language prefix.
     */
    public String getDefaultTextSlideMode() {

        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        String textSlideMode = theme.getString("DefaultTextSlideMode",null);
        if (textSlideMode != null){
            DefaultTextSlideMode = textSlideMode;
        }  else {
            DefaultTextSlideMode = "Horizontal";
        }
        return DefaultTextSlideMode;
    }

    public void setDefaultTextSlideMode(String TextSlideMode) {
        DefaultTextSlideMode = TextSlideMode;
        SharedPreferences theme = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = theme.edit();
        editor.putString("DefaultTextSlideMode",DefaultTextSlideMode);
        editor.apply();
    }

    /**
     * Shared by all languages. A missing "FondoType" key yields "Image".
     */
    public String getDefaultBackgroundType() {
        SharedPreferences appPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        String fondoType = appPrefs.getString("FondoType",null);
        if (fondoType != null){
            DefaultBackgroundType = fondoType;
        }  else {
            DefaultBackgroundType="Image";
        }
        return DefaultBackgroundType;
    }

    public void setDefaultBackgroundType(String defaultBackgroundType) {
        DefaultBackgroundType = defaultBackgroundType;
        SharedPreferences appPrefs = context.getSharedPreferences(GlobalsHimnarios.VIEWER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorApps = appPrefs.edit();
        editorApps.putString("FondoType",defaultBackgroundType);
        editorApps.apply();
    }

    /**
     * Reads the key again and acts only when it is still empty, so a path already saved is never
     * replaced. The chosen path is saved through setDefaultStorageLocation, which also updates the
     * cached field.
     */
    public void processDefaultStorageWhenEmpty(String suffix) {
        DefaultStorageLocation = context.getSharedPreferences("HimnariosUtilitiesPreference", Context.MODE_PRIVATE).getString(UtilitiesSettings.getInstance(context).evaluateLanguage() + suffix, "");
        if (DefaultStorageLocation.equals("")) {
            StorageProvider storage = new StorageProvider(context);
            ArrayList<String> values = storage.GetStorageLocations();
            for (int i = 0;i < values.size(); i++){
                // Each entry is "label~path"; the first external location becomes the default
                String[] separatedValues = values.get(i).split("~");
                // Labels are matched with a case-sensitive contains, and the first match in list
                // order wins. For example, "SD Externa~/mnt/sd" saves "/mnt/sd". If no label
                // matches, nothing is saved and the key stays empty.
                if (separatedValues[0].contains("Externa")){
                    setDefaultStorageLocation(separatedValues[1],suffix);
                    return;
                }
            }
        }
    }
}
