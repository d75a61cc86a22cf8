/*
 * Manages one-time donations and monthly donation subscriptions through the Play Billing client.
 * It mirrors their state in UtilitiesSettings and sends records to UtilitiesProvider, whose
 * replies come back through OnJsonDownloadCompleted. Construction connects the billing client and
 * then asynchronously loads up to twenty one-time and twenty subscription products, reporting each
 * load to the registered callback. New purchases arrive through onPurchasesUpdated, are
 * acknowledged, and are registered by a background task. ValidateActiveSubscriptions first checks
 * the device's existing purchases and asks the provider only when none is active. The shared flags
 * activeSubs and checkingOnline connect those steps.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own PurchasesUpdatedListener and as the ICallBacks listener it installs on the
 * provider before each provider request, so purchase-flow results and provider replies both land
 * in this object.
 */
public class SubscriptionManager implements ICallBacks ,PurchasesUpdatedListener {
    /**
     * Set to true once billing setup reports OK, and back to false when the service disconnects.
     */
    public boolean isConnected = false;
    /**
     * When false, the validation and subscription-update paths stay silent, while purchase-flow
     * results, add replies and reply-handling errors still show toasts.
     */
    public boolean showMessage = true;
    /**
     * True only while a provider check started by CheckActiveSubscriptions is waiting for its
     * reply; AsyncCheck reads it so that the result message is shown once, either there or in the
     * isSubscribed reply.
     */
    private boolean checkingOnline = false;
    private UtilitiesProvider provider;
    private String userId = "";
    /**
     * Latest validation outcome, set by the local purchase scans and by the isSubscribed and
     * isSingleValid replies.
     */
    private boolean activeSubs = false;
    private BillingClient billingClient;
    /**
     * Filled by the constructor's product queries, minus any product whose description contains
     * "disabled"; getProductDetailsByName reads prices from these lists.
     */
    private ArrayList<SkuDetails> listOfInappProducts = new ArrayList<>();
    private ArrayList<SkuDetails> listOfSubsProducts = new ArrayList<>();
    private Context context;
    /**
     * Receives product-load results and getDonation replies; the product lists are filled only if
     * this was set before the queries answered.
     */
    private ICallBacks callback = null;
    /**
     * Read inside the billing setup callback; when true, local purchases are scanned as soon as
     * the connection is ready.
     */
    private boolean validateLocalDonations=false;
    /**
     * Optional on-screen view that logMessage appends to.
     */
    private TextView log = null;


    /**
     * The acknowledgement outcome is only written to the debug log; no state changes on either
     * success or failure.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
            Log.d("asd",result.getResponseCode() + " - " + result.getDebugMessage());
        }
    };

    /**
     * Returns the live list, so callers see products as they are added and any change they make
     * affects later price lookups.
     */
    public ArrayList<SkuDetails> getListOfInappProducts() {
        return listOfInappProducts;
    }


    public ArrayList<SkuDetails> getListOfSubsProducts() {
        return listOfSubsProducts;
    }

    public void setCallback(ICallBacks callback) {
        this.callback = callback;
    }

    public void setLog(TextView log) {
        this.log = log;
    }

    /**
     * The flag is assigned after this(context) has started the connection; the setup callback
     * reads it only when setup finishes.
     */
    public SubscriptionManager(Context context, boolean validateLocalDonations){
        this(context);
        this.validateLocalDonations = validateLocalDonations;
    }

