/*
 * Runs banner and interstitial ads for whichever Activity last called getInstance, finding its
 * views at runtime by resource name rather than through R fields. Online, ResetBanner swaps in a
 * fresh AdMob banner and loads it; offline, or when that load fails, processOfflineBanners shows
 * an in-house banner picked from bundled and stored JSON ads. The activity, the instance, the
 * loading flag and both counters are static and shared across activities, so getInstance must run
 * before any static method, since they all reach callingActivity. Most paths check for an active
 * subscription first and then only hide the ad containers.
 */
package com.velvovia.advenzutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;

public class AdsProvider {
    /**
     * Set true only by hideAllAdContainers and cleared after a banner load, a failure or an
     * offline fill; evaluateRefreshAds does nothing while it is false.
     */
    public static boolean isAdClosed = false;
    /**
     * True while an AdMob banner request is in flight; ResetBanner starts a new request only when
     * it is false, and each listener outcome and the fallback branch clear it.
     */
    public static boolean loadingAd = false;
    /**
     * Replaced on every getInstance call, so the static helpers act on the instance built for the
     * most recent activity.
     */
    private static AdsProvider ourInstance;
    /**
     * Static and overwritten by each new instance; every view lookup and static method goes
     * through it, so it must be set before they run.
     */
    private static Activity callingActivity;
    /**
     * Simple class name of the activity that started the last banner request; onAdLoaded compares
     * it with the current activity to discard ads that arrive after the user moved on.
     */
    private static String previousActivityLoadedAd = "";
    /**
     * Counts evaluateRefreshAds calls; the banner is rebuilt when it exceeds BANNER_INTERVAL, so
     * with 4 it climbs 0 to 5 and the sixth call after a reset rebuilds.
     */
    public static int bannerCount = 0;
    /**
     * Starts at 2, so with an interval of 4 the first real show attempt comes on the third call (2
     * to 3, 3 to 4, then 4 >= 4).
     */
    public static int interstitialCount = 2;

    /**
     * Public and mutable, so callers can retune how often banners refresh and interstitials
     * appear.
     */
    public static int BANNER_INTERVAL = 4;
    public static int INTERSTITIAL_INTERVAL = 4;

    private AdView mAdView;
    /**
     * Static, so one interstitial and its listener outlive the activity that created them; the
     * listener reaches the current activity through callingActivity.
     */
    private static InterstitialAd mInterstitialAd;


    private RelativeLayout mainAdsContainer;
    private LinearLayout audioProgressHolder;
    private LinearLayout mickeCastBanner;
    /**
     * The in-house ad last picked; the click listener reads this field when clicked, not when
     * attached, so a later pick changes what a click opens.
     */
    private MickeCastAd loadedBannerAd;

    private static final String TAG = "AdsProvider";

    /**
     * Never returns a cached object: each call builds a new instance bound to the given activity
     * and reruns view lookup and banner setup.
     */
    public static AdsProvider getInstance(Activity activity) {
        ourInstance = new AdsProvider(activity);
        return ourInstance;
    }

    private AdsProvider(Activity activity) {
        callingActivity = activity;
        // Set before reInitAds, whose hideAllAdContainers works through the shared instance.
        ourInstance = this;
        reInitAds();
    }

    /**
     * Caches the ad border, the in-house banner and the audio holder by their id names, which the
     * host layouts must define, then rebuilds the banner.
     */
    public void reInitAds() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        mainAdsContainer = (RelativeLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
        mickeCastBanner = (LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("bannerMickeCast", "id", callingActivity.getPackageName()));
        audioProgressHolder = (LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("audioPlayHolder", "id", callingActivity.getPackageName()));
        ResetBanner();
    }

