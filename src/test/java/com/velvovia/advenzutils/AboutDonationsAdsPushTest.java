/*
 * Robolectric tests that run the About screen, the donations screen, the main screen's
 * cross-promotion banner, the ad gate in the settings singletons and the push-message service.
 * Each test builds the real activity or service, acts on its views and then checks what it shows
 * and what it starts: texts, started intents, toasts, dialogs, stored settings and posted
 * notifications. setUp runs before each test and gives it an application from TestHost with the
 * language set to "es", so the Spanish texts the tests expect can match. The donation tests share
 * openDonations, which returns the screen only after its information list has been filled.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.firebase.messaging.RemoteMessage;
import com.talriFen.himnarioacesapp.MainActivity;
import com.talriFen.himnarioacesapp.R;
import com.talriFen.himnarioacesapp.SplashActivity;
import com.talriFen.himnarioacesapp.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** About, donations, the ads and push messages, each as the running app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AboutDonationsAdsPushTest {
    /**
     * Replaced before every test by setUp; the tests use it as the context for settings, resources
     * and started-activity checks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        TestHost.useLanguage(app, "es");
    }

    /**
     * Flattens whatever TestHost.texts collects from the activity into one string, so the tests
     * can check it with contains.
     */
    private static String texts(android.app.Activity activity) {
        return TestHost.texts(activity).toString();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then holds until the
     * globalInformation layout has at least one child (limit 10000). Its result is not checked, so
     * a screen that never fills shows up as a failure in the caller's later assertions.
     */
    private Donaciones openDonations() throws Exception {
        Donaciones donations = Robolectric.buildActivity(Donaciones.class).setup().get();
        TestHost.waitFor(() -> ((LinearLayout) donations.findViewById(R.id.globalInformation)).getChildCount() > 0, 10000);
        return donations;
    }

    @Test
    public void aboutShowsTheAppAndEachButtonOpensItsPage() {
        // The three extras are what the About screen shows: the version text only has to end with
        // "5.7.5", while the app name must match exactly.
        Intent intent = new Intent(app, AcercaDe.class);
        intent.putExtra("version", "5.7.5");
        intent.putExtra("appname", "Himnario");
        intent.putExtra("webinfo", "<p>Novedades</p>");
        AcercaDe about = Robolectric.buildActivity(AcercaDe.class, intent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.txtVersion)).getText().toString().endsWith("5.7.5"));
        assertEquals("Himnario", ((TextView) about.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.webview).getVisibility());
        // The order matters, because the assertions below read opened by index: 0 support, 1 rate,
        // 4 Facebook, 5 YouTube and 6 donate. Entries 2 and 3 (website and app page) are collected
        // but not checked.
        int[] buttons = {R.id.bttSupport, R.id.bttCalificar, R.id.bttWebsite, R.id.bttAppPage, R.id.bttFacebook, R.id.bttYoutube, R.id.bttDonar};
        ArrayList<String> opened = new ArrayList<>();
        for (int button : buttons) {
            about.findViewById(button).performClick();
            // Robolectric hands each started intent out once, so reading it right after each click
            // ties it to that button. A button that starts nothing gives null here, and the next
            // line then fails the test.
            Intent started = shadowOf(app).getNextStartedActivity();
            // An explicit intent is recorded as its short class name, and any other intent as its
            // action, a space and its data. The support chooser carries no data, so it becomes
            // ACTION_CHOOSER + " null".
            opened.add(started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction() + " " + started.getDataString());
        }
        assertEquals(Intent.ACTION_CHOOSER + " null", opened.get(0));
        assertTrue(opened.get(1).contains("details?id=" + app.getPackageName()));
        assertTrue(opened.get(4).contains("facebook"));
        assertTrue(opened.get(5).contains("youtube"));
        assertTrue(opened.get(6).endsWith("Donaciones"));
    }

    @Test
    public void donationsShowTheIdentifierTheYearFiguresAndNoProducts() throws Exception {
        // The BillingClient shown in this document answers with an empty product list, so the
        // screen must show the no-donations text.
        Donaciones donations = openDonations();
        String identifier = ((TextView) donations.findViewById(R.id.identifier)).getText().toString();
        assertFalse(identifier.isEmpty());
        assertEquals(identifier, Utilities.getUserId(app));
        assertTrue(texts(donations).contains(app.getString(R.string.no_donations_available_txt)));
        ((android.widget.TabHost) donations.findViewById(R.id.tabsContainer)).setCurrentTab(1);
        String shown = texts(donations);
        assertTrue(shown, shown.contains("Gastos del año: 120.00"));
        assertTrue(shown.contains("Personas que donaron: "));
    }

    @Test
    public void userIdIsReplacedByHandOnlyWhenLongEnough() throws Exception {
        Donaciones donations = openDonations();
        // The first click only reveals the edit field. Each later click with text in it asks for
        // confirmation in a dialog.
        donations.findViewById(R.id.bttReplaceUserId).performClick();
        EditText edit = donations.findViewById(R.id.editUserId);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("corto");
        donations.findViewById(R.id.bttReplaceUserId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirmation run before the stored id
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // "corto" has five characters and must be refused, while the 17-character value below must
        // be stored and shown.
        assertFalse(UtilitiesSettings.getInstance(app).getUserId().equals("corto"));
        edit.setText("usuario-manual-42");
        donations.findViewById(R.id.bttReplaceUserId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("usuario-manual-42", UtilitiesSettings.getInstance(app).getUserId());
        assertEquals("usuario-manual-42", ((TextView) donations.findViewById(R.id.identifier)).getText().toString());
    }

    @Test
    public void checkingAskesTheServerAndResetClearsTheLocalDonation() throws Exception {
        Donaciones donations = openDonations();
        // A subscription that is active and expires one month from now is set up first, so the
        // reset has something to clear.
        UtilitiesSettings.getInstance(app).setActiveSubscription(true);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 1);
        UtilitiesSettings.getInstance(app).setSubscriptionExpDate(later.getTime());
        donations.findViewById(R.id.bttResetDonation).performClick();
        assertEquals(app.getString(R.string.data_reseted), ShadowToast.getTextOfLatestToast());
        assertFalse(UtilitiesSettings.getInstance(app).isActiveSubscription());
        donations.findViewById(R.id.bttCheckSubscription).performClick();
        // The condition is never true, so this simply waits the full limit (2000) for the check to
        // finish. The check must not turn the reset donation back on.
        TestHost.waitFor(() -> false, 2000);
        assertFalse(UtilitiesSettings.getInstance(app).isActiveSubscription());
        View section = donations.findViewById(R.id.por_que_donar_content);
        ((View) section.getParent()).findViewWithTag("por_que_donar_content").performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
    }

    @Test
    public void aPurchaseMadeInTheStoreIsRegisteredWithTheServer() throws Exception {
        Donaciones donations = openDonations();
        // This client reports one purchased, already acknowledged subscription for the SUBS type
        // and nothing for any other type.
        BillingClient paid = new BillingClient() {
            @Override
            public Purchase.PurchasesResult queryPurchases(String skuType) {
                ArrayList<Purchase> purchases = new ArrayList<>();
                if (skuType.equals(SkuType.SUBS)) {
                    purchases.add(new Purchase("monthly_donation_1", "token-1", "order-1", app.getPackageName(), System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED, true));
                }
                return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        };
        // SubsManager is a private field of Donaciones, so it is read through reflection. The
        // client is swapped only after isConnected is true, so the screen's own connection setup
        // cannot replace it afterwards.
        java.lang.reflect.Field manager = Donaciones.class.getDeclaredField("SubsManager");
        manager.setAccessible(true);
        SubscriptionManager subscriptions = (SubscriptionManager) manager.get(donations);
        assertTrue(TestHost.waitFor(() -> subscriptions.isConnected, 5000));
        subscriptions.setBillingClient(paid);
        donations.findViewById(R.id.bttCheckSubscription).performClick();
        String user = Utilities.getUserId(app);
        // A one-element array lets the lambda store each reply, because lambdas can only capture
        // effectively final locals.
        String[] reply = {""};
        // This polls the server's isSubscribed method with the app key and the user id until the
        // purchase has been registered. The reply then has the form "true~" followed by the
        // expiry, as ServerCallsTest also expects.
        assertTrue(TestHost.waitFor(() -> {
            DownloadProvider ask = new DownloadProvider();
            ask.context = app;
            HashMap<String, String> form = new HashMap<>();
            form.put("appKey", app.getString(R.string.APP_AUTH));
            form.put("identifier", user);
            reply[0] = ask.performPostCall(TestHost.server.getAddress() + "/methods/?method=isSubscribed", form);
            return reply[0].startsWith("true~");
        }, 10000));
    }

    @Test
    public void withoutAdServiceTheCrossPromotionBannerShowsAndActs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> main.findViewById(R.id.bannerMickeCast).getVisibility() == View.VISIBLE, 5000);
        View banner = main.findViewById(R.id.bannerMickeCast);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String description = ((TextView) main.findViewById(R.id.appDescCrossAd)).getText().toString();
        // Either of the two texts passes. The check after the click accepts the matching action:
        // an explicit start of Donaciones, or an intent whose data starts with "http".
        assertTrue(description.equals("Apoya el himnario con una donación") || description.equals("Visita nuestro sitio web"));
        main.findViewById(R.id.appDescCrossAd).performClick();
        Intent acted = shadowOf(app).getNextStartedActivity();
        assertTrue(acted.getComponent() != null ? acted.getComponent().getClassName().endsWith("Donaciones") : acted.getDataString().startsWith("http"));
        // The network is set to -1 through TestHost, and a fresh MainActivity must still show the
        // banner after a 500 wait. It is set back to Wi-Fi at the end, but only when the assertion
        // passes.
        TestHost.setNetwork(-1);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> false, 500);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.bannerMickeCast).getVisibility());
        TestHost.setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void adGateFollowsDonationRemoveAdsAndRewardedClicks() {
        UtilitiesSettings settings = UtilitiesSettings.getInstance(app);
        LocalAppSettings remote = LocalAppSettings.getInstance(app);
        // A true result means ads are removed. With no donation and no remote flags, the result is
        // false.
        assertFalse(settings.validateIsActiveSubscription());
        remote.setRemoveAds(true);
        assertTrue(settings.validateIsActiveSubscription());
        remote.setRemoveAds(false);
        // rewardAds alone removes nothing. The result turns true only once the banner-clicked flag
        // is also set.
        remote.setRewardAds(true);
        assertFalse(settings.validateIsActiveSubscription());
        UtilitiesSettings.setIsBannerClicked(true);
        assertTrue(settings.validateIsActiveSubscription());
        // The banner flag is set through a static method, so it is cleared here rather than left
        // set.
        UtilitiesSettings.setIsBannerClicked(false);
        remote.setRewardAds(false);
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_YEAR, -1);
        // An active flag with yesterday's expiry date must still give false, so the expiry date is
        // checked as well as the flag.
        settings.setActiveSubscription(true);
        settings.setSubscriptionExpDate(past.getTime());
        assertFalse("an expired donation removes no ads", settings.validateIsActiveSubscription());
    }

    @Test
    public void pushMessageNotifiesAndOpensTheAppWithItsData() {
        CloudMessagingService service = Robolectric.buildService(CloudMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("hymn", "3");
        // A message with a body and the data "hymn"="3" must post a notification whose content
        // text is that body.
        service.onMessageReceived(new RemoteMessage("Nuevo himno disponible", data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("Nuevo himno disponible", shadowOf(notification).getContentText().toString());
        // The notification's content intent must open SplashActivity carrying the hymn extra.
        // Starting the splash with that intent must pass "3" on to the next activity it starts.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("hymn"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        assertEquals("3", shadowOf(splash).getNextStartedActivity().getStringExtra("hymn"));
        int shownBefore = shadowOf(manager).size();
        // A message with a null body must add no notification, so the count before and after stays
        // the same.
        service.onMessageReceived(new RemoteMessage(null, data));
        assertEquals("a data-only message shows nothing", shownBefore, shadowOf(manager).size());
    }
}
