/*
 * Shows a donations screen with three tabs: purchasable one-time and subscription donations,
 * donation statistics, and account management. onCreate builds the layout and a
 * SubscriptionManager that has this activity as its callback. onPostCreate then resolves a user
 * identifier, gives it to the manager and requests donation information when a network is
 * available. Results arrive through OnJsonDownloadCompleted, which fills the information panels
 * and stores subscription state in UtilitiesSettings, and through OnMediaConsultCompleted, which
 * builds one row with a purchase button per product. Those buttons start a Play Billing flow on
 * the manager's BillingClient, and the ID replacement dialog answers through OnDialogContinue.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velvovia.advenzutils.databinding.ActivityDonacionesBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements ICallBacks so the same instance can be handed to SubscriptionManager.setCallback and
 * to Utilities.showConfirmDialog; OnElementSelected and OnElementUnselected are left empty here.
 */
public class Donaciones extends LocalizationActivity implements ICallBacks {

    /**
     * Inflated in onCreate; most view access goes through it, so it has to be set before any
     * callback writes to the screen.
     */
    ActivityDonacionesBinding layoutBinding;

    /**
     * Created once in onCreate and unbound in onDestroy only when isConnected is true; purchase
     * and check actions do nothing while it is not connected.
     */
    SubscriptionManager SubsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding root must become the content view before findViewById can find the toolbar
        // on the next lines.
        layoutBinding = ActivityDonacionesBinding.inflate(getLayoutInflater());
        View v = layoutBinding.getRoot();
        setContentView(v);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //  Habilita el botón de regreso a la actividad principal
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The manager gets its callback target and its log view before onPostCreate issues any
        // request.
        SubsManager = new SubscriptionManager(this);
        SubsManager.setCallback(this);
        SubsManager.setLog(layoutBinding.txtLog);

