/*
 * Utilities is a process-wide singleton that holds one Context and an optional ICallBacks
 * listener. Instance methods use that stored context for assets, connectivity checks, dialogs,
 * server probing and outbound intents, and static helpers cover dates, files, toasts, permissions
 * and text formatting. The confirm and message helpers try an AlertDialog first, then an in-layout
 * footer panel, then a toast, and route the user's choice to callback.OnDialogContinue together
 * with a callback name and a parameter list. setupInitialGlobals starts background jobs that fill
 * shared state in UtilitiesSettings and GlobalUtilitiesVars: the user id, the first reachable file
 * and API servers, and a network time. getNewServerOtherThan later reuses the shared tried-server
 * sets in GlobalUtilitiesVars to rotate to another reachable server.
 */
package com.velvovia.advenzutils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import me.drakeet.support.toast.ToastCompat;

public class Utilities {
    /**
     * The single shared instance. It is created on the first getInstance call and never replaced,
     * so the context given on that first call is kept for the life of the process.
     */
    static private Utilities ourInstance;
    /**
     * Set only by the constructors, so later getInstance calls with another context leave it
     * unchanged; instance methods, intents and the cancel-branch toasts all use it.
     */
    private Context context;
    /**
     * Receives OnDialogContinue from dialog and footer buttons. It is read when a button is
     * clicked, not when the dialog is built, so a callback installed later by getInstance(Context,
     * ICallBacks) gets the answer. It stays null if only the one-argument getInstance was ever
     * used.
     */
    private ICallBacks callback;

    /**
     * Creates the instance with the given context only when none exists; otherwise the argument is
     * ignored and the current callback is left as it is.
     */
    static public Utilities getInstance(Context context){

        if(ourInstance == null){
            ourInstance = new Utilities(context);
        }

        return ourInstance;
    }

    /**
     * Unlike the one-argument form, this always installs the given callback, replacing any earlier
     * one, so the most recent caller receives dialog results; the context still only matters on
     * first creation.
     */
    static public Utilities getInstance(Context context, ICallBacks callback){

        if(ourInstance == null){
            ourInstance = new Utilities(context, callback);
        } else {
            ourInstance.callback = callback;
        }
        return ourInstance;
    }

    private Utilities(Context context){
        this.context = context;
    }

    private Utilities(Context context, ICallBacks callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Reads a whole asset as UTF-8 text, returning "" when it cannot be opened or read.
     * getNewServerOtherThan and AsyncCheckUrl use it to load the servers.txt list, which is then
     * split as comma-separated text.
     */
    public String getJsonStringFromAsset(String fileName) {
        String jsonString = "";
        try {
            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Reads a file as UTF-8 text but never throws: a missing file or a read error gives "empty:"
     * followed by the path, so callers must test for that prefix instead of null. Example: a
     * missing "/x/y.json" yields "empty:/x/y.json".
     */
    public String getStringFromFile (String filePath) {
        String result = "";
        try {

            File file = new File(filePath);

            if (file.exists()) {
                FileInputStream is = new FileInputStream(file);

                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                result = new String(buffer, "UTF-8");
            } else {
                result = "empty:"+filePath;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "empty:"+filePath;
        }
        return result;
    }

    /**
     * True only when the active network reports TYPE_WIFI. No active network, any other type, or
     * an exception (recorded to Crashlytics) all give false.
     */
    public boolean IsWifiConnected(){
        boolean isWifiConn = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if((activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)){
                isWifiConn = true;
            }
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return isWifiConn;
    }

    /**
     * Reports whether the active network is mobile data and, in that case, also shows a confirm
     * dialog in popupContext under the callback name "MobileConnection". The return value reflects
     * only the network type; the user's answer arrives later through the callback's
     * OnDialogContinue.
     */
    public boolean IsMobileConnected(Context popupContext){
        boolean isMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if((activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){
                isMobile = true;
                // Strings come from popupContext, so they follow that context's locale rather than
                // the stored one.
                showConfirmDialog(popupContext.getString(R.string.mobile_connection_title), popupContext.getString(R.string.gen_conn_needed_mobile_msg), "MobileConnection", popupContext, null);
            }
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return isMobile;
    }

    /**
     * Same mobile-data check without any dialog, for callers that only need the network type.
     */
    public boolean IsMobileConnected(){
        boolean isMobile = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if((activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)){
                isMobile = true;
            }
        } catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return isMobile;
    }

    /**
     * Returns true only when a dialog or footer panel was actually shown. On false, either nothing
     * was shown (the context is not an Activity) or the flow was already continued by calling the
     * callback with the original params as if the user had accepted.
     */
    public boolean showConfirmDialog(String title, String message, String callbackName, Context currentContext, ArrayList<String> callbackParams) {

        try {
            // The builder uses currentContext, not the stored context, because a dialog needs an
            // Activity window.
            AlertDialog.Builder builder = new AlertDialog.Builder(currentContext);
            builder.setCancelable(true);
            builder.setTitle(title);
            builder.setMessage(message);

            // Yes forwards callbackParams unchanged, and that list may be null.
            builder.setPositiveButton(R.string.positive_msg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            //Yes is pressed, continue with the callback.
                            if (callback != null) {
                                callback.OnDialogContinue(callbackName,callbackParams);
                            }
                        }
                    });

            // No always sends a list ending in "Cancelled" so the receiver can tell the answers
            // apart. When callbackParams is non-null the caller's own list is modified and passed
            // on, so a list reused across dialogs keeps earlier markers.
            builder.setNegativeButton(R.string.negative_msg,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Cancel pressed, notify the callback with a "Cancelled" marker.

                            ArrayList<String> sendParams = new ArrayList<>();
                            if (callback != null) {
                                if (callbackParams == null) {
                                    sendParams.add("Cancelled");
                                } else {
                                    callbackParams.add("Cancelled");
                                    sendParams = callbackParams;
                                }
                                callback.OnDialogContinue(callbackName,sendParams);
                            }

                            // The cancel toast uses the stored singleton context rather than
                            // currentContext.
                            showToast(context, context.getString(R.string.cancelled_action), Toast.LENGTH_SHORT);
                        }
                    });

            AlertDialog alert = builder.create();
            // Only an Activity that is not finishing can host the dialog. A non-Activity context
            // skips every branch and reaches the final return false with no dialog and no
            // callback.
            if (currentContext instanceof Activity) {
                if (!((Activity) currentContext).isFinishing()) {
                    alert.show();
                    return true;
                } else {
                    // showConfirmMessageFooter also returns false for a finishing Activity, so on
                    // this path the toast is shown and the callback continues with the original
                    // params.
                    if(!showConfirmMessageFooter(title,message,callbackName,currentContext, callbackParams)) {
                        showToast(currentContext, "Failed Confirm, continuing:" + message, Toast.LENGTH_LONG);

                        if (callback != null) {
                            callback.OnDialogContinue(callbackName,callbackParams);
                        }
                    }
                }
            }

        } catch (Exception ex) {

            // Any failure building or showing the dialog records diagnostic keys and the
            // exception, then tries the footer panel. The storage-permission key is read from the
            // static overload so it needs no Activity.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("checking_storage_permission",Boolean.toString(isStoragePermisionGranted(currentContext)));
                FirebaseCrashlytics.getInstance().setCustomKey("FOOTER_confirm", "Trying footer for:" + message);
                FirebaseCrashlytics.getInstance().recordException(ex);
                // If the footer also cannot be shown, the user is told via a toast and the flow
                // continues as if accepted, returning false.
                if(!showConfirmMessageFooter(title,message,callbackName,currentContext, callbackParams)) {
                    showToast(currentContext, currentContext.getString(R.string.failed_confirm_pre) + message, Toast.LENGTH_LONG);

                    if (callback != null) {
                        callback.OnDialogContinue(callbackName,callbackParams);
                    }
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ex2) {
                // Last resort when the reporting or footer path itself throws: toast, record, and
                // continue the callback as accepted.
                showToast(currentContext, currentContext.getString(R.string.failed_confirm_pre) + message, Toast.LENGTH_LONG);

                FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Confirm:" + message);
                FirebaseCrashlytics.getInstance().recordException(ex);

                if (callback != null) {
                    callback.OnDialogContinue(callbackName,callbackParams);
                }
                return false;
            }
        }

        // Reached when no dialog was shown directly: a non-Activity context, or a finishing
        // Activity after the fallback above.
        return false;
    }

