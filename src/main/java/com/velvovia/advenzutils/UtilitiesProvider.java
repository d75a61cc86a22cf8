/*
 * Sends POST requests to a remote API for app settings, subscriptions and donations, then routes
 * the JSON replies that come back. Each request method first checks for a Wi-Fi or mobile
 * connection. It then builds a new DownloadProvider with this object as its callback, fills
 * PostParameter with the app key from string resources plus its own fields, and executes it
 * against GlobalUtilitiesVars.onlineApiServer with a method query. Replies arrive in
 * OnJsonDownloadCompleted, keyed by the Action string set on the request. Settings replies are
 * parsed and saved to files here, while the subscription and donation replies are passed to
 * listener.
 */
package com.velvovia.advenzutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sits between DownloadProvider and the caller: it is the downloader's ICallBacks and in turn
 * forwards chosen replies to its own ICallBacks listener.
 */
public class UtilitiesProvider implements ICallBacks {
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "UtilitiesProvider";
    @SuppressLint("StaticFieldLeak")
    private Context context;

    /**
     * Not set by the constructor; the caller assigns it after construction.
     */
    public ICallBacks listener;
    /**
     * Replaced on every request, so it refers only to the most recently started download.
     */
    private DownloadProvider downloader;

    public UtilitiesProvider(Context context) {
        this.context = context;
    }