    /**
     * Builds the billing client with this object as purchase listener and pending purchases
     * enabled, then starts the connection; product queries run only after setup succeeds.
     */
    public SubscriptionManager(Context context){

        this.context = context;

        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Any result code other than OK leaves isConnected false and loads no products.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    List<String> skuList = new ArrayList<>();
                    // Asks for twenty fixed one-time ids, single_donation_1 through
                    // single_donation_20.
                    for(int i=1;i<=20;i++){
                        skuList.add("single_donation_" + i);
                    }
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                        // Products are kept only when a callback is set, and that
                                        // callback hears "inapp" once the filtered list has been
                                        // appended.
                                        if (callback != null) {
                                            for(SkuDetails inap : skuDetailsList){
                                                if(!inap.getDescription().contains("disabled")){
                                                    listOfInappProducts.add(inap);
                                                }
                                            }
                                            callback.OnMediaConsultCompleted("inapp");
                                        }
                                    } else {
                                        // A failed query reports "inapp~" plus the code, for
                                        // example "inapp~3"; an OK reply with a null list reports
                                        // nothing at all.
                                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                            if (callback != null) {
                                                callback.OnMediaConsultCompleted("inapp~" + billingResult.getResponseCode());
                                            }
                                        }
                                    }
                                }
                            });

                    // Same query for subscriptions, with ids monthly_donation_1 to
                    // monthly_donation_20 and results going to listOfSubsProducts, reported as
                    // "subs" or "subs~code".
                    List<String> skuListSub = new ArrayList<>();
                    for(int i=1;i<=20;i++){
                        skuListSub.add("monthly_donation_" + i);
                    }

                    SkuDetailsParams.Builder paramsSub = SkuDetailsParams.newBuilder();
                    paramsSub.setSkusList(skuListSub).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(paramsSub.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                        if (callback != null) {
                                            for(SkuDetails subs : skuDetailsList){
                                                if(!subs.getDescription().contains("disabled")){
                                                    listOfSubsProducts.add(subs);
                                                }
                                            }
                                            callback.OnMediaConsultCompleted("subs");
                                        }
                                    } else {
                                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                            if (callback != null) {
                                                callback.OnMediaConsultCompleted("subs~" + billingResult.getResponseCode());
                                            }
                                        }
                                    }

                                }
                            });

                   // Both product queries may still be in flight here; the local scan reads
                   // purchases only, so it does not depend on the product lists.
                   if(validateLocalDonations){
                       hasActiveLocalDonations();
                   }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes; no reconnection is attempted here.
                isConnected = false;
            }
        });

        // Every request method below points this provider's listener at this object before calling
        // it.
        provider = new UtilitiesProvider(context);



    }





    /**
     * Handles every provider reply; action names the request and result is its raw text.
     * checkingOnline is cleared first for any action. An exception in any branch, including one
     * from a null result, is caught below and treated as no active subscription.
     */
    @Override
    public void OnJsonDownloadCompleted(String result, String action) {
        checkingOnline = false;
        try{
            switch (action){
                case "addSubscription":
                    // Any reply other than exactly "added" counts as a failure, including an empty
                    // one.
                    if(result.equals("added")){
                        Utilities.showToast(context,context.getString(R.string.success_mickecast_subscription),Toast.LENGTH_LONG);
                        logMessage(context.getString(R.string.success_mickecast_subscription));
                    }else{
                        Utilities.showToast(context,context.getString(R.string.failed_mickecast_subscription),Toast.LENGTH_LONG);
                        logMessage(context.getString(R.string.failed_mickecast_subscription));
                    }
                    break;
                case "getDonation":
                    // The reply is passed on unchanged to the external callback, if one is set.
                    if(callback!=null){
                        callback.OnJsonDownloadCompleted(result, "getDonation");
                    }
                    break;
                case "updateSubscription":
                    if(result.equals("updated")){
                        if(showMessage){
                            Utilities.showToast(context,context.getString(R.string.updated_sub),Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.updated_sub));
                        }
                    }else if(result.equals("denied")){
                        //Forzar la expiración del último registro
                        UtilitiesSettings.getInstance(context).setSubscriptionExpDate(Calendar.getInstance().getTime());
                        // A denied update ends the stored subscription now, yet shows the same
                        // message as a successful update.
                        UtilitiesSettings.getInstance(context).setActiveSubscription(false);

                        if(showMessage){
                            Utilities.showToast(context,context.getString(R.string.updated_sub),Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.updated_sub));
                        }


                    }else{
                        // Any other reply leaves stored state unchanged and only reports that the
                        // donation could not be validated.
                        if(showMessage) {
                            Utilities.showToast(context, context.getString(R.string.donation_cannot_validate), Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.donation_cannot_validate));
                        }
                    }
                    break;
                case "isSubscribed":
                    // The reply is matched by substring, and "true" is tested before "false"; a
                    // reply such as "true~D" splits on "~" into the flag and a date text D.
                    if(result.contains("true")){
                        activeSubs = true;

                        String[] res = result.split("~");

                        // Without a date part the old expiry is kept, and the raw reply plus the
                        // user id are recorded as Crashlytics keys; the subscription is still
                        // marked active.
                        if(res.length >= 2 ) {

                            Date expDate = Utilities.ConvertStringToDate(res[1]);
                            // A date text that ConvertStringToDate cannot read comes back null and
                            // keeps the previous expiry.
                            if (expDate != null) {
                                UtilitiesSettings.getInstance(context).setSubscriptionExpDate(expDate);
                            }
                        }
                        else {
                            FirebaseCrashlytics.getInstance().setCustomKey("FailingSeExpDate","Falla al poner la fecha de expiracion: " + result);
                            FirebaseCrashlytics.getInstance().setCustomKey("UserId", Utilities.getUserId(context));
                            FirebaseCrashlytics.getInstance().log("Error al setear la fecha de expiracion");
                        }
                        UtilitiesSettings.getInstance(context).setActiveSubscription(true);

                    }else{
                        if(result.contains("false")){

                            String[] res = result.split("~");

                            // Here exactly two parts are required. An unreadable date sets the
                            // expiry to now, and a reply with no date part leaves the expiry
                            // untouched.
                            if(res.length == 2){

                                if(Utilities.ConvertStringToDate(res[1])!=null){
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(Utilities.ConvertStringToDate(res[1]));
                                }else{
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(Calendar.getInstance().getTime());
                                }
                            }
                            UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                        }
                        // A reply that contains neither word also lands here: stored settings stay
                        // as they are, but the user is told there is no subscription.
                        activeSubs = false;
                    }

                    if(activeSubs){
                        if(showMessage){
                            Utilities.showToast(context,context.getString(R.string.active_sub_msg),Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.active_sub_msg));
                        }
                    }else{
                        if(showMessage){
                            Utilities.showToast(context,context.getString(R.string.no_subs_available_msg),Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.no_subs_available_msg));
                        }

                    }

                    break;
                case "isSingleValid":

                    // Only the exact text "valid" activates; every other reply stores the
                    // subscription as inactive.
                    if(result.equals("valid")){
                        activeSubs = true;
                        UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                    }else{
                        UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                        activeSubs = false;
                    }

                    if(activeSubs){
                        if(showMessage){
                            Utilities.showToast(context,R.string.active_sub_msg,Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.active_sub_msg));
                        }
                    }else{
                        if(showMessage){
                            Utilities.showToast(context,context.getString(R.string.no_subs_available_msg),Toast.LENGTH_LONG);
                            logMessage(context.getString(R.string.no_subs_available_msg));
                        }

                    }
                    break;
            }
        }
        catch( Exception e){
            // Any failure while handling a reply leaves the device with no active subscription and
            // an expiry of now, and shows the error with the exception text; unlike the other
            // messages, this one ignores showMessage.
            activeSubs = false;
            FirebaseCrashlytics.getInstance().setCustomKey("UserID", Utilities.getUserId(context));
            FirebaseCrashlytics.getInstance().recordException(e);
            UtilitiesSettings.getInstance(context).setActiveSubscription(false);
            UtilitiesSettings.getInstance(context).setSubscriptionExpDate(Calendar.getInstance().getTime());
            Utilities.showToast(context,context.getString(R.string.severe_error_donation) + e.getLocalizedMessage(),Toast.LENGTH_LONG);
            logMessage(context.getString(R.string.severe_error_donation) + e.getLocalizedMessage());
        }


    }




    /**
     * Each request method first points the provider's listener at this object, so the reply
     * arrives in OnJsonDownloadCompleted under the matching action.
     */
    public void AddNewSubscription(Subscriptions sub){
        provider.listener = this;
        provider.addNewSubscription(sub);
    }
    public void UpdSubscription(Subscriptions subs){
        provider.listener = this;
        provider.updateSubscription(subs);
    }
    public void CheckIfHaveActiveSubscription(String userId){
        provider.listener = this;
        provider.checkActiveSubscription(userId);
    }
    public void ValidateSingleDonation(String userId){
        provider.listener = this;
        provider.validateSingleDonation(userId);
    }
    public void getDonationInformationIfExists(String userId){
        provider.listener = this;
        // Also passes the stored default language along with the user id.
        provider.getActiveDonationIfExists(userId,UtilitiesSettings.getInstance(context).getDefaultLanguage());
    }
    /**
     * Empty ICallBacks members; only OnJsonDownloadCompleted does any work in this class.
     */
    @Override
    public void OnElementSelected(Integer val) {

    }

    @Override
    public void OnElementUnselected(Integer val) {

    }

    @Override
    public void OnDialogContinue(String v, ArrayList<String> optional) {

    }

    @Override
    public void OnMediaConsultCompleted(String result) {

    }




    public void Unbind(){

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){

        // An OK result with a null list falls to the last branch and shows the error text with
        // code 0, which is the value of OK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Utilities.showToast(context,context.getString(R.string.cancelled_action), Toast.LENGTH_LONG);
            logMessage(context.getString(R.string.cancelled_action));
        } else {

            // Handle any other error codes.
            Utilities.showToast(context,context.getString(R.string.error_donation) + ":" + billingResult.getResponseCode(), Toast.LENGTH_LONG);
            logMessage(context.getString(R.string.error_donation)  + ":" + billingResult.getResponseCode());
        }

    }

    /**
     * Only PURCHASED purchases are registered and acknowledged; PENDING ones only notify the user,
     * and any other state is ignored.
     */
    void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Registration runs in a background task while the acknowledgement below is sent at
            // once; neither waits for the other.
            new AsyncConsumeProduct().execute(purchase);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }else{
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Utilities.showToast(context, context.getString(R.string.pending_donation_msg), Toast.LENGTH_LONG);
                logMessage(context.getString(R.string.pending_donation_msg));

            }
        }
    }

    /**
     * Online, the full check runs in AsyncCheck. Offline, only a stored active flag can change: it
     * is cleared once the current time passes the stored expiry, so an expiry at 12:00 checked at
     * 12:01 marks it inactive.
     */
    public void ValidateActiveSubscriptions(){
        if(Utilities.getInstance(context).IsWifiConnected() || Utilities.getInstance(context).IsMobileConnected()) {
            new AsyncCheck().execute();
        }else{
            if(showMessage){
                Utilities.showToast(context,context.getString(R.string.internet_conn_needed_msg),Toast.LENGTH_SHORT);
                logMessage(context.getString(R.string.internet_conn_needed_msg));
            }

            // Offline, a subscription already stored as inactive is left as it is.
            if (UtilitiesSettings.getInstance(context).isActiveSubscription()) {

                Date currentTime = Calendar.getInstance().getTime();
                Date expDate = UtilitiesSettings.getInstance(context).getSubscriptionExpDate();
                if(currentTime.getTime() > expDate.getTime()){
                    UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                }
            }
        }
    }

    /**
     * Runs on the AsyncCheck background thread. Subscriptions are checked first, then one-time
     * donations. Only when neither yields an active record is the provider asked, with
     * checkingOnline set so that AsyncCheck leaves the message to the reply.
     */
    private void CheckActiveSubscriptions(){

        try {

            boolean activeFound = false;
            if (billingClient != null) {

                // A response code of 0 is BillingResponseCode.OK.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                if (purchasesResult.getResponseCode() == 0 ) {

                    Subscriptions subs = new Subscriptions();
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        Calendar purchaseTime = Calendar.getInstance();
                        purchaseTime.setTime(new Date(purchase.getPurchaseTime()));

                        // Each subscription purchase is treated as lasting one calendar month; a
                        // purchase on 31 January expires on 28 or 29 February because Calendar
                        // clamps the day.
                        purchaseTime.add(Calendar.MONTH, 1);

                        // Any date after the epoch passes, so every returned subscription marks
                        // the stored state active; the fields of subs are overwritten by each
                        // purchase, leaving the last one's token, id and expiry.
                        if(purchaseTime.getTime().getTime() > 0) {
                            UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                            UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                            SimpleDateFormat iosDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            subs.setUserIdentifier(Utilities.getUserId(context));
                            subs.setSubToken(purchase.getPurchaseToken());
                            subs.setSubName(purchase.getSku());
                            subs.setExpDate(iosDateFormat.format(purchaseTime.getTime()));

                            activeFound = true;
                            subs.setAppPackage(purchase.getPackageName());
                            subs.setOrderId(purchase.getOrderId());

                        }
                    }
                    // The collected record is sent as an update, and its reply comes back under
                    // "updateSubscription".
                    if (activeFound) {
                        subs.setIsActive("Y");
                        subs.setSubType("SUB");
                        subs.setDeviceId(Utilities.getDeviceId(context));
                        subs.setIsManual(UtilitiesSettings.getInstance(context).isManualUserId()?"Y":"N");
                        UpdSubscription(subs);
                    }
                }
                if (!activeFound) {
                    // One-time purchases are read only when no subscription was found.
                    Purchase.PurchasesResult purchasesResultSingles = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResultSingles.getResponseCode() == 0) {
                        Subscriptions subs = new Subscriptions();
                        for (Purchase purchase : purchasesResultSingles.getPurchasesList()) {
                            Calendar purchaseTime = Calendar.getInstance();
                            purchaseTime.setTime(new Date(purchase.getPurchaseTime()));

                            int months = 0;
                            try{
                                // The month count comes from the digits in the product id:
                                // "single_donation_6" gives 6, so the expiry is six months after
                                // purchase. An id without digits fails to parse and leaves the
                                // expiry at the purchase time.
                                months = Integer.parseInt(purchase.getSku().replaceAll("[^0-9]", ""));
                            }
                            catch (NumberFormatException ex){
                                months = 0;
                            }

                            if(months > 0) {
                                purchaseTime.add(Calendar.MONTH, months);
                            }
                            if(purchaseTime.getTime().getTime() > 0) {
                                SimpleDateFormat iosDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                subs.setUserIdentifier(Utilities.getUserId(context));
                                subs.setSubToken(purchase.getPurchaseToken());
                                subs.setSubName(purchase.getSku());
                                subs.setExpDate(iosDateFormat.format(purchaseTime.getTime()));

                                //Se revisa que este regsitro sea vigente
                                if(Calendar.getInstance().getTime().getTime() > purchaseTime.getTime().getTime()) {
                                    // Each purchase overwrites activeFound, so the last one listed
                                    // decides whether the record is sent and whether the device
                                    // counts as active.
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                                    UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                                    activeFound = false;
                                }else {
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                                    UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                                    activeFound = true;
                                }
                                // The app package comes from the context on this path, while the
                                // subscription path takes it from the purchase.
                                subs.setAppPackage(context.getPackageName());


                            }
                        }
                        if (activeFound) {
                            subs.setSubType("SINGLE");
                            subs.setDeviceId(Utilities.getDeviceId(context));
                            subs.setIsManual(UtilitiesSettings.getInstance(context).isManualUserId()?"Y":"N");
                            UpdSubscription(subs);
                        }
                    }
                }

            }
            // activeFound is also false here when the billing client is null or both queries
            // failed.
            if (!activeFound) {
                checkingOnline = true;
                CheckIfHaveActiveSubscription(Utilities.getUserId(context));
            }else{
                // A local hit settles the result without asking the provider, so AsyncCheck shows
                // the message itself.
                checkingOnline = false;
                activeSubs = true;
            }

        }catch(Exception e){
            // Failures are only reported to Crashlytics; checkingOnline and activeSubs keep their
            // previous values.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("checkActiveSubscriptions", e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Performs the same local scan as CheckActiveSubscriptions but sends nothing to the provider
     * and returns the verdict. It keeps the latest expiry across purchases: with subscriptions
     * bought in January and March, the April expiry of the March purchase is stored, whatever
     * their order in the list.
     */
    public boolean hasActiveLocalDonations(){

        try {
            boolean activeFound = false;
            if (billingClient != null) {
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (purchasesResult.getResponseCode() == 0) {
                    long maxDateMillis = 0;
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        Calendar purchaseTime = Calendar.getInstance();
                        purchaseTime.setTime(new Date(purchase.getPurchaseTime()));

                        purchaseTime.add(Calendar.MONTH, 1);

                        // maxDateMillis starts at 0, so the first purchase always wins and marks
                        // the subscription active.
                        if (purchaseTime.getTime().getTime() > maxDateMillis) {
                            maxDateMillis = purchaseTime.getTime().getTime();
                            UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                            UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                            activeFound = true;
                        }
                    }
                }
                if (!activeFound) {
                    Purchase.PurchasesResult purchasesResultSingles = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResultSingles.getResponseCode() == 0) {
                        long maxDateMillis = 0;
                        for (Purchase purchase : purchasesResultSingles.getPurchasesList()) {
                            Calendar purchaseTime = Calendar.getInstance();
                            purchaseTime.setTime(new Date(purchase.getPurchaseTime()));

                            int months = 0;
                            try {
                                months = Integer.parseInt(purchase.getSku().replaceAll("[^0-9]", ""));
                            } catch (NumberFormatException ex) {
                                months = 0;
                            }

                            if (months > 0) {
                                purchaseTime.add(Calendar.MONTH, months);
                            }
                            // Only a one-time purchase that expires later than those seen so far
                            // can change the verdict, so an earlier-expiring purchase cannot
                            // switch an active result off.
                            if (purchaseTime.getTime().getTime() > maxDateMillis) {
                                maxDateMillis = purchaseTime.getTime().getTime();
                                //Se revisa que este regsitro sea vigente
                                if (Calendar.getInstance().getTime().getTime() > purchaseTime.getTime().getTime()) {
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                                    UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                                    activeFound = false;
                                } else {
                                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                                    UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                                    activeFound = true;
                                }
                            }
                        }
                    }
                }

                // checkingOnline and activeSubs are updated only on a positive result; a negative
                // one leaves them as they were.
                if (activeFound) {
                    checkingOnline = false;
                    activeSubs = true;
                }
            }
            // A null billing client returns false without touching stored settings.
            return activeFound;
        }catch(Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("checkActiveSubscriptions", e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }




    /**
     * Registers a completed purchase. It works out the price and expiry off the main thread, hands
     * the record to AddNewSubscription, and reports the outcome in onPostExecute.
     */
    private class AsyncConsumeProduct extends AsyncTask<com.android.billingclient.api.Purchase,Long,String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(com.android.billingclient.api.Purchase... params) {
            try {
                Purchase pc = params[0];
                if(pc != null) {
                    Subscriptions subs = new Subscriptions();
                    Calendar purchaseTime = Calendar.getInstance();
                    purchaseTime.setTime(new Date(pc.getPurchaseTime()));

                    // Any product id containing "single" is priced from the one-time list; every
                    // other id is priced from the subscription list.
                    if(pc.getSku().contains("single")){
                        // Returns null when the product was not loaded by the constructor's
                        // queries, and the price read below then throws into the catch.
                        SkuDetails oneTimeInapp = getProductDetailsByName(pc.getSku(),"inapp");

                        subs.setPrice(oneTimeInapp.getPrice());
                        subs.setCurrency(oneTimeInapp.getPriceCurrencyCode());

                        int months = 0;
                        try {
                            String str = oneTimeInapp.getTitle();

                            // The duration comes from the digits in the product title and is
                            // scaled to months when the title names a year: "2 years" gives 2 and
                            // then 24 months, while "3 months" gives 3. A title without digits
                            // falls back to one month.
                            months = Integer.parseInt(str.replaceAll("[^0-9]", ""));
                            if(str.contains("año") || str.contains("year") || str.contains("ano")){
                                months = months * 12;
                            }
                        } catch (NumberFormatException ex) {
                            months = 1;
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                        if(months > 0) {
                            purchaseTime.add(Calendar.MONTH, months);
                        }

                        subs.setSubType("SINGLE");
                    }else{
                        SkuDetails oneTimeInapp = getProductDetailsByName(pc.getSku(),"subs");

                        subs.setPrice(oneTimeInapp.getPrice());
                        subs.setCurrency(oneTimeInapp.getPriceCurrencyCode());

                        // Subscriptions always add exactly one month.
                        purchaseTime.add(Calendar.MONTH, 1);

                        subs.setSubType("SUB");
                    }

                    // The stored state turns active before the record is sent, so the device
                    // counts as subscribed whatever the add reply later says.
                    UtilitiesSettings.getInstance(context).setSubscriptionExpDate(purchaseTime.getTime());
                    UtilitiesSettings.getInstance(context).setActiveSubscription(true);
                    SimpleDateFormat iosDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The user id here is the field set through setUserId, whereas the validation
                    // paths read Utilities.getUserId.
                    subs.setUserIdentifier(userId);
                    subs.setSubToken(pc.getPurchaseToken());
                    subs.setSubName(pc.getSku());
                    subs.setExpDate(iosDateFormat.format(purchaseTime.getTime()));
                    subs.setIsActive("Y");
                    subs.setAppPackage(pc.getPackageName());
                    subs.setOrderId(pc.getOrderId());
                    subs.setDeviceId(Utilities.getDeviceId(context));
                    subs.setIsManual(UtilitiesSettings.getInstance(context).isManualUserId()?"Y":"N");
                    AddNewSubscription(subs);

                }
                // Any result not containing "error" counts as success in onPostExecute, including
                // the case where params[0] was null.
                return Integer.toString(-1);
            }catch (Exception ex){

                FirebaseCrashlytics.getInstance().recordException(ex);
                UtilitiesSettings.getInstance(context).setActiveSubscription(false);
                // On failure the stored expiry becomes the earliest representable Date, so every
                // later expiry comparison treats it as past.
                UtilitiesSettings.getInstance(context).setSubscriptionExpDate(new Date(Long.MIN_VALUE));
                ex.printStackTrace();
                return "error: " + ex.getLocalizedMessage();
            }
        }

        @Override
        protected void onPostExecute(String result){
            // Runs on the UI thread after doInBackground, so the toast and the log append happen
            // there.
            if(!result.contains("error")){
                Utilities.showToast(context,context.getString(R.string.success_sub_msg), Toast.LENGTH_LONG);
                logMessage(context.getString(R.string.success_sub_msg));
            }else{
                Utilities.showToast(context,context.getString(R.string.error_subs_msg) + " " + result, Toast.LENGTH_LONG);
                logMessage(context.getString(R.string.error_subs_msg) + " " + result);
            }
            super.onPostExecute(result);

        }
    }

    /**
     * Runs CheckActiveSubscriptions off the main thread and reports the result when it finishes,
     * unless a provider check is still pending.
     */
    private class AsyncCheck extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            CheckActiveSubscriptions();
            return "DONE";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }


        @Override
        protected void onPostExecute(String result) {

            // When checkingOnline is true, the isSubscribed reply shows the message instead, so
            // skipping here avoids a second toast.
            if(!checkingOnline) {
                if (activeSubs) {
                    if(showMessage){
                        Utilities.showToast(context,context.getString(R.string.active_sub_msg),Toast.LENGTH_LONG);
                        logMessage(context.getString(R.string.active_sub_msg));
                    }
                } else {
                    if(showMessage) {
                        Utilities.showToast(context, context.getString(R.string.no_subs_available_msg), Toast.LENGTH_LONG);
                        logMessage(context.getString(R.string.no_subs_available_msg));
                    }
                }
            }
            super.onPostExecute(result);
        }
    }



    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Replaces the client used by every later query and acknowledgement in this class.
     */
    public void setBillingClient(BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only AsyncConsumeProduct reads this id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Scans the loaded list for the given type, "subs" or "inapp"; the last match wins, and an
     * unknown type or id yields null.
     */
    public SkuDetails getProductDetailsByName(String name,String type){

        SkuDetails response = null;
        switch (type){
            case "subs":
                if(listOfSubsProducts!=null){
                    for(SkuDetails details : listOfSubsProducts){
                        if(name.equals(details.getSku())){
                            response = details;
                        }
                    }
                }
                break;
            case "inapp":

                if(listOfInappProducts!=null){
                    for(SkuDetails details : listOfInappProducts){
                        if(name.equals(details.getSku())){
                            response = details;
                        }
                    }
                }
                break;

        }

        return response;
    }

    /**
     * Does nothing until setLog has supplied a view; each message is appended followed by a
     * newline.
     */
    private void logMessage(String message){
        if (log !=null){
            log.append(message + "\n");
        }
    }
}