    /**
     * Information-only counterpart of showConfirmDialog: same chain of dialog, footer panel and
     * toast, but with a single OK button, no callback and no result. Non-Activity contexts show
     * nothing.
     */
    public void showMessage(Context currentContext, String title, String message) {
        try {
            AlertDialog alert = new AlertDialog.Builder(currentContext).create();
            alert.setTitle(title);
            alert.setMessage(message);
            // OK only dismisses. Errors from dismiss are recorded instead of propagating out of
            // the click handler.
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                }
            });

            if (currentContext instanceof Activity) {
                if (!((Activity) currentContext).isFinishing()) {
                    alert.show();
                } else {
                    // showMessageFooter returns false for a finishing Activity, so this path ends
                    // in the "Please Restart:" toast.
                    if(!showMessageFooter(currentContext, title, message)) {
                        showToast(currentContext, "Please Restart:" + message, Toast.LENGTH_LONG);
                    }
                }
            }

        } catch (Exception ex) {
            // Failure while building or showing the dialog: record context, then try the footer,
            // then a toast.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey("checking_storage_permission",Boolean.toString(isStoragePermisionGranted(currentContext)));
                FirebaseCrashlytics.getInstance().setCustomKey("FOOTER", "Trying footer for:" + message);
                FirebaseCrashlytics.getInstance().recordException(ex);
                if(!showMessageFooter(currentContext, title, message)) {
                    showToast(currentContext, currentContext.getString(R.string.failed_message_box) + message, Toast.LENGTH_LONG);
                }
            } catch (Exception ex2) {
                showToast(currentContext, currentContext.getString(R.string.failed_message_box) + message, Toast.LENGTH_LONG);

                FirebaseCrashlytics.getInstance().setCustomKey("CONFIRM", "Failed Message:" + message);
                FirebaseCrashlytics.getInstance().recordException(ex2);
            }
        }
    }

    /**
     * Shows the message in a panel inside the Activity's own layout instead of a window. Views are
     * looked up by resource name through getIdentifier, so the host layout must contain
     * adViewBorder, bannerMickeCast, adView, footerMessageContainer, messageTitle,
     * messageDescription, bttDeny, bttAccept and bttOk. If one is missing, findViewById returns
     * null, the first use throws, the exception is recorded and false is returned. Non-Activity or
     * finishing contexts also give false.
     */
    public boolean showMessageFooter(Context currentContext, String title, String message) {
        if (currentContext instanceof Activity) {
            if (!((Activity) currentContext).isFinishing()) {
                try {
                    Activity act = ((Activity) currentContext);
                    final RelativeLayout mainContainer = act.findViewById(act.getResources().getIdentifier("adViewBorder", "id", act.getPackageName()));
                    LinearLayout placeholderAd = act.findViewById(currentContext.getResources().getIdentifier("bannerMickeCast", "id", currentContext.getPackageName()));
                    AdView aView = act.findViewById(currentContext.getResources().getIdentifier("adView", "id", currentContext.getPackageName()));
                    // The ad views are hidden and their border container is reused as the host for
                    // the message panel.
                    placeholderAd.setVisibility(View.GONE);
                    aView.setVisibility(View.GONE);
                    mainContainer.setVisibility(View.VISIBLE);
                    final LinearLayout footerMessageContainer = act.findViewById(currentContext.getResources().getIdentifier("footerMessageContainer", "id", currentContext.getPackageName()));
                    TextView txtTitle = act.findViewById(currentContext.getResources().getIdentifier("messageTitle", "id", currentContext.getPackageName()));
                    TextView txtMessage = act.findViewById(currentContext.getResources().getIdentifier("messageDescription", "id", currentContext.getPackageName()));
                    Button buttonCancel = act.findViewById(currentContext.getResources().getIdentifier("bttDeny", "id", currentContext.getPackageName()));
                    Button buttonAccept = act.findViewById(currentContext.getResources().getIdentifier("bttAccept", "id", currentContext.getPackageName()));
                    Button buttonOK = act.findViewById(currentContext.getResources().getIdentifier("bttOk", "id", currentContext.getPackageName()));
                    // Info mode: only OK is visible, Accept and Deny are hidden.
                    buttonCancel.setVisibility(View.GONE);
                    buttonAccept.setVisibility(View.GONE);
                    buttonOK.setVisibility(View.VISIBLE);
                    footerMessageContainer.setVisibility(View.VISIBLE);

                    txtTitle.setText(title);
                    txtMessage.setText(message);

                    // OK hides the panel and its container; nothing here makes the ad views
                    // visible again.
                    buttonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            footerMessageContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.GONE);
                        }
                    });
                    return true;
                } catch (Exception ex2) {

                    FirebaseCrashlytics.getInstance().setCustomKey("footer", "Failed footer message:" + message);
                    FirebaseCrashlytics.getInstance().recordException(ex2);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Confirm-mode version of showMessageFooter using the same named views: Accept and Deny
     * visible, OK hidden. The listeners capture callbackName and callbackParams, and read the
     * callback field at click time.
     */
    public boolean showConfirmMessageFooter(String title, String message, String callbackName, Context currentContext, ArrayList<String> callbackParams) {
        if (currentContext instanceof Activity) {
            if (!((Activity) currentContext).isFinishing()) {
                try {
                    Activity act = ((Activity) currentContext);
                    final RelativeLayout mainContainer = act.findViewById(act.getResources().getIdentifier("adViewBorder", "id", act.getPackageName()));
                    LinearLayout placeholderAd = act.findViewById(currentContext.getResources().getIdentifier("bannerMickeCast", "id", currentContext.getPackageName()));
                    AdView aView = act.findViewById(currentContext.getResources().getIdentifier("adView", "id", currentContext.getPackageName()));
                    placeholderAd.setVisibility(View.GONE);
                    aView.setVisibility(View.GONE);
                    mainContainer.setVisibility(View.VISIBLE);
                    final LinearLayout footerMessageContainer = act.findViewById(currentContext.getResources().getIdentifier("footerMessageContainer", "id", currentContext.getPackageName()));
                    TextView txtTitle = act.findViewById(currentContext.getResources().getIdentifier("messageTitle", "id", currentContext.getPackageName()));
                    TextView txtMessage = act.findViewById(currentContext.getResources().getIdentifier("messageDescription", "id", currentContext.getPackageName()));
                    Button buttonCancel = act.findViewById(currentContext.getResources().getIdentifier("bttDeny", "id", currentContext.getPackageName()));
                    Button buttonAccept = act.findViewById(currentContext.getResources().getIdentifier("bttAccept", "id", currentContext.getPackageName()));
                    Button buttonOK = act.findViewById(currentContext.getResources().getIdentifier("bttOk", "id", currentContext.getPackageName()));
                    buttonCancel.setVisibility(View.VISIBLE);
                    buttonAccept.setVisibility(View.VISIBLE);
                    buttonOK.setVisibility(View.GONE);
                    footerMessageContainer.setVisibility(View.VISIBLE);

                    txtTitle.setText(title);
                    txtMessage.setText(message);


                    // When a callback is installed, Accept hides the panel and passes the original
                    // params unchanged, matching the dialog's Yes.
                    buttonAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                footerMessageContainer.setVisibility(View.GONE);
                                mainContainer.setVisibility(View.GONE);
                                callback.OnDialogContinue(callbackName,callbackParams);
                            }
                        }
                    });

                    // Deny hides the panel first, then reports "Cancelled" exactly as the dialog's
                    // No does, including appending to the caller's list when it is non-null.
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            footerMessageContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.GONE);

                            ArrayList<String> sendParams = new ArrayList<>();
                            if (callback != null) {
                                if (callbackParams == null) {
                                    sendParams.add("Cancelled");
                                } else {
                                    callbackParams.add("Cancelled");
                                    sendParams = callbackParams;
                                }
                                callback.OnDialogContinue(callbackName,sendParams);
                            }

                            showToast(context, context.getString(R.string.cancelled_action), Toast.LENGTH_SHORT);
                        }
                    });
                    return true;
                } catch (Exception ex2) {

                    FirebaseCrashlytics.getInstance().setCustomKey("footer_confirm","Failed footer message:" + message);
                    FirebaseCrashlytics.getInstance().recordException(ex2);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Overrides the locale in the Resources configuration of the given context. With restart true
     * it starts a new instance of the same class as context, so screens inflate again with the new
     * strings; the current Activity is not finished here.
     */
    public static void setLocale(String lang, Context context, boolean restart) {
        // lang is a language code, for example "es" or "en".
        Locale locale = new Locale(lang);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        config.locale = locale;
        resources.updateConfiguration(config, dm);
        if(restart == true) {
            Intent refresh = new Intent(context.getApplicationContext(), context.getClass());
            context.startActivity(refresh);
        }
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form first. On failure it falls back to the Spanish long
     * form built by ConvertDateToFechaLetra, "DD de Month del YYYY", which splits on single spaces
     * into [day, "de", month, "del", year]. Returns null after recording the input if both fail.
     */
    public static Date ConvertStringToDate(String tentativeDate) {
        Date preferredDate;
        try {
            // A new SimpleDateFormat is built per call and uses the device's default time zone.
            preferredDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tentativeDate);
        } catch (Exception dateConversionEx) {
            try {
                Log.d("TAG", "Error al convertir objeto de fecha representado en string a fecha, intentando convertir de fecha letra a objeto fecha");
                String[] dateParts = tentativeDate.split(" ");

                Calendar cal = Calendar.getInstance();
                int month;
                // dateParts[0] is the day, dateParts[2] the Spanish month name and dateParts[4]
                // the year. Indexes 1 and 3 hold the connector words and are not checked, while a
                // string with fewer than five parts throws and lands in the catch below.
                int day = Integer.parseInt(dateParts[0]);
                switch (dateParts[2]) {
                    case "Enero":
                        month = Calendar.JANUARY;
                        break;
                    case "Febrero":
                        month = Calendar.FEBRUARY;
                        break;
                    case "Marzo":
                        month = Calendar.MARCH;
                        break;
                    case "Abril":
                        month = Calendar.APRIL;
                        break;
                    case "Mayo":
                        month = Calendar.MAY;
                        break;
                    case "Junio":
                        month = Calendar.JUNE;
                        break;
                    case "Julio":
                        month = Calendar.JULY;
                        break;
                    case "Agosto":
                        month = Calendar.AUGUST;
                        break;
                    case "Septiembre":
                        month = Calendar.SEPTEMBER;
                        break;
                    case "Octubre":
                        month = Calendar.OCTOBER;
                        break;
                    case "Noviembre":
                        month = Calendar.NOVEMBER;
                        break;
                    case "Diciembre":
                        month = Calendar.DECEMBER;
                        break;
                    default:
                        // Calendar is lenient by default, so -1 does not throw in cal.set; it
                        // rolls back into December of the year before.
                        month = -1;
                        break;
                }
                // Only year, month and day are set; hour, minute, second and millisecond keep the
                // current time taken by Calendar.getInstance().
                cal.set(Integer.parseInt(dateParts[4]), month, day);

                preferredDate = cal.getTime();
            } catch (Exception ex) {
                Log.d("TAG", "No se pudo convertir fecha letra a objeto fecha");
                preferredDate = null;
                FirebaseCrashlytics.getInstance().setCustomKey("DateConversion", "Failed converting fecha letra to obj");
                FirebaseCrashlytics.getInstance().setCustomKey("tentativeDate", tentativeDate);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }

        return preferredDate;
    }

    /**
     * Formats with the same "yyyy-MM-dd HH:mm:ss" pattern that ConvertStringToDate parses first.
     * The fallback builds "year-month-day 00:00:00" straight from Calendar fields without zero
     * padding.
     */
    public static String ConvertDateToString(Date dateToConvert) {
        String result;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = formatter.format(dateToConvert);
        } catch (Exception ex) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToConvert);
            result = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DATE) + " 00:00:00";
        }

        return result;
    }

    /**
     * Builds the Spanish long form with the day padded to two digits: day 5 of March gives "05 de
     * Marzo del " followed by the year. ConvertStringToDate's fallback and translatedFechaLetra
     * both expect exactly this shape.
     */
    public static String ConvertDateToFechaLetra(Date dateToConvert) {
        String result;
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateToConvert);
        Integer dayNumber = cal.get(Calendar.DATE);
        result = (dayNumber < 10? "0" + Integer.toString(dayNumber) : Integer.toString(dayNumber)) + " de ";
        switch (cal.get(Calendar.MONTH)) {
            case Calendar.JANUARY: result+= "Enero";break;
            case Calendar.FEBRUARY: result+= "Febrero";break;
            case Calendar.MARCH: result+= "Marzo";break;
            case Calendar.APRIL: result+= "Abril";break;
            case Calendar.MAY: result+= "Mayo";break;
            case Calendar.JUNE: result+= "Junio";break;
            case Calendar.JULY: result+= "Julio";break;
            case Calendar.AUGUST: result+= "Agosto";break;
            case Calendar.SEPTEMBER: result+= "Septiembre";break;
            case Calendar.OCTOBER: result+= "Octubre";break;
            case Calendar.NOVEMBER: result+= "Noviembre";break;
            case Calendar.DECEMBER: result+= "Diciembre";break;
        }
        result+=" del " + Integer.toString(cal.get(Calendar.YEAR));

        return result;
    }

    /**
     * Rewrites the Spanish long form for language "pt" or "en"; any other code returns the input
     * unchanged. The replacements are plain substring replaces applied in order.
     */
    public static String translatedFechaLetra(String rawDateString, String languageCode) {
        String result = rawDateString;

        switch (languageCode) {
            case "pt":
                // Abril and Agosto are spelled the same in Portuguese, so they need no
                // replacement; "del" becomes "de".
                result = result.replace("Enero", "Janeiro");
                result = result.replace("Febrero", "Fevereiro");
                result = result.replace("Marzo", "Março");
                result = result.replace("Mayo", "Maio");
                result = result.replace("Junio", "Junho");
                result = result.replace("Julio", "Julho");
                result = result.replace("Septiembre", "Setembro");
                result = result.replace("Octubre", "Outubro");
                result = result.replace("Noviembre", "Novembro");
                result = result.replace("Diciembre", "Dezembro");
                result = result.replace("del", "de");
                break;
            case "en":
                result = result.replace("Enero", "January");
                result = result.replace("Febrero", "February");
                result = result.replace("Marzo", "March");
                result = result.replace("Abril", "April");
                result = result.replace("Mayo", "May");
                result = result.replace("Junio", "June");
                result = result.replace("Julio", "July");
                result = result.replace("Agosto", "August");
                result = result.replace("Septiembre", "September");
                result = result.replace("Octubre", "October");
                result = result.replace("Noviembre", "November");
                result = result.replace("Diciembre", "December");
                // Removing "del" before "de" matters: "05 de March del YYYY" becomes "05 de March
                // YYYY" and then "05  March  YYYY". The two-space split gives [05, March, YYYY],
                // reassembled as "March 05, YYYY". Removing "de" first would leave a stray "l".
                result = result.replace("del", "");
                result = result.replace("de", "");
                String[] partes = result.split("  ");
                result = partes[1] + " " + partes[0] + ", " + partes[2];
                break;
        }
        return result;
    }

    /**
     * Returns the stored id as is when it is empty or marked manual, meaning it came from
     * getDeviceId. Otherwise it is an advertising id, which is only ever returned as its MD5 hex.
     */
    public static String getUserId(Context context) {

        String userId = UtilitiesSettings.getInstance(context).getUserId();

        if (userId.equals("") || UtilitiesSettings.getInstance(context).isManualUserId()) {
            return userId;
        } else {
            return md5(userId);
        }
    }

    /**
     * Lowercase hex of the MD5 digest of the string's bytes in the default charset; returns "" if
     * MD5 is unavailable.
     */
    private static  String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * From Android 10 (Q) this returns a new random UUID on every call, so it is only stable once
     * stored, as getAdvertisingIdAsync does through setUserId. Below Q it concatenates ANDROID_ID
     * and Build.SERIAL.
     */
    public static String getDeviceId(Context context){
        String android_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android_ID = UUID.randomUUID().toString();
        } else {
            android_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;
        }

        return android_ID;
    }

    /**
     * Fetches the advertising id on a background thread because AdvertisingIdClient blocks. With
     * an id, it stores it and clears the manual flag unless a subscription is active. With null
     * info it only sets the manual flag. On Play services, IO or state errors it stores a device
     * id and marks it manual, unless an id is already marked manual.
     */
    private static void getAdvertisingIdAsync(final Context context){

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final AdvertisingIdClient.Info adInfo;
                String advertisingId = "";
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    if(adInfo != null) {
                        advertisingId = adInfo.getId();
                    } else {
                        advertisingId = Utilities.getDeviceId(context.getApplicationContext());
                    }

                    // don't check limitAdTrackingEnabled, just use adInfo.getId()
                    if (adInfo == null) {
                        FirebaseCrashlytics.getInstance().setCustomKey("EMPTY_ADID", "The id was null");
                        FirebaseCrashlytics.getInstance().log("Null id");
                        // Only the flag changes here, so getUserId then returns whatever id was
                        // stored before, without hashing.
                        UtilitiesSettings.getInstance(context).setManualUserId(true);
                    } else {
                        // While a subscription is active, the stored id and flag are left
                        // untouched.
                        if (!UtilitiesSettings.getInstance(context.getApplicationContext()).isActiveSubscription()) {
                            UtilitiesSettings.getInstance(context).setUserId(advertisingId);
                            UtilitiesSettings.getInstance(context).setManualUserId(false);
                        }
                    }

                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | IllegalStateException e ) {
                    // The guard keeps a device id stored earlier instead of generating a new one,
                    // which matters because on Q and later getDeviceId yields a different UUID
                    // each call.
                    if (!UtilitiesSettings.getInstance(context).isManualUserId()) {
                        String androidId = getDeviceId(context);
                        UtilitiesSettings.getInstance(context).setUserId(androidId);
                        UtilitiesSettings.getInstance(context).setManualUserId(true);
                    }
                    FirebaseCrashlytics.getInstance().setCustomKey("FAILED_aD_id", e.getLocalizedMessage());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });

    }

    /**
     * Loads R.anim.slide_down and restarts it on v; a null view is ignored. reset() and
     * clearAnimation() make a running animation give way so this one starts from its beginning.
     */
    public static void slide_down(Context ctx, View v){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * Same as slide_down with R.anim.slide_up.
     */
    public static void slide_up(Context ctx, View v){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
        if(a != null){
            a.reset();
            if(v != null){
                v.clearAnimation();
                v.startAnimation(a);
            }
        }
    }

    /**
     * On a version change, deletes the cached bannerMickecast.json in the files dir and optionally
     * records versionName as the last version. clearApplicationCacheOnNewVersion compares the same
     * stored last version, so whichever runs first with updateVersionPref true makes the other see
     * no change; pass false to all but the last one called.
     */
    public static void deleteBannersOnNewVersion(Context context, String versionName, boolean updateVersionPref) {
        if (!UtilitiesSettings.getInstance(context).getLastVersion().equals(versionName)) {
            String path = context.getFilesDir().getAbsolutePath();

            File bannerFile = new File(path + "/bannerMickecast.json");
            if (bannerFile.exists()) {
                try {
                    bannerFile.delete();
                    if (updateVersionPref) {
                        UtilitiesSettings.getInstance(context).setLastVersion(versionName);
                    }
                } catch (Exception ignored) {}
            } else {
                if (updateVersionPref) {
                    UtilitiesSettings.getInstance(context).setLastVersion(versionName);
                }
            }
        }
    }

    /**
     * Copies a raw resource into the cache dir under fileName, once. An existing file is returned
     * without copying again. The copy runs only with more than 10,000,000 bytes free according to
     * StorageUtil; otherwise the result is null.
     */
    public static File createFileFromResource(Context context, int idRawResource, String fileName) {
        File file = null;
        try {
            file = new File(context.getCacheDir() + File.separator + fileName);
            if(!file.exists()) {
                long freeSpace = StorageUtil.getAvailableInternalMemorySize();
                if (freeSpace > 10000000) {
                    InputStream rawResource = context.getResources().openRawResource(idRawResource);
                    OutputStream fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1 KiB chunks until read returns -1 at end of stream.
                    while ((read = rawResource.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    rawResource.close();
                } else {
                    file = null;
                }
            }
        } catch (IOException e) {
            // A partial copy is removed, so a later call copies the resource again.
            if (file != null)
                file.delete();
            file = null;
        }

        // Null is returned when the file is empty or absent after the steps above, so callers get
        // either a non-empty file or null.
        if ((file != null && file.length() == 0 && file.exists()) || (file != null && file.exists() == false)) {
            return null;
        }
        return file;
    }

    /**
     * Copies assets/subDirectory+fileName into the cache dir, prefixing the cached name with
     * evaluateLanguage() so each language keeps its own copy. Example: prefix "es", subDirectory
     * "songs/" and fileName "a.mp3" read asset "songs/a.mp3" and write cache file "esa.mp3". A
     * non-empty cached copy is returned without touching the asset.
     */
    public static File getFileFromAssets(Context context, String subDirectory, String fileName) throws IOException, Exception {
        File outFile = new File(context.getCacheDir(), UtilitiesSettings.getInstance(context).evaluateLanguage() + fileName);
        boolean noSpace = false;
        // An empty copy left by a call that lacked space is copied again.
        if(!outFile.exists() || outFile.length() == 0) {
            try {
                InputStream inputStream = context.getAssets().open(subDirectory + fileName);
                try {
                    // The output file is created before the free-space check, so with too little
                    // space an empty file is left and noSpace turns it into the storage exception
                    // below.
                    FileOutputStream outputStream = new FileOutputStream(outFile);
                    try {
                        long freeSpace = StorageUtil.getAvailableInternalMemorySize();

                        // Same 10,000,000-byte free-space threshold as createFileFromResource.
                        if (freeSpace > 10000000) {
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, read);
                            }
                        } else {
                            noSpace = true;
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            } catch (IOException ex) {
                // Any IO failure while opening, copying or closing is rethrown as IOException with
                // the cause attached; the Spanish message says the asset could not be obtained.
                throw new IOException("No se pudo obtener archivo asset, no existe", ex);
            }
        }

        // An empty result throws either way: with noSpace the Spanish message reports insufficient
        // storage, otherwise that the file does not exist or was not processed, for example an
        // empty asset.
        if (outFile.length() == 0 || outFile.exists() == false) {
            if (noSpace) {
                throw new Exception("No hay suficiente espacio de almacenamiento para continuar");
            } else {
                throw new Exception("Archivo no existe, no procesado");
            }
        }
        return outFile;
    }

    /**
     * Lists the entry names directly inside the assets folder given by fileName, not full paths.
     * Every failure, including a null result, is rethrown as an IOException.
     */
    public static ArrayList<String> getFilesInAssetsFolder(Context context, String fileName) throws Exception {
        String[] audios;
        try {
            audios = context.getAssets().list(fileName);
            return new ArrayList<String>(Arrays.asList(audios));
        } catch (Exception ex) {
            throw new IOException("No se pudo acceder assets folder", ex);
        }
    }

    /**
     * Checks that audio can be played from a directory: creates it if needed, copies the
     * audiotest.mp3 asset into it, and prepares that file with MediaPlayer. It returns true only
     * if both the copy and the prepare succeed, and tries to delete the test file on both
     * outcomes. A failed mkdirs shows up as a failed copy.
     */
    public boolean isValidDirectoryForAudio (String appInternalSongPath)
    {
        try {
            File songPath = new File(appInternalSongPath);
            if(songPath.exists() == false) {
                songPath.mkdirs();
            }

            if(copyAssets(appInternalSongPath, "audiotest.mp3") == false) {
                return false;
            } else {
                // The directory is valid if a test file copied there can be prepared for playback
                MediaPlayer mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(appInternalSongPath + "/audiotest.mp3");
                // prepare() is synchronous, so a file the player cannot read throws here and the
                // outer catch returns false.
                mPlayer.prepare();
                mPlayer.release();

                try {
                    File testFile = new File(appInternalSongPath + "/audiotest.mp3");
                    testFile.delete();
                } catch (Exception ex) {

                }

                return true;
            }
        } catch (Exception e) {
            try {
                File testFile = new File(appInternalSongPath + "/audiotest.mp3");
                testFile.delete();
            } catch (Exception ex) {

            }
            return false;
        }
    }

    /**
     * Copies an asset into song_directory under the same name; returns false, with a log entry, on
     * any IOException.
     */
    private boolean copyAssets(String song_directory, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(fileName);

            File outFile = new File(song_directory, fileName);

            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch(IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);
            return false;
        }
    }

    /**
     * Copies in 1 KiB chunks until end of stream (-1). Neither stream is closed here; the caller
     * owns both, as copyAssets shows.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Rejects null, "", "null" and the literal "[]]" before parsing. Otherwise the text is valid
     * when Gson parses it to Object without a JsonSyntaxException; any other exception leaves
     * valid false.
     */
    public static boolean isJSONValid(String json) {
        if (json == null || json.equals("") || json.equals("null") || json.equals("[]]")) {
            return false;
        }

        boolean valid = false;
        Gson gson = new Gson();
        try {
            gson.fromJson(json, Object.class);
            valid = true;
        } catch(com.google.gson.JsonSyntaxException ex) {
            valid = false;
        } catch (Exception ex) {

        }
        return valid;
    }

    /**
     * On Android 7.1 (N_MR1) this goes through ToastCompat, whose bad-token listener logs the text
     * instead of letting the error escape; other versions use the platform Toast. Exceptions are
     * recorded to Crashlytics, never thrown.
     */
    public static void showToast (Context context, String text, int duration) {
        try {
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                final String theMessage = text;
                ToastCompat.makeText(context, text, duration).setBadTokenListener(toast -> FirebaseCrashlytics.getInstance().log("failed toast text:" + theMessage)).show();
            } else {
                Toast.makeText(context, text, duration).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FIALED_TOAST_STR", ex.getLocalizedMessage() + "- " + text);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The text is resolved before branching so the bad-token listener can log it; a missing
     * resource id throws inside the try and is recorded.
     */
    public static void showToast (Context context, int messageId, int duration) {
        try {
            final String theMessage = context.getString(messageId);

            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.makeText(context, context.getString(messageId), duration).setBadTokenListener(toast -> FirebaseCrashlytics.getInstance().log("failed toast id:" + theMessage)).show();
            } else {
                Toast.makeText(context, theMessage, duration).show();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().setCustomKey("FIALED_TOAST_STR", ex.getLocalizedMessage() + "- " + messageId);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Starts the advertising-id job, the server probe and the network-time request, then returns
     * at once. Results land in UtilitiesSettings and GlobalUtilitiesVars later, so readers of
     * onlineFileServer, onlineApiServer and googleDate must cope with them being unset at first.
     */
    public void setupInitialGlobals(){
        getAdvertisingIdAsync(context);
        AsyncCheckUrl asyncAdvertisingId = new AsyncCheckUrl();
        asyncAdvertisingId.execute();
        AsyncGoogleDate asyncGoogleDate = new AsyncGoogleDate();
        asyncGoogleDate.execute();
    }

    /**
     * Called after serverNotToGet failed. It adds that server to the tried set for its type,
     * builds the candidate list, turns each entry into a URL, and returns the first untried one
     * that answers a HEAD probe, also storing it as the current online server. When none answers,
     * it clears the tried set and returns serverNotToGet, so the next failure starts a fresh
     * round. An unknown serverType returns "". pingURL does network I/O, so call this off the main
     * thread.
     */
    public String getNewServerOtherThan(String serverNotToGet, String serverType) {
        String returnURL = "";
        switch(serverType) {
            case "api":
                GlobalUtilitiesVars.apiServersTried.add(serverNotToGet);
                // Candidates come from the servers.txt asset merged with the settings' default API
                // server followed by its available servers; see mergeServersCsv for the resulting
                // order.
                ArrayList<String> listOfApiServers = mergeServersCsv(getJsonStringFromAsset("servers.txt"), LocalAppSettings.getInstance(context).getDefaultApiServer() + "," + LocalAppSettings.getInstance(context).getAvailableApiServers());
                for (String tentativeApiServer : listOfApiServers) {
                    String tentativeApiServerToUse = tentativeApiServer;
                    if (!tentativeApiServer.contains("http")) {
                        if (tentativeApiServer.contains("api.")) {
                            tentativeApiServerToUse = "http://" + tentativeApiServer;
                        } else {
                            tentativeApiServerToUse = "http://api." + tentativeApiServer;
                        }
                    }
                    // The tried set holds full URLs, as onlineApiServer does, so the prefixed
                    // entry is checked.
                    if (!GlobalUtilitiesVars.apiServersTried.contains(tentativeApiServerToUse) && pingURL(tentativeApiServerToUse, context.getResources().getInteger(R.integer.maximum_timeout_to_server))) {
                        returnURL = tentativeApiServerToUse;
                        GlobalUtilitiesVars.onlineApiServer = tentativeApiServerToUse;
                        break;
                    }
                }

                if (returnURL.equals("")) {
                    GlobalUtilitiesVars.apiServersTried.clear();
                    returnURL = serverNotToGet;
                }
                break;
            case "www":
                GlobalUtilitiesVars.fileServersTried.add(serverNotToGet);
                ArrayList<String> listOfFileServers = mergeServersCsv(getJsonStringFromAsset("servers.txt"), LocalAppSettings.getInstance(context).getDefaultFileServer() + "," + LocalAppSettings.getInstance(context).getAvailableFileServers());
                for (String tentativeFileServer : listOfFileServers) {
                    String tentativeFileServerToUse = tentativeFileServer;
                    if (!tentativeFileServer.contains("http")) {
                        if (tentativeFileServer.contains("www.")) {
                            tentativeFileServerToUse = "http://" + tentativeFileServer;
                        } else {
                            tentativeFileServerToUse = "http://www." + tentativeFileServer;
                        }
                    }

                    if (!GlobalUtilitiesVars.fileServersTried.contains(tentativeFileServerToUse) && pingURL(tentativeFileServerToUse, context.getResources().getInteger(R.integer.maximum_timeout_to_server))) {
                        returnURL = tentativeFileServerToUse;
                        GlobalUtilitiesVars.onlineFileServer = tentativeFileServerToUse;
                        break;
                    }
                }

                // All candidates failed or were already tried: reset the set and hand back the
                // failed server.
                if (returnURL.equals("")) {
                    GlobalUtilitiesVars.fileServersTried.clear();
                    returnURL = serverNotToGet;
                }
                break;
        }
        return returnURL;
    }

    /**
     * Sends a HEAD request with timeout used for both connect and read, in milliseconds. Any
     * status from 200 to 399 counts as reachable, and any exception gives false.
     */
    private boolean pingURL(String urlString, int timeout) {
        boolean returnValue = false;
        try {
            HttpURLConnection con =
                    (HttpURLConnection) new URL(urlString).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("HEAD");
            int responseCode = con.getResponseCode();
            if(200 <= responseCode && responseCode <= 399) {
                returnValue = true;
            }
        } catch (Exception e) {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * At startup, picks the first reachable file server and then the first reachable API server,
     * using the same URL normalization as getNewServerOtherThan. It neither reads nor adds to the
     * tried sets, and when nothing answers the online fields keep their earlier values.
     */
    private class AsyncCheckUrl extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... arg0) {
            // Both lists are built before probing, using servers.txt plus the settings for each
            // server type.
            ArrayList<String> listOfServers = mergeServersCsv(getJsonStringFromAsset("servers.txt"), LocalAppSettings.getInstance(context).getDefaultFileServer() + "," + LocalAppSettings.getInstance(context).getAvailableFileServers());
            ArrayList<String> listOfApiServers = mergeServersCsv(getJsonStringFromAsset("servers.txt"), LocalAppSettings.getInstance(context).getDefaultApiServer() + "," + LocalAppSettings.getInstance(context).getAvailableApiServers());

            for (String server : listOfServers) {
                String toTry = server;
                if (!server.contains("http")) {
                    if (server.contains("www.")) {
                        toTry = "http://" + server;
                    } else {
                        toTry = "http://www." + server;
                    }
                }

                if (pingURL(toTry, context.getResources().getInteger(R.integer.maximum_timeout_to_server))) {
                    GlobalUtilitiesVars.onlineFileServer = toTry;
                    break;
                }
            }

            for (String apiServer : listOfApiServers) {
                String toTry = apiServer;
                if (!apiServer.contains("http")) {
                    if (apiServer.contains("api.")) {
                        toTry = "http://" + apiServer;
                    } else {
                        toTry = "http://api." + apiServer;
                    }
                }

                if (pingURL(toTry, context.getResources().getInteger(R.integer.maximum_timeout_to_server))) {
                    GlobalUtilitiesVars.onlineApiServer = toTry;
                    break;
                }
            }
            return "";
        }
        /**
         * Nothing runs on the main thread afterwards; all results are written from the background.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Sends a HEAD request to Google and stores the HTTP Date header as a network time in
     * GlobalUtilitiesVars.googleDate. A parse or connection failure sets it to null, while a
     * status outside 200–399 leaves the previous value.
     */
    private class AsyncGoogleDate extends AsyncTask<Object, Integer, String> {

        @Override
        protected String doInBackground(Object... arg0) {
            try {
                URL url = new URL("https://google.com/");
                HttpURLConnection con =
                        (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
                con.setReadTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
                con.setRequestMethod("HEAD");
                int responseCode = con.getResponseCode();
                if(200 <= responseCode && responseCode <= 399) {
                    String dateString = con.getHeaderField("Date");
                    // Pattern for the HTTP date header form: short day name, day, short month
                    // name, year, time and zone. The formatter uses the device's default locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z");
                    try {
                        Date date = formatter.parse(dateString);
                        GlobalUtilitiesVars.googleDate = Calendar.getInstance();
                        GlobalUtilitiesVars.googleDate.setTime(date);
                    } catch (Exception me) {
                        me.printStackTrace();
                        GlobalUtilitiesVars.googleDate = null;
                    }
                }
            } catch (Exception e) {
                Log.d("Response", "" + e.getMessage());
                GlobalUtilitiesVars.googleDate = null;
            }
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }

    private ArrayList<String> mergeServersCsv(String defaultServersCsv, String onlineServersCsv) {
        ArrayList<String> mergedServers = new ArrayList<>();
        if (defaultServersCsv != null && onlineServersCsv != null) {
            String[] defaultServers = defaultServersCsv.split(",");
            String[] onlineServers = onlineServersCsv.split(",");

            mergedServers.add(onlineServers[0]);
            for (int defaultServerIndex = 0; defaultServerIndex < defaultServers.length; defaultServerIndex++) {
                for (String tentativeServer : onlineServers) {
                    if (tentativeServer.contains(defaultServers[defaultServerIndex])) {
                        defaultServers[defaultServerIndex] = tentativeServer;
                        break;
                    }
                }
                if (!mergedServers.contains(defaultServers[defaultServerIndex])) {
                    mergedServers.add(defaultServers[defaultServerIndex]);
                }
            }

            for (String tentativeServer : onlineServers) {
                if (!mergedServers.contains(tentativeServer) && !tentativeServer.equals("")) {
                    mergedServers.add(tentativeServer);
                }
            }
        }
        return mergedServers;
    }

    /**
     * Formats as "m:ss" with unpadded, unbounded minutes. Example: 125,500 ms is 125.5 s, which
     * floors to 2 minutes and 5 seconds, giving "2:05"; 3,725,000 ms gives "62:05".
     */
    public static String convertMilisecondsToDuration(double miliseconds) {
        double seconds = miliseconds/1000;
        double minutes = Math.floor(seconds/60);
        double remainingSeconds = Math.floor(seconds%60);

        String result = String.format(Locale.US,"%.0f", minutes) + ":";

        if (remainingSeconds >= 10) {
            result += String.format(Locale.US,"%.0f", remainingSeconds);
        } else {
            result += "0" + String.format(Locale.US,"%.0f", remainingSeconds);
        }

        return result;
    }

    /**
     * Formats as "mm:ss" with minutes padded to two digits: 65,000 ms gives "01:05". Past 99
     * minutes the minute field grows to three digits, for example "100:00".
     */
    public static String convertMilisecondsToDurationDoubleMinutes(double miliseconds) {
        double seconds = miliseconds/1000;
        double minutes = Math.floor(seconds/60);
        double remainingSeconds = Math.floor(seconds%60);

        String result = "";

        if (minutes >= 10) {
            result += String.format(Locale.US,"%.0f", minutes) + ":";
        } else {
            result += "0" + String.format(Locale.US,"%.0f", minutes) + ":";
        }

        if (remainingSeconds >= 10) {
            result += String.format(Locale.US,"%.0f", remainingSeconds);
        } else {
            result += "0" + String.format(Locale.US,"%.0f", remainingSeconds);
        }

        return result;
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted or the device is below M. Otherwise it
     * starts a request and returns false; the grant arrives in the Activity's
     * onRequestPermissionsResult with request code 70. When the system says a rationale should be
     * shown and skipRequest is false, a confirm dialog is shown under the name passed in the
     * callback string. The request is made here only if that dialog could not be shown.
     */
    public boolean isStoragePermisionGranted(String title, String message, String callback, Activity activity, ArrayList<String> params, boolean skipRequest) {
        try {
            //Check Storage Permisions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !skipRequest) {
                        if (!showConfirmDialog(title, message, callback, activity, params)) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 70);
                            // The toast repeats the rationale message because no dialog could
                            // explain it.
                            showToast(activity, message, Toast.LENGTH_LONG);
                        }
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 70);
                    }

                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }catch (Exception ex) {
            showToast(activity, "Permission Error:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * Check only, never requests. A null context gives false, and devices below M always report
     * true.
     */
    public static boolean isStoragePermisionGranted(Context context) {
        try {
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch(Exception ex) {
            showToast(context, "Permission Error:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * On a version change, recursively deletes the internal and external cache directories, the
     * directories included, which also removes files cached by getFileFromAssets and
     * createFileFromResource so they are copied again. A null external cache dir is passed through
     * and deleteDir simply returns false for it.
     */
    public static void clearApplicationCacheOnNewVersion(Context ctx, String releasedVersion, boolean updateVersionPref) {
        if (!UtilitiesSettings.getInstance(ctx).getLastVersion().equals(releasedVersion)) {
            try {
                File cacheDir = ctx.getCacheDir();
                File externalCacheDir = ctx.getExternalCacheDir();

                deleteDir(cacheDir);
                deleteDir(externalCacheDir);

                if (updateVersionPref) {
                    UtilitiesSettings.getInstance(ctx).setLastVersion(releasedVersion);
                }
            } catch(Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * rest in place. A null or nonexistent path gives false; a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null&& dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if(dir== null|| !dir.isFile())
            return false;
        else {
            return dir.delete();
        }
    }

    /**
     * Copies recursively: directories are mirrored into dst and files go through copyFile, which
     * creates parent dirs. An empty source directory creates nothing at dst. Each recursive call
     * has its own catch, so a failing file is recorded and its siblings are still copied.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            // Strip the "file:" scheme so plain paths and file URIs are both accepted
            srcDir = srcDir.replace("file:", "");
            dstDir = dstDir.replace("file:", "");
            File src = new File(srcDir);
            File dst = new File(dstDir);

            if (src.isDirectory()) {
                String[] files = src.list();
                // list() returns null when the directory cannot be read, which throws here and is
                // recorded by the catch below.
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String srcChild = new File(src, files[i]).getPath();
                    String dstChild = new File(dst, files[i]).getPath();
                    copyFileOrDirectory(srcChild, dstChild);

                }
            } else {
                copyFile(src, dst);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("ERROR_MSG", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().setCustomKey("FILE", "Source:" + srcDir + " - Dest:" + dstDir);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

    // Método que se encarga de copiar los archivos.
    public static void copyFile(File src, File dst) throws IOException {
        // Missing parent directories and dst are created first, then the whole source is copied
        // with FileChannel.transferFrom; opening a FileOutputStream truncates any existing dst.
        if (!(dst.getParentFile().exists()))
            dst.getParentFile().mkdirs();

        if(!dst.exists()){
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Both channels are closed in finally, so a failed transfer does not leave the files
            // open.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Uses compact mode on Android N and later and the legacy single-argument form below it.
     */
    public static Spanned getTextFromHTML(String text){
        Spanned textToReturn;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textToReturn = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            textToReturn = Html.fromHtml(text);
        }

        return textToReturn;
    }

    /**
     * Normalizes text for matching: lowercase, strip acute and grave accents from vowels, then
     * drop everything outside ASCII letters and digits, spaces included. Example: "Canción Número
     * 1" becomes "cancionnumero1". Letters such as ñ or ü are removed rather than mapped, so "Año"
     * becomes "ao".
     */
    public static String prepareStringForSearch(String stringToSearch){
        String stringPrepared = stringToSearch;

        stringPrepared = stringPrepared.toLowerCase();
        stringPrepared = stringPrepared.replace('á','a');
        stringPrepared = stringPrepared.replace('é','e');
        stringPrepared = stringPrepared.replace('í','i');
        stringPrepared = stringPrepared.replace('ó','o');
        stringPrepared = stringPrepared.replace('ú','u');
        stringPrepared = stringPrepared.replace('à','a');
        stringPrepared = stringPrepared.replace('è','e');
        stringPrepared = stringPrepared.replace('ì','i');
        stringPrepared = stringPrepared.replace('ò','o');
        stringPrepared = stringPrepared.replace('ù','u');
        stringPrepared = stringPrepared.replaceAll("[^A-Za-z0-9]", "");

        return stringPrepared;
    }

    /**
     * Composes a body with manufacturer, model, SDK level, storage permission and app version,
     * then opens a share chooser for ACTION_SEND. FLAG_ACTIVITY_NEW_TASK lets the stored context
     * start it even when that context is not an Activity.
     */
    public void sendSupportEmail() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String bodyMail = "Manufacturer: " + Build.MANUFACTURER + " " +
                    "\n Model: " + Build.MODEL + " " +
                    "\n Version: " + Build.VERSION.SDK_INT + " " +
                    "\n Storage: " + Utilities.isStoragePermisionGranted(context) +
                    " \n Release: " + versionName +
                    "\n\n" + context.getString(R.string.support_mail_body);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, bodyMail);
            context.startActivity(Intent.createChooser(i, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            showToast(context, context.getString(R.string.error_on_support), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Tries the Play Store app's market scheme first, and falls back to the Play Store web page
     * when no activity handles it (ActivityNotFoundException).
     */
    public void goToAppInPlaystore() {
        try {
            String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

        } catch (Exception ex) {
            showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Opens the given URL in a browser; when starting the intent fails, a no_browser toast is
     * shown.
     */
    public void goToPrivacy(String privacyUrl) {
        try {
            String site = privacyUrl;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception ax) {
            try {
                showToast(context, R.string.no_browser, Toast.LENGTH_SHORT);
            } catch (Exception ex) {
                showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * getPackageInfo throws when the Facebook app is not installed, jumping to the browser
     * fallback; the same catch also covers a failure to open the page in the app.
     */
    public void goToFacebook()
    {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            //Page URI
            String page_id = "1000000000000001";
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + page_id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(facebookIntent);

        } catch (Exception ignored) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepage")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            } catch (Exception ex){
                showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Same pattern as goToFacebook: the YouTube app intent is tried only if the app is installed,
     * and any failure opens the channel in a browser.
     */
    public void goToYoutube()
    {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.google.android.youtube", 0);

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube.com/channel/UC0000000000000000000000")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
            } catch (Exception ex){
                showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    /**
     * Opens a web page whose path comes from the package name; errors are toasted and recorded.
     */
    public void goToAppPage() {
        try {
            // Dots in the package name become underscores in the page path. Example:
            // "com.velvovia.app" becomes "com_velvovia_app".
            String PNAME = context.getPackageName();
            String site = "http://www.appmaker.example/" + PNAME.replace(".", "_");
            Intent yourAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(yourAppIntent);
        } catch (Exception ex) {
            showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Starts the Donaciones activity in a new task so the stored context can launch it.
     */
    public void goToDonations() {
        try {
            Intent goToDonations = new Intent(context, Donaciones.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToDonations);
        } catch (Exception ex) {
            showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Opens a fixed site root in a browser, with the same toast-and-record error handling as the
     * other launchers.
     */
    public void goToVelvovia() {
        try {
            String site = "http://www.appmaker.example";
            Intent yourAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(yourAppIntent);
        } catch (Exception ex) {
            showToast(context, "Error, inform support:" + ex.getLocalizedMessage(), Toast.LENGTH_LONG);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * True unless some character is lowercase, so digits, spaces and punctuation never count
     * against it: "" and "123" both give true, and "AB c" gives false.
     */
    public static boolean isAllUpperCase(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLowerCase(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
