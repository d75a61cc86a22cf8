/*
 * Constant strings and integers shared across the package: language codes, image-source and
 * connection identifiers, billing result codes, and key and action names. The public constants are
 * visible from any package. The package-private ones further down are visible only inside
 * com.velvovia.advenzutils.
 */
package com.velvovia.advenzutils;

public class Globals {

    public final static String IMG_FILE = "ImageType";
    public final static String IMG_RESOURCE = "ImageResource";
    public final static String SPANISH = "es";
    /**
     * The value's spelling differs from the constant's name. Code that uses the constant gets the
     * value exactly as written.
     */
    public final static String DEFAULT_LANGUAGE = "DefaultLanguaje";
    public final static String ENGLISH = "en";
    public final static String PORTUGUESE = "pt";
    public final static String SYS_LANG = "SYS_LANG";
    public final static String FONDOS_MOBIL = "FondosMobilConnection";
    public final static String FONDOS_VISOR = "FondosVisor";
    public final static String VIEWER_FONDO = "Viewer";
    public final static String MOBIL = "MobileConnection";
    public final static String APP_FONDO = "FondosApp";
    /**
     * StorageProvider.getRamAmount returns this value when it cannot read the RAM total.
     */
    public final static String RAM_NOT_FOUND = "notFound";

    //Play Billing constants
    /* Subscription Statuses */
    public final static String CANCELLED = "Cancelled";
    public final static int BILLING_RESPONSE_RESULT_OK = 0;
    public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public final static int REQUEST_CODE = 1001;

    /**
     * From here on the constants have no access modifier, so only classes in this package can see
     * them.
     */
    static final String VERSION_NUM = "LastVersion";
    static final String PREFERENCE_NAME = "HimnarioAppPreference";
    static final String SINGLE_VALID = "isSingleValid";
    static final String MANUAL_USER = "ManualUser";
    static final String GET_DONATION = "getDonation";
    static final String GET_ACTIVE_APPS = "ActiveApps";
    static final String DATE_SUBSCRIPTION_EXP = "SubsExp";
    static final String DATE_INTERSTITIAL = "IntersCLicked";
    static final String DATE_CONSULTED_AD = "LastDateConsultedAD";
    static final String ACTIVE_SUBS = "ActiveSub";
    static final String SUB_ADD = "addSubscription";
    static final String SUB_UPD = "updateSubscription";
    static final String SUB_ACTIVE = "isSubscribed";
    static final String DOWNLOAD_MICKECAST_AD = "DownloadAd";
    static final String DOWNLOAD_BANNER_MICKECAST_AD = "DownloadBannerMCA";
    static final String DOWNLOAD_APP_SETTINGS = "DownSettings";


    //generales
    static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    //Invitations generales
    static final String HIDDEN_IDS = "HiddenIdsByUser";
    static final String FB_INVITATION = "FB";
    static final String WEB_INVITATION = "web";
    static final String APP_INVITATION = "app";
    static final String ACT_INVITATION = "Activity";

}
