/*
 * Stores app preferences in SharedPreferences through one lazily created, process-wide instance:
 * subscription state and expiry, language, last version, hidden ids, ad click times and the user
 * id. Most getters read the store on every call and cache the value in a field. Setters update the
 * field and write with apply. The user id and its manual flag use a separate "PREF_UNIQUE_ID"
 * store. validateIsActiveSubscription combines the stored subscription, the LocalAppSettings
 * flags, an in-memory banner flag and a stored interstitial date into one yes/no answer.
 */
package com.velvovia.advenzutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class UtilitiesSettings {
    /**
     * Created on the first getInstance call; the Context of that first call is kept for the life
     * of the process.
     */
    private static UtilitiesSettings ourInstance;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private boolean activeSubscription;
    private long LastConsultedAdDate;
    private long SubscriptionExpDate;
    private String DefaultLanguage;
    private String lastVersion;
    private String HiddenIdsCSV = "";
    private long LastTimeInterstitialClicked;
    /**
     * Static and never persisted, so it resets to false whenever the process restarts.
     */
    private static boolean isBannerClicked;
    private boolean useSysLang;
    private String userId;
    private boolean isManualUserId;

    public UtilitiesSettings(Context context) {
        this.context = context;
    }

    /**
     * A Context passed on later calls is ignored once the instance exists.
     */
    public static UtilitiesSettings getInstance(Context context) {
        if (ourInstance == null) ourInstance = new UtilitiesSettings(context);
        return ourInstance;
    }

    /**
     * Checks in order: stored subscription, then removeAds, then rewardAds; the first one that
     * holds returns true. Without rewardAds the result is false.
     */
    public boolean validateIsActiveSubscription() {
        activeSubscription = isActiveSubscription();
        if (activeSubscription) {
            return true;
        } else if (LocalAppSettings.getInstance(context).doRemoveAds()) {
            return true;
        } else if (LocalAppSettings.getInstance(context).doRewardAds()) {
            // A banner click in this process grants the reward without the date check.
            if (isIsBannerClicked()) return true;
            Calendar adDate = Calendar.getInstance();
            adDate.setTime(getLastTimeInterstitialClicked());

            Log.d("AdsCalSaved", Integer.toString(adDate.get(Calendar.DAY_OF_YEAR)));
            Log.d("AdsCalLocal", Integer.toString(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));

            // GlobalUtilitiesVars.googleDate, when set, replaces the device clock as the reference
            // day.
            if (GlobalUtilitiesVars.googleDate != null) {

                Log.d("AdsCalGoogle", Integer.toString(GlobalUtilitiesVars.googleDate.get(Calendar.DAY_OF_YEAR)));
                // True only when the stored click time falls in the reference year on a later day
                // of the year. For example, a stored day 151 with reference day 150 gives true,
                // and on day 151 it gives false. With nothing stored, -1 ms gives a year long
                // past, so the result is false.
                return (adDate.get(Calendar.YEAR) == GlobalUtilitiesVars.googleDate.get(Calendar.YEAR)) && (adDate.get(Calendar.DAY_OF_YEAR) > GlobalUtilitiesVars.googleDate.get(Calendar.DAY_OF_YEAR));

            } else {

                return !(adDate.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) && (adDate.get(Calendar.DAY_OF_YEAR) > Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

            }
        }
        return false;
    }

    /**
     * An expired date clears the stored flag before it is read back, so the result is false from
     * then on. With no stored expiry, the default of -1 is always in the past, so the flag stays
     * false until setSubscriptionExpDate stores a later time.
     */
    public boolean isActiveSubscription() {
        Date currentDate = Calendar.getInstance().getTime();
        if (currentDate.getTime() > getSubscriptionExpDate().getTime())
            setActiveSubscription(false);
        SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
        activeSubscription = prefs.getBoolean("ActiveSub", false);
        return activeSubscription;
    }

    public void setActiveSubscription(boolean activeSubscription) {
        this.activeSubscription = activeSubscription;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putBoolean("ActiveSub", this.activeSubscription);
        editor.apply();
    }

    /**
     * Falls back to "es" when no language has been stored.
     */
    public String getDefaultLanguage() {
        SharedPreferences prefs = this.context.getSharedPreferences("HimnarioAppPreference", 0);
        String name = prefs.getString("DefaultLanguaje", null);
        if (name != null)
            DefaultLanguage = name;
        else
            DefaultLanguage = "es";

        return DefaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        DefaultLanguage = defaultLanguage;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putString("DefaultLanguaje", defaultLanguage);
        editor.apply();
    }

    /**
     * The default is this time yesterday. On 1 January, day 0 rolls back to the last day of the
     * previous year because Calendar is lenient by default.
     */
    public Date getLastConsultedAdDate() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
            Calendar adDate = Calendar.getInstance();
            adDate.set(Calendar.DAY_OF_YEAR, adDate.get(Calendar.DAY_OF_YEAR) - 1);
            // The stored value replaces the calendar's time entirely; the default from the line
            // above is used only when the key is absent.
            adDate.setTime(new Date(prefs.getLong("LastDateConsultedAD", adDate.getTimeInMillis())));
            return adDate.getTime();
        } catch (Exception e) {
            Calendar adDate = Calendar.getInstance();
            adDate.set(Calendar.DAY_OF_YEAR, adDate.get(Calendar.DAY_OF_YEAR) - 1);
            return adDate.getTime();
        }
    }

    public void setLastConsultedAdDate(Date lastConsultedAdDate) {
        LastConsultedAdDate = lastConsultedAdDate.getTime();
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putLong("LastDateConsultedAD", LastConsultedAdDate);
        editor.apply();
    }

    public void setSubscriptionExpDate(Date exp) {
        SubscriptionExpDate = exp.getTime();
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putLong("SubsExp", SubscriptionExpDate);
        editor.apply();
    }

    /**
     * An absent key gives -1 ms, one millisecond before the epoch. A value stored under this key
     * with another type makes getLong throw ClassCastException, and the catch returns the epoch.
     */
    public Date getSubscriptionExpDate() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
            Calendar adDate = Calendar.getInstance();
            adDate.setTime(new Date(prefs.getLong("SubsExp", -1)));
            return adDate.getTime();
        } catch (Exception e) {
            Calendar adDate = Calendar.getInstance();
            adDate.setTime(new Date(0));
            return adDate.getTime();
        }
    }

    /**
     * Turns "es" into an empty prefix and any other language into itself. For example, hidden ids
     * are keyed "HiddenIdsByUser" for "es" and "enHiddenIdsByUser" for "en".
     */
    public String evaluateLanguage() {
        return (!getDefaultLanguage().equals("es") ? getDefaultLanguage() : "");
    }

    /**
     * Uses the raw language as its prefix, so "es" gives "esLastVersion", unlike the
     * evaluateLanguage prefix used for hidden ids. Defaults to "0".
     */
    public String getLastVersion() {
        SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
        lastVersion = prefs.getString(getDefaultLanguage() + "LastVersion", "0");
        return lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putString(getDefaultLanguage() + "LastVersion", this.lastVersion);
        editor.apply();
    }

    /**
     * Each language keeps its own list. Changing the default language changes which list is read,
     * and an empty string is returned when none is stored.
     */
    public String getHiddenIdsCSV() {
        SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
        HiddenIdsCSV = prefs.getString(evaluateLanguage() + "HiddenIdsByUser", "");
        return HiddenIdsCSV;
    }

    public void setHiddenIdsCSV(String hiddenIdsCSV) {
        HiddenIdsCSV = hiddenIdsCSV;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putString(evaluateLanguage() + "HiddenIdsByUser", HiddenIdsCSV);
        editor.apply();
    }


    /**
     * Shares the defaults of getSubscriptionExpDate: -1 ms when the key is absent, the epoch when
     * the read throws.
     */
    public Date getLastTimeInterstitialClicked() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
            Calendar adDate = Calendar.getInstance();
            adDate.setTime(new Date(prefs.getLong("IntersCLicked", -1)));
            return adDate.getTime();
        } catch (Exception e) {
            Calendar adDate = Calendar.getInstance();
            adDate.setTime(new Date(0));
            return adDate.getTime();
        }
    }

    /**
     * Takes epoch milliseconds, which validateIsActiveSubscription reads back as a date.
     */
    public void setLastTimeInterstitialClicked(long lastTimeInterstitialClicked) {
        LastTimeInterstitialClicked = lastTimeInterstitialClicked;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putLong("IntersCLicked", LastTimeInterstitialClicked);
        editor.apply();
    }

    public static boolean isIsBannerClicked() {
        return isBannerClicked;
    }

    public static void setIsBannerClicked(boolean isBannerClicked) {
        UtilitiesSettings.isBannerClicked = isBannerClicked;
    }

    public void setUseSysLang(boolean useSysLang) {
        this.useSysLang = useSysLang;
        SharedPreferences.Editor editor = context.getSharedPreferences("HimnarioAppPreference", 0).edit();
        editor.putBoolean("SYS_LANG", this.useSysLang);
        editor.apply();
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public boolean getUseSysLang() {
        SharedPreferences prefs = context.getSharedPreferences("HimnarioAppPreference", 0);
        useSysLang = prefs.getBoolean("SYS_LANG", true);
        return useSysLang;
    }

    /**
     * Kept in the separate "PREF_UNIQUE_ID" store. Returns an empty string until setUserId runs.
     */
    public String getUserId() {
        SharedPreferences prefs = context.getSharedPreferences("PREF_UNIQUE_ID", 0);
        userId = prefs.getString("PREF_UNIQUE_ID", "");
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SharedPreferences.Editor editor = context.getSharedPreferences("PREF_UNIQUE_ID", 0).edit();
        editor.putString("PREF_UNIQUE_ID", this.userId);
        editor.apply();
    }

    public boolean isManualUserId() {
        SharedPreferences prefs = context.getSharedPreferences("PREF_UNIQUE_ID", 0);
        isManualUserId = prefs.getBoolean("ManualUser", false);
        return isManualUserId;
    }

    public void setManualUserId(boolean manualUserId) {
        isManualUserId = manualUserId;
        SharedPreferences.Editor editor = context.getSharedPreferences("PREF_UNIQUE_ID", 0).edit();
        editor.putBoolean("ManualUser", isManualUserId);
        editor.apply();
    }
}