        // Configura los tabs
        layoutBinding.tabsContainer.setup();
        TabHost.TabSpec spec = layoutBinding.tabsContainer.newTabSpec("tab_donations")
                .setContent(R.id.tabDonations).setIndicator(getString(R.string.available_donations_txt));
        layoutBinding.tabsContainer.addTab(spec);
        spec = layoutBinding.tabsContainer.newTabSpec("tab_information")
                .setContent(R.id.tabInformation).setIndicator(getString(R.string.donations_info_txt));
        layoutBinding.tabsContainer.addTab(spec);
        spec = layoutBinding.tabsContainer.newTabSpec("tab_admin")
                .setContent(R.id.tabAdmin).setIndicator(getString(R.string.manage_donations));
        layoutBinding.tabsContainer.addTab(spec);

        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Switches on the current tab index rather than tabId, so each tab's scroll view
                // returns to the top when it is selected; choosing the information tab gives index
                // 1 and scrolls scrollInformation to 0,0.
                switch (layoutBinding.tabsContainer.getCurrentTab()) {
                    case 0:
                        layoutBinding.scrollDonations.smoothScrollTo(0, 0);
                        break;
                    case 1:
                        layoutBinding.scrollInformation.smoothScrollTo(0, 0);
                        break;
                    case 2:
                        layoutBinding.scrollAdmin.smoothScrollTo(0, 0);
                        break;
                    default:
                        //SIN IMPLEMENTACION
                        break;
                }
            }
        });
        AdsProvider.getInstance(this);
        // Applies the language kept in settings through LocalizationActivity.setLanguage.
        setLanguage(UtilitiesSettings.getInstance(this).getDefaultLanguage());
    }

    /**
     * Runs after onCreate, so SubsManager and the binding already exist. An empty stored user ID
     * is replaced with the device ID, which is saved to settings and flagged as manual; the
     * resolved ID is then shown and passed to the manager.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        String uniqueID = Utilities.getUserId(this);
        if (uniqueID.equals("")) {
            uniqueID = Utilities.getDeviceId(this);
            UtilitiesSettings.getInstance(this).setUserId(uniqueID);
            UtilitiesSettings.getInstance(this).setManualUserId(true);
        }
        SubsManager.setUserId(uniqueID);
        layoutBinding.identifier.setText(uniqueID);
        // With neither Wifi nor mobile data, both information panels get a notice instead of a
        // request; otherwise the manager is asked for the donation data, and
        // OnJsonDownloadCompleted handles the "getDonation" result.
        if (!Utilities.getInstance(this).IsWifiConnected() && !Utilities.getInstance(this).IsMobileConnected()) {
            TextView txtLine = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 10, 10);
            txtLine.setLayoutParams(params);
            txtLine.setText(getString(R.string.internet_needed_to_consult_information));
            layoutBinding.globalInformation.addView(txtLine);


            // A second TextView is needed because a view can have only one parent; the same
            // LayoutParams object is reused for its margins.
            txtLine = new TextView(this);
            txtLine.setLayoutParams(params);
            txtLine.setText(getString(R.string.internet_needed_to_consult_information));
            layoutBinding.activeDonationInformation.addView(txtLine);
        } else {
            SubsManager.getDonationInformationIfExists(uniqueID);
        }

        setTitle(getString(R.string.donation_txt));
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SubsManager is never null here because onCreate always creates it, so only the
        // connection state is checked before unbinding.
        if (SubsManager.isConnected) {
            SubsManager.Unbind();
        }
    }

    /**
     * Takes a View so it can act as a click handler; it triggers validation only while the manager
     * is connected and otherwise does nothing.
     */
    public void onCheckSubs(View v) {
        if (SubsManager.isConnected) {
            SubsManager.ValidateActiveSubscriptions();
        }
    }

    /**
     * Clears local subscription state only: it appends a red "no subscription" line, stores
     * Long.MIN_VALUE (the earliest representable Date) as expiry and marks the subscription
     * inactive. Nothing is sent through SubsManager.
     */
    public void onResetDonation(View v) {
        TextView txtLine = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        txtLine.setLayoutParams(params);
        txtLine.setTextColor(Color.RED);
        txtLine.setGravity(Gravity.CENTER);
        txtLine.setText(getString(R.string.no_subs_available_msg));
        layoutBinding.activeDonationInformation.addView(txtLine);

        UtilitiesSettings.getInstance(Donaciones.this).setSubscriptionExpDate(new Date(Long.MIN_VALUE));
        UtilitiesSettings.getInstance(Donaciones.this).setActiveSubscription(false);

        Utilities.showToast(this, getString(R.string.data_reseted), Toast.LENGTH_LONG);
    }

    /**
     * Two-step toggle. The first tap shows the edit box, relabels the button to save and hides the
     * current ID; the second tap passes the typed text as parameters[0] to a confirm dialog tagged
     * "Activity", whose answer OnDialogContinue handles.
     */
    public void onManuallyReplace(View v) {
        if (layoutBinding.editUserId.getVisibility() == View.GONE) {
            layoutBinding.editUserId.setVisibility(View.VISIBLE);
            layoutBinding.bttReplaceUserId.setText(getString(R.string.save_user_id));
            layoutBinding.identifier.setVisibility(View.GONE);
        } else {
            ArrayList<String> params = new ArrayList<>();
            params.add(layoutBinding.editUserId.getText().toString());
            Utilities utilities = Utilities.getInstance(this, this);
            utilities.showConfirmDialog(getString(R.string.are_you_sure),
                    getString(R.string.are_you_sure_replace_id), "Activity", this, params);
        }
    }

    /**
     * Opens the Play Store subscriptions page through an ACTION_VIEW intent, in whichever app
     * handles the https link, so subscriptions are managed outside this app.
     */
    public void VerApp(View vw) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AdsProvider.getInstance(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expands or collapses the LinearLayout whose resource id name is stored in the clicked view's
     * tag; for example a tag "panelA" resolves through getIdentifier to R.id.panelA. The tag must
     * name an existing LinearLayout id for the lookup and the cast to succeed.
     */
    public void toggle_contents(View v) {
        LinearLayout ll = (LinearLayout) findViewById(getResources().getIdentifier(v.getTag().toString(),
                "id", getPackageName()));

        // isShown also needs every ancestor to be visible, so a panel inside a hidden tab counts
        // as hidden and takes the expand branch.
        if (ll.isShown()) {
            // On collapse the slide starts before the panel goes GONE; on expand the panel is made
            // VISIBLE before sliding. The children follow the container in both branches, so their
            // visibility matches the panel after each toggle.
            Utilities.slide_up(this, ll);
            ll.setVisibility(View.GONE);
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        } else {
            ll.setVisibility(View.VISIBLE);
            Utilities.slide_down(this, ll);
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by every subscription row button built in OnMediaConsultCompleted, each carrying its
     * SKU as tag. It needs a non-empty stored user ID and a connected manager, looks up SUBS
     * details and launches the billing flow from this activity. A disconnected manager makes the
     * click do nothing; any exception goes to Crashlytics under key onDonation and is shown as a
     * toast.
     */
    View.OnClickListener subClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String userId = Utilities.getUserId(Donaciones.this);
                if (!userId.equals("")) {
                    if (SubsManager.isConnected) {
                        // Re-reads the stored ID at each click instead of reusing the one set in
                        // onPostCreate.
                        SubsManager.setUserId(userId);
                        String productIdentifier = v.getTag().toString();
                        SkuDetails skuDetails = SubsManager.getProductDetailsByName(productIdentifier, BillingClient.SkuType.SUBS);
                        if (skuDetails != null) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            BillingClient client = SubsManager.getBillingClient();
                            client.launchBillingFlow(Donaciones.this, flowParams);
                        } else {
                            // The message joins the localized error string with fixed English
                            // text.
                            Utilities.showToast(Donaciones.this, getString(R.string.error_donation) + "Null SkuDetails, please restart", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    Utilities.showToast(Donaciones.this, getString(R.string.no_play_identifier), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("onDonation", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                Utilities.showToast(Donaciones.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Same flow as subClickListener but for one-time INAPP products, wired to the buttons in
     * uniqueDonationsContainer; errors use the Crashlytics key onSingleDonation.
     */
    View.OnClickListener singleDonationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String userId = Utilities.getUserId(Donaciones.this);
                if (!userId.equals("")) {
                    if (SubsManager.isConnected) {
                        SubsManager.setUserId(userId);
                        String productIdentifier = v.getTag().toString();
                        SkuDetails skuDetails = SubsManager.getProductDetailsByName(productIdentifier, BillingClient.SkuType.INAPP);
                        if (skuDetails != null) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            BillingClient client = SubsManager.getBillingClient();
                            client.launchBillingFlow(Donaciones.this, flowParams);
                        } else {
                            Utilities.showToast(Donaciones.this, getString(R.string.error_donation) + "Null SkuDetails, please restart", Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    Utilities.showToast(Donaciones.this, getString(R.string.no_play_identifier), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().setCustomKey("onSingleDonation", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
                Utilities.showToast(Donaciones.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow enabled in onCreate is handled, and it simply finishes this
        // activity; other items return false so the framework keeps dispatching them.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Regresa a la actividad principal
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void OnElementSelected(Integer element) {

    }

    @Override
    public void OnElementUnselected(Integer element) {

    }

    /**
     * Only the "getDonation" tag is handled, and only when dataResult is valid JSON; other tags
     * and invalid JSON leave the screen unchanged. Gson maps the JSON onto Subscriptions by field
     * name.
     */
    @Override
    public void OnJsonDownloadCompleted(String dataResult, String callback) {
        switch (callback) {
            case "getDonation":
                if (Utilities.isJSONValid(dataResult)) {
                    try {
                        Gson gson = new Gson();
                        Subscriptions subscriptionsObj = gson.fromJson(dataResult, Subscriptions.class);
                        TextView txtLine;
                        // A non-null subscription name counts as an active donation: a green
                        // notice and the expiry text are shown, the parsed expiry is stored and
                        // the flag is set active. Otherwise the same reset as onResetDonation is
                        // applied.
                        if (subscriptionsObj.getSubName() != null) {
                            txtLine = new TextView(this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 10, 10, 10);
                            txtLine.setLayoutParams(params);
                            txtLine.setTextColor(Color.GREEN);
                            txtLine.setGravity(Gravity.CENTER);
                            txtLine.setText(getString(R.string.active_sub_msg));
                            layoutBinding.activeDonationInformation.addView(txtLine);

                            txtLine = new TextView(this);
                            txtLine.setLayoutParams(params);
                            txtLine.setGravity(Gravity.CENTER);
                            txtLine.setText(Utilities.getTextFromHTML(getString(R.string.exp_donation_until_txt, subscriptionsObj.getExpDate())));
                            layoutBinding.activeDonationInformation.addView(txtLine);

                            // When ConvertStringToDate returns null, the previously stored expiry
                            // date is kept while the active flag is still set to true.
                            Date expirationDate = Utilities.ConvertStringToDate(subscriptionsObj.getExpDate());
                            if (expirationDate != null) {
                                UtilitiesSettings.getInstance(Donaciones.this).setSubscriptionExpDate(expirationDate);
                            }
                            UtilitiesSettings.getInstance(Donaciones.this).setActiveSubscription(true);
                        } else {
                            txtLine = new TextView(this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10, 10, 10, 10);
                            txtLine.setLayoutParams(params);
                            txtLine.setTextColor(Color.RED);
                            txtLine.setGravity(Gravity.CENTER);
                            txtLine.setText(getString(R.string.no_subs_available_msg));
                            layoutBinding.activeDonationInformation.addView(txtLine);

                            UtilitiesSettings.getInstance(Donaciones.this).setSubscriptionExpDate(new Date(Long.MIN_VALUE));
                            UtilitiesSettings.getInstance(Donaciones.this).setActiveSubscription(false);
                        }

                        // The four totals go into globalInformation whether or not the user has a
                        // subscription; each passes one value into its string resource and is
                        // rendered as HTML.
                        txtLine = new TextView(this);
                        // WRAP_CONTENT width here, unlike the centered MATCH_PARENT status lines
                        // above.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        txtLine.setLayoutParams(params);
                        txtLine.setText(Utilities.getTextFromHTML(getString(R.string.total_donations_amount_year_txt, subscriptionsObj.getTotalUpToDate())));
                        layoutBinding.globalInformation.addView(txtLine);

                        txtLine = new TextView(this);
                        txtLine.setLayoutParams(params);
                        txtLine.setText(Utilities.getTextFromHTML(getString(R.string.total_expenses_year_txt, subscriptionsObj.getExpensesUntilNow())));
                        layoutBinding.globalInformation.addView(txtLine);

                        txtLine = new TextView(this);
                        txtLine.setLayoutParams(params);
                        txtLine.setText(Utilities.getTextFromHTML(getString(R.string.people_donated_txt, subscriptionsObj.getTotalDonations())));
                        layoutBinding.globalInformation.addView(txtLine);

                        txtLine = new TextView(this);
                        txtLine.setLayoutParams(params);
                        txtLine.setText(Utilities.getTextFromHTML(getString(R.string.active_donation_amount_txt, subscriptionsObj.getTotalActiveDonations())));
                        layoutBinding.globalInformation.addView(txtLine);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().setCustomKey("ERROR_DONATION_DETAILS", "Failed to get donations details");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
        }
    }


    /**
     * A last parameter equal to "Cancelled" marks a dismissed dialog. For tag "Activity" a
     * confirmed ID is accepted only when it has at least 10 characters; it is then written to the
     * private PREF_UNIQUE_ID preferences and shown, and edit mode is closed.
     */
    @Override
    public void OnDialogContinue(String callBack, ArrayList<String> parameters) {

        if (parameters != null) {
            if (parameters.size() > 0 && !parameters.get(parameters.size() - 1).equals("Cancelled")) {
                switch (callBack) {
                    case "Activity":
                        // Requires at least 10 characters: a 9-character entry such as "abcdefghi"
                        // shows the please_ingress_valid_user message and leaves edit mode open.
                        if (!parameters.get(0).equals("") && parameters.get(0).length() >= 10) {
                            SharedPreferences sharedPref = getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("PREF_UNIQUE_ID", parameters.get(0));
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background.
                            editor.apply();
                            layoutBinding.editUserId.setVisibility(View.GONE);
                            layoutBinding.bttReplaceUserId.setText(getString(R.string.reemplazar_manualmente));
                            layoutBinding.identifier.setText(parameters.get(0));
                            layoutBinding.identifier.setVisibility(View.VISIBLE);
                        } else {
                            Utilities utilities = Utilities.getInstance(this);
                            utilities.showMessage(this, getString(R.string.donations_info_txt), getString(R.string.please_ingress_valid_user));
                        }
                        break;
                }
            } else {
                // On cancellation from the ID dialog the edit box is hidden and the unchanged
                // previous identifier is shown again.
                if (parameters != null && callBack.equals("Activity") && parameters.size() > 0 &&
                        parameters.get(parameters.size() - 1).equals("Cancelled")) {
                    layoutBinding.editUserId.setVisibility(View.GONE);
                    layoutBinding.bttReplaceUserId.setText(getString(R.string.reemplazar_manualmente));
                    layoutBinding.identifier.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds product rows for listId "inapp" into uniqueDonationsContainer and for "subs" into
     * monthlyDonationsContainer; each row holds a description and a price button whose tag is the
     * SKU. Any other listId is shown as error text in whichever container its text names.
     */
    @Override
    public void OnMediaConsultCompleted(String listId) {
        // Description width starts at 300 px and is replaced by 60% of the screen width, rounded
        // up; a 1080 px wide display gives 648 px.
        int maxWidth = 300;
        LinearLayout ll;
        LinearLayout.LayoutParams params;
        Button button;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // Any failure while reading metrics is ignored, keeping the 300 px default.
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int realHeight = metrics.heightPixels;
            int realWidth = metrics.widthPixels;
            float tmp = (float) realWidth * 0.6F;
            maxWidth = (int) Math.ceil((double) tmp);
        } catch (Exception e) {
            //SIN IMPLEMENTACIÓN
        }

        switch (listId) {
            case "inapp":
                // A null or empty product list shows no_donations_available_txt instead of rows.
                if (SubsManager.getListOfInappProducts() != null && SubsManager.getListOfInappProducts().size() > 0) {
                    for (SkuDetails o : SubsManager.getListOfInappProducts()) {
                        ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        TextView txt = new TextView(this);
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
                        params.setMargins(10, 10, 10, 10);
                        txt.setLayoutParams(params);
                        txt.setText(Utilities.getTextFromHTML("<b>" + o.getTitle() + "</b>: <br/>" + o.getDescription()));
                        txt.setWidth(maxWidth);
                        txt.setPadding(3, 3, 3, 3);
                        ll.addView(txt);

                        button = new Button(this);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
                        button.setLayoutParams(params);
                        // The price text is taken from SkuDetails and followed by its currency
                        // code; the SKU set as tag is what singleDonationClickListener reads back
                        // to find the product.
                        button.setText(o.getPrice() + " " + o.getPriceCurrencyCode());
                        button.setTag(o.getSku());
                        button.setOnClickListener(singleDonationClickListener);
                        button.setGravity(Gravity.END);
                        // The button width is fixed at 150 px while the description uses the
                        // computed maxWidth.
                        button.setWidth(150);
                        ll.addView(button);

                        // Rows are appended, so a second call for the same list adds a second set
                        // of rows.
                        layoutBinding.uniqueDonationsContainer.addView(ll);
                    }
                } else {
                    TextView txtLine = new TextView(this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 10, 10);
                    txtLine.setLayoutParams(params);
                    txtLine.setText(R.string.no_donations_available_txt);
                    layoutBinding.uniqueDonationsContainer.addView(txtLine);
                }
                break;
            // Mirrors the inapp branch, using the subscription list and subClickListener.
            case "subs":
                if (SubsManager.getListOfSubsProducts() != null && SubsManager.getListOfSubsProducts().size() > 0) {
                    for (SkuDetails o : SubsManager.getListOfSubsProducts()) {
                        ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                        TextView txt = new TextView(this);
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);
                        params.setMargins(10, 10, 10, 10);
                        txt.setLayoutParams(params);
                        txt.setText(Utilities.getTextFromHTML("<b>" + o.getTitle() + "</b>: <br/> " + o.getDescription()));
                        txt.setWidth(maxWidth);
                        txt.setPadding(3, 3, 3, 3);
                        ll.addView(txt);
                        button = new Button(this);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f);
                        button.setLayoutParams(params);
                        button.setText(o.getPrice() + " " + o.getPriceCurrencyCode());
                        button.setTag(o.getSku());
                        button.setOnClickListener(subClickListener);
                        button.setGravity(Gravity.END);
                        button.setWidth(150);
                        ll.addView(button);

                        layoutBinding.monthlyDonationsContainer.addView(ll);
                    }
                } else {
                    TextView txtLine = new TextView(this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 10, 10);
                    txtLine.setLayoutParams(params);
                    txtLine.setText(R.string.no_donations_available_txt);
                    layoutBinding.monthlyDonationsContainer.addView(txtLine);
                }
                break;
            default:
                // An error id may contain both words, and then the message appears in both
                // containers; for example a listId of "error subs" reaches only
                // monthlyDonationsContainer.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 10, 10, 10);
                if (listId.contains("subs")) {
                    TextView txt = new TextView(this);
                    txt.setLayoutParams(params);
                    txt.setText(getString(R.string.internet_needed_to_consult_information) + "Error: " + listId);
                    layoutBinding.monthlyDonationsContainer.addView(txt);
                }
                if (listId.contains("inapp")) {
                    TextView txt = new TextView(this);
                    txt.setLayoutParams(params);
                    txt.setText(getString(R.string.internet_needed_to_consult_information) + "Error: " + listId);
                    layoutBinding.uniqueDonationsContainer.addView(txt);
                }

                break;

        }
    }

}