    /**
     * When neither connection type is up, nothing is sent and no callback follows. APP_TYPE and
     * APP_AUTH are looked up by name at runtime, so the host app must define both string
     * resources; an unknown name gives identifier 0, and getString then throws
     * Resources.NotFoundException.
     */
    public void ConsultAppSettings(String hiddenIdsCSV) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "DownSettings";
            downloader.PostParameter.put("appType", context.getString(context.getResources().getIdentifier("APP_TYPE", "string", context.getPackageName())));
            downloader.PostParameter.put("hiddenIds", hiddenIdsCSV);
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("lang", UtilitiesSettings.getInstance(context).getDefaultLanguage());
            // If the package lookup fails, appVersion is simply left out and the request still
            // goes out.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                downloader.PostParameter.put("appVersion", pInfo.versionName);
            } catch (Exception ignored) {
            }
            // The Action "DownSettings" makes the reply go to ProcessAppSettings instead of to
            // listener.
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getAppSettings");
        }
    }

    /**
     * Sends the full subscription record, including active, orderId, price and currency, which
     * updateSubscription does not send.
     */
    void addNewSubscription(Subscriptions sub) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "addSubscription";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", sub.getUserIdentifier());
            downloader.PostParameter.put("token", sub.getSubToken());
            downloader.PostParameter.put("name", sub.getSubName());
            downloader.PostParameter.put("exp", sub.getExpDate());
            downloader.PostParameter.put("active", sub.getIsActive());
            downloader.PostParameter.put("package", sub.getAppPackage());
            downloader.PostParameter.put("orderId", sub.getOrderId());
            downloader.PostParameter.put("subType", sub.getSubType());
            downloader.PostParameter.put("price", sub.getPrice());
            downloader.PostParameter.put("currency", sub.getCurrency());
            downloader.PostParameter.put("deviceId", sub.getDeviceId());
            downloader.PostParameter.put("isManual", sub.getIsManual());
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=addSubscription");
        }
    }

    /**
     * Sends a subset of the fields addNewSubscription sends: no active, orderId, price or
     * currency.
     */
    void updateSubscription(Subscriptions sub) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "updateSubscription";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", sub.getUserIdentifier());
            downloader.PostParameter.put("token", sub.getSubToken());
            downloader.PostParameter.put("name", sub.getSubName());
            downloader.PostParameter.put("exp", sub.getExpDate());
            downloader.PostParameter.put("package", sub.getAppPackage());
            downloader.PostParameter.put("subType", sub.getSubType());
            downloader.PostParameter.put("deviceId", sub.getDeviceId());
            downloader.PostParameter.put("isManual", sub.getIsManual());
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=updateSubscription");
        }
    }

    /**
     * Only the user identifier and app key are posted; the answer reaches listener under Action
     * "isSubscribed".
     */
    void checkActiveSubscription(String uniqueId) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "isSubscribed";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", uniqueId);
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=isSubscribed");
        }
    }

    /**
     * Posts to method validateSingle, but the reply is tagged "isSingleValid" for the switch in
     * OnJsonDownloadCompleted.
     */
    void validateSingleDonation(String uniqueId) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "isSingleValid";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", uniqueId);
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=validateSingle");
        }
    }

    /**
     * productId is posted under the "lang" key, not under a key of its own.
     */
    void getActiveDonationIfExists(String uniqueId, String productId) {
        if (Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            downloader = new DownloadProvider();
            downloader.context = context;
            downloader.listener = this;
            downloader.Action = "getDonation";
            downloader.PostParameter.put("appKey", context.getString(context.getResources().getIdentifier("APP_AUTH", "string", context.getPackageName())));
            downloader.PostParameter.put("identifier", uniqueId);
            downloader.PostParameter.put("lang", productId);
            downloader.execute(GlobalUtilitiesVars.onlineApiServer + "/methods/?method=getActiveDonation");
        }
    }

    @Override
    public void OnMediaConsultCompleted(String ResultXml) {

    }

    /**
     * Only these five actions reach listener, so listener must be set before any of those requests
     * completes. "DownSettings" is handled here, and any other action is dropped.
     */
    @Override
    public void OnJsonDownloadCompleted(String Json, String Action) {
        // A null Action throws NullPointerException from this string switch.
        switch (Action) {
            case "isSubscribed":
            case "isSingleValid":
            case "addSubscription":
            case "updateSubscription":
            case "getDonation":
                listener.OnJsonDownloadCompleted(Json, Action);
                break;
            case "DownSettings":
                ProcessAppSettings(Json);
                break;
            default:
                break;
        }
    }


    @Override
    public void OnElementSelected(Integer folderId) {

    }

    @Override
    public void OnElementUnselected(Integer folderId) {

    }

    @Override
    public void OnDialogContinue(String action, ArrayList<String> selectedData) {

    }

    /**
     * Each loop pass overwrites mickeCastAd, so only the last array element is shown. For a
     * three-element array, the third ad is passed on. For an empty array, null is passed.
     */
    private void ProcessMickeCastAd(String remoteMickecastAd) {
        try {
            if (Utilities.isJSONValid(remoteMickecastAd)) {
                JSONArray jsonArray = new JSONArray(remoteMickecastAd);
                MickeCastAd mickeCastAd = null;
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject arrayItem = jsonArray.getJSONObject(k);
                    mickeCastAd = new Gson().fromJson(arrayItem.toString(), MickeCastAd.class);
                }

                // The hosting context is expected to expose showMickeCastAd; it is looked up by reflection.
                if (context != null) {
                    // getMethod finds only public methods, inherited ones included. If the context
                    // class lacks showMickeCastAd, NoSuchMethodException goes to the catch below
                    // and is reported, and no ad is shown.
                    Method method = context.getClass().getMethod("showMickeCastAd", MickeCastAd.class);
                    method.invoke(context, mickeCastAd);
                }
            }
        } catch (Exception e) {
            // The raw JSON is attached to the report so the payload that failed can be inspected.
            FirebaseCrashlytics.getInstance().setCustomKey("FailedMickeAd", "JSON: " + remoteMickecastAd + " | " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores the banner payload unparsed, replacing any earlier bannerMickecast.json in the app's
     * internal files directory.
     */
    private void ProcessBannerMickecastAd(String remoteBannerMickecastAd) {
        try {
            if (Utilities.isJSONValid(remoteBannerMickecastAd)) {
                FileOutputStream fOutput = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/bannerMickecast.json", false);
                fOutput.write(remoteBannerMickecastAd.getBytes());
                fOutput.flush();
                fOutput.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("processBannerMickeCast", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ads are handled before the settings are saved. A null ad field makes equals throw inside the
     * try, so the catch records it and appSettings.json is not written.
     */
    private void ProcessAppSettings(String Json) {
        try {
            if (Utilities.isJSONValid(Json)) {
                Gson gson = new Gson();
                LocalAppSettings appSettings = gson.fromJson(Json, LocalAppSettings.class);
                // An empty string or "[]" means there are no ads, so the matching handler is
                // skipped.
                if (!appSettings.getRemoteBannerMickecastAds().equals("") && !appSettings.getRemoteBannerMickecastAds().equals("[]"))
                    ProcessBannerMickecastAd(appSettings.getRemoteBannerMickecastAds());
                if (!appSettings.getRemoteMickecastAds().equals("") && !appSettings.getRemoteMickecastAds().equals("[]"))
                    ProcessMickeCastAd(appSettings.getRemoteMickecastAds());
                // Cleared after the ads are handled so that the saved appSettings.json never holds
                // the ad payloads; those live only in bannerMickecast.json or in the shown ad.
                appSettings.setRemoteMickecastAds("");
                appSettings.setRemoteBannerMickecastAds("");
                FileOutputStream fOutput = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/appSettings.json", false);
                fOutput.write(gson.toJson(appSettings).getBytes());
                fOutput.flush();
                fOutput.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("errorProcessAppSettings", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