    /**
     * Chooses one of three paths: no connection shows the in-house banner, a connection with no
     * request in flight loads a new AdMob banner, and a request already in flight hides
     * everything.
     */
    private void ResetBanner() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        if (!Utilities.getInstance(callingActivity.getApplicationContext()).IsWifiConnected() && !Utilities.getInstance(callingActivity.getApplicationContext()).IsMobileConnected()) {
            processOfflineBanners();
        } else if (!loadingAd) {
            // Recorded before the request so onAdLoaded can tell whether the activity changed
            // while the ad was loading.
            previousActivityLoadedAd = callingActivity.getClass().getSimpleName();
            AdView adView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
            // Takes the unit id from the banner_ad_unit_id string when the layout did not set one,
            // because it is copied onto the replacement view below.
            if(adView.getAdUnitId() == null){
                adView.setAdUnitId(callingActivity.getString(callingActivity.getResources().getIdentifier("banner_ad_unit_id","string",callingActivity.getPackageName())));
            }
            // The layout view is replaced by a fresh SMART_BANNER AdView in the same
            // RelativeLayout with the same params and id, so the lookup further down returns the
            // replacement and the old view is destroyed.
            RelativeLayout parent = (RelativeLayout)adView.getParent();
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            parent.removeView(adView);
            AdView newAdView = new AdView(callingActivity.getApplicationContext());
            newAdView.setAdSize(AdSize.SMART_BANNER);
            newAdView.setAdUnitId(adView.getAdUnitId());
            adView.destroy();
            newAdView.setId(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
            parent.addView(newAdView,params);

            // Both banners and their container stay hidden while loading; onAdLoaded decides what
            // becomes visible.
            mickeCastBanner.setVisibility(View.GONE);
            mainAdsContainer.setVisibility(View.GONE);
            //Start setting Admob
            mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
            // The replacement already carries the copied unit id, so this only covers a view still
            // without one.
            if(mAdView.getAdUnitId() == null){
                mAdView.setAdUnitId(callingActivity.getString(callingActivity.getResources().getIdentifier("banner_ad_unit_id","string",callingActivity.getPackageName())));
            }
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            loadingAd = true;
            mAdView.setVisibility(View.GONE);
            // With no banner showing yet, the audio holder is pinned to the bottom of its parent.
            if (audioProgressHolder != null){
                RelativeLayout.LayoutParams paramsWithMargins = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                paramsWithMargins.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                audioProgressHolder.setLayoutParams(paramsWithMargins);
            }

            //start interstitial
            if (mInterstitialAd == null){
                mInterstitialAd = new InterstitialAd(callingActivity.getApplicationContext());
                if(mInterstitialAd.getAdUnitId() == null){
                    mInterstitialAd.setAdUnitId(callingActivity.getString(callingActivity.getResources().getIdentifier("interstitial_ad_unit_id","string",callingActivity.getPackageName())));
                }
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // show muted the music stream, so closing restores it and preloads the
                        // next ad for the next AttemptToShowInterstitial.
                        unMuteSound();
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load also restores sound; a new request is made only on a later
                        // ResetBanner that finds nothing loaded.
                        unMuteSound();
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG,"Interstitial clicked");
                        // Store the click time pushed one day ahead
                        Calendar calLimit = Calendar.getInstance();
                        // When googleDate is set it is advanced one day in place and used as the
                        // base, so each click moves the shared date a further day; otherwise the
                        // device clock plus one day is used.
                        if(GlobalUtilitiesVars.googleDate != null){
                            GlobalUtilitiesVars.googleDate.add(Calendar.DAY_OF_YEAR, 1);
                            calLimit.setTime(GlobalUtilitiesVars.googleDate.getTime());
                        }else{
                            calLimit.add(Calendar.DAY_OF_YEAR, 1);
                        }

                        UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).setLastTimeInterstitialClicked(calLimit.getTimeInMillis());
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG,"Interstitial opened");
                        super.onAdOpened();
                    }


                });
                if (!mInterstitialAd.isLoaded()){
                    requestNewInterstitial();
                }
            }else{
                if (!mInterstitialAd.isLoaded()){
                    requestNewInterstitial();
                }
            }

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed AdMob banner falls back to the in-house banner and clears loadingAd
                    // so the next ResetBanner can try again.
                    Log.d(TAG,"Failed loading ad:"+loadAdError.getMessage());
                    mAdView.setBackgroundColor(Color.TRANSPARENT);
                    processOfflineBanners();
                    loadingAd = false;
                    isAdClosed = false;
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    // The activity changed since the request began, so the ad is not shown and all
                    // ad views of the current activity are hidden.
                    if (!previousActivityLoadedAd.equals("") && !previousActivityLoadedAd.equals(callingActivity.getClass().getSimpleName())) {
                        //Hide All, invalidate
                        mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
                        if (mickeCastBanner != null){
                            mickeCastBanner.setVisibility(View.GONE);
                        }
                        if (mAdView != null){
                            mAdView.setVisibility(View.GONE);
                        }
                        if (mainAdsContainer!= null){
                            mainAdsContainer.setVisibility(View.GONE);
                        }
                        loadingAd = false;
                    }else{
                        // The AdMob banner is shown only when footerMessageContainer exists and is
                        // GONE; if the footer is visible or absent, every ad view is hidden
                        // instead.
                        if (((LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("footerMessageContainer", "id", callingActivity.getPackageName()))) != null &&
                                ((LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("footerMessageContainer", "id", callingActivity.getPackageName()))).getVisibility() == View.GONE) {
                            Log.d(TAG,"Ad Loaded");
                            mAdView.setVisibility(View.VISIBLE);
                            mAdView.setBackgroundColor(Color.BLACK);
                            mickeCastBanner.setVisibility(View.GONE);

                            mainAdsContainer.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // mAdView was just made visible, so when the audio holder exists it is
                            // placed above adViewBorder instead of at the bottom.
                            if (audioProgressHolder != null && ((mAdView != null && mAdView.getVisibility() == View.VISIBLE) || (mickeCastBanner != null && mickeCastBanner.getVisibility() == View.VISIBLE))){
                                params.addRule(RelativeLayout.ABOVE, callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
                                audioProgressHolder.setLayoutParams(params);
                            }else{
                                if (audioProgressHolder != null) {
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    audioProgressHolder.setLayoutParams(params);
                                }
                            }
                            loadingAd = false;
                            // Updated only on a successful display, keeping the comparison above
                            // tied to the activity that showed the banner.
                            previousActivityLoadedAd = callingActivity.getClass().getSimpleName();
                        }else{
                            mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
                            if (mickeCastBanner != null){
                                mickeCastBanner.setVisibility(View.GONE);
                            }
                            if (mAdView != null){
                                mAdView.setVisibility(View.GONE);
                            }
                            if (mainAdsContainer!= null){
                                mainAdsContainer.setVisibility(View.GONE);
                            }
                            loadingAd = false;
                        }
                    }
                    // Cleared on every load result, so evaluateRefreshAds waits until
                    // hideAllAdContainers sets it again.
                    isAdClosed = false;
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    Log.d(TAG,"Banner clicked");
                    // Clicks and opens both record the same flag in UtilitiesSettings.
                    UtilitiesSettings.setIsBannerClicked(true);
                    super.onAdClicked();
                }

                @Override
                public void onAdOpened() {
                    Log.d(TAG,"Banner opened");
                    UtilitiesSettings.setIsBannerClicked(true);
                    super.onAdOpened();
                }
            });
        } else {
            // A request is already in flight: everything is hidden and loadingAd cleared so the
            // next ResetBanner starts over, while the earlier request's listener can still fire
            // later.
            mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
            if (mickeCastBanner != null){
                mickeCastBanner.setVisibility(View.GONE);
            }
            if (mAdView != null){
                mAdView.setVisibility(View.GONE);
            }
            if (mainAdsContainer!= null){
                mainAdsContainer.setVisibility(View.GONE);
            }
            loadingAd = false;
        }
    }

    /**
     * Hides the AdMob view, fills and shows the in-house banner, then lays out the audio holder
     * and the main content relative to the ad border.
     */
    private void processOfflineBanners() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        // mAdView is still null when the first ResetBanner went straight to the offline path.
        if (mAdView == null){
            mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));
        }
        mAdView.setVisibility(View.GONE);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        setMickecastAd();

        if (mainAdsContainer != null){
            mainAdsContainer.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams paramsInner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The AdMob view was just hidden, so the ABOVE rule applies only when setMickecastAd left
        // the in-house banner visible.
        if (audioProgressHolder != null && ((mAdView != null && mAdView.getVisibility() == View.VISIBLE) || (mickeCastBanner != null && mickeCastBanner.getVisibility() == View.VISIBLE))){
            paramsInner.addRule(RelativeLayout.ABOVE, callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
            audioProgressHolder.setLayoutParams(paramsInner);
        }else{
            if (audioProgressHolder != null) {
                paramsInner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                audioProgressHolder.setLayoutParams(paramsInner);
            }
        }

        // mainContainer is preferred and tabsContainer used otherwise; either must carry
        // RelativeLayout params, and the ABOVE rule keeps content from sitting under the ad
        // border.
        if(callingActivity.findViewById(R.id.mainContainer) != null){
            RelativeLayout.LayoutParams mainContainerParams = (RelativeLayout.LayoutParams)callingActivity.findViewById(R.id.mainContainer).getLayoutParams();
            mainContainerParams.addRule(RelativeLayout.ABOVE, callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
            callingActivity.findViewById(R.id.mainContainer).setLayoutParams(mainContainerParams);
        }else if (callingActivity.findViewById(callingActivity.getResources().getIdentifier("tabsContainer", "id", callingActivity.getPackageName())) != null) {
            RelativeLayout.LayoutParams mainContainerParams = (RelativeLayout.LayoutParams)callingActivity.findViewById(callingActivity.getResources().getIdentifier("tabsContainer", "id", callingActivity.getPackageName())).getLayoutParams();
            mainContainerParams.addRule(RelativeLayout.ABOVE, callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
            callingActivity.findViewById(callingActivity.getResources().getIdentifier("tabsContainer", "id", callingActivity.getPackageName())).setLayoutParams(mainContainerParams);
        }
        // Cleared so evaluateRefreshAds stays idle until the containers are hidden again.
        isAdClosed = false;
    }

    /**
     * Fills the in-house banner only when footerMessageContainer exists and is GONE and both the
     * logo and text views exist; any exception is sent to Crashlytics and the banner is left as it
     * was.
     */
    private void setMickecastAd() {
        try {
            LinearLayout adsMessageContainer = (LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("footerMessageContainer", "id", callingActivity.getPackageName()));
            if (adsMessageContainer != null &&
                    adsMessageContainer.getVisibility() == View.GONE){
                ImageView logo = (ImageView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("appIconCrossAd", "id", callingActivity.getPackageName()));
                TextView appDesc = (TextView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("appDescCrossAd", "id", callingActivity.getPackageName()));

                if (logo != null && appDesc != null) {
                    // Clears the previous logo first, so an ad without an image does not show the
                    // last ad's picture.
                    logo.setImageResource(0);
                    loadedBannerAd = getBannerMickeCastAd();
                    appDesc.setShadowLayer(7, 5, 5, Color.BLACK);
                    // No ad, or one with an empty description, gets the invite_noad text but the
                    // banner is still shown.
                    if (loadedBannerAd != null && !loadedBannerAd.getAdDescription().equals("")) {
                        appDesc.setText(loadedBannerAd.getAdDescription());
                        if (!loadedBannerAd.getBase64Img().equals("")) {
                            try {
                                if (callingActivity != null && !callingActivity.isFinishing()) {
                                    // Drops everything up to the first comma, so a data URI prefix
                                    // such as "data:image/png;base64," is removed; with no comma
                                    // indexOf gives -1 and substring(0) keeps the whole string.
                                    final String pureBase64Encoded = loadedBannerAd.getBase64Img().substring(loadedBannerAd.getBase64Img().indexOf(",") + 1);
                                    final byte[] decodedBytes = Base64.decode(pureBase64Encoded, 0);
                                    Bitmap decodedBitMap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                    Glide.with(callingActivity.getApplicationContext()).load(decodedBitMap).into(logo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mickeCastBanner.setVisibility(View.VISIBLE);
                    } else {
                        appDesc.setText(R.string.invite_noad);
                        mickeCastBanner.setVisibility(View.VISIBLE);
                    }
                    // Each fill picks a random opaque background, since alpha is fixed at 255 and
                    // each channel ranges 0 to 255.
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    mickeCastBanner.setBackgroundColor(color);

                    // Handlers are attached only when the ad has an action value; they check
                    // loadedBannerAd again when clicked.
                    if (loadedBannerAd != null && loadedBannerAd.getActionBtt() != null && !loadedBannerAd.getActionBtt().equals("")) {
                        View.OnClickListener listenerOpenBottom = v -> {
                            try {
                                if (loadedBannerAd != null) {
                                    // An action mode matching none of the four cases makes a click
                                    // do nothing.
                                    switch (loadedBannerAd.getActionMode()) {
                                        case "Activity":
                                            if (loadedBannerAd.getActionBtt() != null) {
                                                try {

                                                    Class<?> activityClass;
                                                    // Values containing "donaciones" resolve in this
                                                    // library's package, values containing "fondos" in
                                                    // the himnarioutilities package, and any other value
                                                    // in the host package, so with host package p the
                                                    // value X opens p.X.
                                                    if (loadedBannerAd.getActionBtt().toLowerCase().contains("donaciones")) {
                                                        activityClass = Class.forName("com.velvovia.advenzutils." + loadedBannerAd.getActionBtt());
                                                    } else if (loadedBannerAd.getActionBtt().toLowerCase().contains("fondos")) {
                                                        activityClass = Class.forName("org.velvovia.himnarioutilities." + loadedBannerAd.getActionBtt());
                                                    } else {
                                                        activityClass = Class.forName(callingActivity.getPackageName() + "." + loadedBannerAd.getActionBtt());
                                                    }
                                                    Intent intent = new Intent(callingActivity, activityClass);
                                                    callingActivity.startActivity(intent);
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        case "app":
                                            // Opens the store page through the market scheme and
                                            // falls back to the web store URL when no activity
                                            // handles it; without a connection only a toast is
                                            // shown.
                                            if (Utilities.getInstance(callingActivity).IsWifiConnected() || Utilities.getInstance(callingActivity).IsMobileConnected()) {
                                                try {
                                                    callingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + loadedBannerAd.getActionBtt())));
                                                } catch (ActivityNotFoundException anfe) {
                                                    callingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + loadedBannerAd.getActionBtt())));
                                                }
                                            } else {
                                                Utilities.showToast(callingActivity, R.string.internet_conn_needed_msg, Toast.LENGTH_SHORT);
                                            }
                                            break;
                                        // The action value is used as the whole URL.
                                        case "web":
                                            if (Utilities.getInstance(callingActivity).IsWifiConnected() || Utilities.getInstance(callingActivity).IsMobileConnected()) {
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(loadedBannerAd.getActionBtt()));
                                                callingActivity.startActivity(i);
                                            } else {
                                                Utilities.showToast(callingActivity, R.string.internet_conn_needed_msg, Toast.LENGTH_SHORT);
                                            }
                                            break;
                                        case "FB":
                                            // getPackageInfo throws when the Facebook app is
                                            // absent, which jumps to the browser profile URL; if
                                            // that also fails an error toast is shown.
                                            try {
                                                //Start facebook
                                                callingActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                                callingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + loadedBannerAd.getActionBtt())));
                                            } catch (Exception e) {
                                                //fb browser btn
                                                try {
                                                    callingActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/profile.php?id=" + loadedBannerAd.getActionBtt())));
                                                } catch (Exception ex) {
                                                    Utilities.showToast(callingActivity, R.string.error_occurred_addetails_text, Toast.LENGTH_SHORT);
                                                }
                                            }
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                Utilities.showToast(callingActivity, R.string.error_occurred_addetails_text, Toast.LENGTH_SHORT);
                            }
                        };
                        appDesc.setOnClickListener(listenerOpenBottom);
                        logo.setOnClickListener(listenerOpenBottom);
                    }
                }

            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Mikcecast ads are failing: setMickecastAd");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Joins the bundled ads for the current language with any ads stored in the app's files
     * directory and picks one at random; any failure, including an empty list where nextInt(0)
     * throws, is logged and returns null.
     */
    private MickeCastAd getBannerMickeCastAd() {
        try {
            String currentLang = UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).getDefaultLanguage();
            JSONArray bannerAds = new JSONArray(Utilities.getInstance(callingActivity.getApplicationContext()).getJsonStringFromAsset(currentLang+"/bannerMickecast.json"));
            Gson gson = new Gson();
            ArrayList<MickeCastAd> validBannerAds = gson.fromJson(bannerAds.toString(), new TypeToken<ArrayList<MickeCastAd>>() {
            }.getType());

            // Stored ads are appended without removing duplicates, so an ad present in both
            // sources has twice the chance of being picked.
            File gpxfile = new File(callingActivity.getFilesDir().getAbsolutePath() + "/bannerMickecast.json");
            if (gpxfile.exists()) {
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(gpxfile));
                    String line;
                    // Lines are joined back with newlines, which JSON parsing ignores.
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();

                    // Parsing into JSONArray first makes text that is not a JSON array throw into
                    // the catch below before Gson maps it.
                    JSONArray jsonArray = new JSONArray(text.toString());
                    ArrayList<MickeCastAd> bannerUpdatedAds = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<MickeCastAd>>() {
                    }.getType());
                    for (MickeCastAd ad : bannerUpdatedAds) {
                        validBannerAds.add(ad);
                    }
                } catch (Exception ex) {
                    // A stored file that can't be read or parsed leaves only the bundled ads
                }
            }

            Random random = new Random();
            // With 3 bundled and 2 stored ads, nextInt(5) gives an index 0 to 4, each with a one
            // in five chance.
            int randomVal = random.nextInt(validBannerAds.size());
            if (randomVal>=0 && randomVal<validBannerAds.size()) {
                return validBannerAds.get(randomVal);
            } else {
                return validBannerAds.get(0);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Mikcecast ads are failing: getBannerMickeCastAd");
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
    }


    /**
     * Counts only while a connection exists and shows once interstitialCount reaches
     * INTERSTITIAL_INTERVAL; with 4, a reset count climbs 0 to 4 and the fifth call shows. The
     * count resets even when nothing is loaded, so a missed show waits a full interval again.
     */
    public static void AttemptToShowInterstitial() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        if (Utilities.getInstance(callingActivity.getApplicationContext()).IsWifiConnected() || Utilities.getInstance(callingActivity.getApplicationContext()).IsMobileConnected()) {
            if (interstitialCount >= INTERSTITIAL_INTERVAL) {
                interstitialCount = 0;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    muteSound();
                    mInterstitialAd.show();
                    Log.d(TAG,"Displayed interstitial");
                } else {
                    // Restores sound even when nothing was shown, so the stream is not left muted
                    // from an earlier show.
                    unMuteSound();
                    Log.d(TAG,"Not loaded interstitial not showing");
                }
            } else {
                interstitialCount++;
            }
        }
    }

    /**
     * Same gate with a caller-given threshold but the shared counter, so a count of 3 with an
     * interval of 2 shows on this call.
     */
    public static void AttemptToShowInterstitial(int intervalSpecified) {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        if (Utilities.getInstance(callingActivity.getApplicationContext()).IsWifiConnected() || Utilities.getInstance(callingActivity.getApplicationContext()).IsMobileConnected()) {
            if (interstitialCount >= intervalSpecified) {
                interstitialCount = 0;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    muteSound();
                    mInterstitialAd.show();
                    Log.d(TAG,"Displayed interstitial");
                } else {
                    unMuteSound();
                    Log.d(TAG,"Not loaded interstitial not showing");
                }
            } else {
                interstitialCount++;
            }
        }
    }

    /**
     * Ignores the counter but resets it, so the counted overloads start their wait again after a
     * forced show.
     */
    public static void ShowInterstitial() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        if (Utilities.getInstance(callingActivity.getApplicationContext()).IsWifiConnected() || Utilities.getInstance(callingActivity.getApplicationContext()).IsMobileConnected()) {
            interstitialCount = 0;
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                muteSound();
                mInterstitialAd.show();
                Log.d(TAG,"Displayed interstitial");
            } else {
                unMuteSound();
                Log.d(TAG,"Not loaded interstitial not showing");
            }
        }
    }

    /**
     * Relies on mInterstitialAd already existing; it is called only from code that runs after the
     * interstitial is created.
     */
    private void requestNewInterstitial() {
        if (UtilitiesSettings.getInstance(callingActivity.getApplicationContext()).validateIsActiveSubscription()){
            hideAllAdContainers();
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Log.d(TAG,"Interstitial loaded");
    }

    /**
     * Looks the views up again from the current activity instead of trusting cached fields, hides
     * every ad view and sets isAdClosed; it does nothing until an instance exists.
     */
    public static void hideAllAdContainers() {
        if (ourInstance != null){
            ourInstance.mainAdsContainer = (RelativeLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adViewBorder", "id", callingActivity.getPackageName()));
            ourInstance.mickeCastBanner = (LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("bannerMickeCast", "id", callingActivity.getPackageName()));
            ourInstance.audioProgressHolder = (LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("audioPlayHolder", "id", callingActivity.getPackageName()));

            //Start setting Admob
            ourInstance.mAdView = (AdView) callingActivity.findViewById(callingActivity.getResources().getIdentifier("adView", "id", callingActivity.getPackageName()));

            if (ourInstance.mAdView != null){
                ourInstance.mAdView.setVisibility(View.GONE);
            }

            if (ourInstance.mickeCastBanner!= null){
                ourInstance.mickeCastBanner.setVisibility(View.GONE);
            }

            // The whole condition holds exactly when mainAdsContainer is non-null, so the
            // container is hidden whenever it exists.
            if ((((LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("footerMessageContainer", "id", callingActivity.getPackageName())))!= null &&
                    ((LinearLayout) callingActivity.findViewById(callingActivity.getResources().getIdentifier("footerMessageContainer", "id", callingActivity.getPackageName()))).getVisibility() != View.VISIBLE ||
                    ourInstance.mainAdsContainer!= null) && ourInstance.mainAdsContainer != null){
                ourInstance.mainAdsContainer.setVisibility(View.GONE);
            }

            // No ad is visible now, so the audio holder goes back to the bottom of its parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (ourInstance.audioProgressHolder != null) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ourInstance.audioProgressHolder.setLayoutParams(params);
            }
            isAdClosed = true;
        }
    }

    /**
     * Errors are recorded to Crashlytics and not thrown, so ad callbacks that call this keep
     * running.
     */
    private static void unMuteSound(){
        try {
            AudioManager amanager = (AudioManager) callingActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_UNMUTE", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Called right before an interstitial shows; onAdClosed, onAdFailedToLoad and a skipped show
     * undo it.
     */
    private static void muteSound(){
        try{
            AudioManager amanager = (AudioManager) callingActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().setCustomKey("FAILED_MUTE", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Acts only while isAdClosed is true; each such call advances the banner counter, rebuilding
     * the banner once it passes BANNER_INTERVAL, and also advances the interstitial gate.
     */
    public static void evaluateRefreshAds(){
        if (isAdClosed) {
            if (bannerCount > BANNER_INTERVAL) {
                bannerCount = 0;
                if (ourInstance != null) {
                    ourInstance.ResetBanner();
                }
            } else {
                bannerCount++;
            }
            AttemptToShowInterstitial();
        }
    }
}
