/*
 * Robolectric tests that call the app's API client classes, UtilitiesProvider and
 * DownloadProvider, against the server that TestHost runs. setUp gives the provider a listener
 * that files each JSON reply in replies under its action name; only that callback does anything,
 * and the others are empty. Each test makes a call and then takes the answer with reply(action)
 * before it makes the next call with the same action, because a second answer under the same key
 * would overwrite an unread first one. The tests cover app settings, subscriptions, single
 * donations, year figures, a wrong app key and switching away from a dead API server.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.talriFen.himnarioacesapp.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The app's own callers of the API server, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private Application app;
    private UtilitiesProvider provider;
    /**
     * Keyed by action name, such as "isSubscribed" or "addSubscription". It holds at most one
     * unread reply per action.
     */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.prepare();
        provider = new UtilitiesProvider(app);
        provider.listener = new ICallBacks() {
            @Override
            public void OnJsonDownloadCompleted(String json, String action) {
                replies.put(action, json);
            }

            @Override
            public void OnDialogContinue(String callbackName, ArrayList<String> params) {
            }

            @Override
            public void OnMediaConsultCompleted(String result) {
            }

            @Override
            public void OnElementSelected(Integer index) {
            }

            @Override
            public void OnElementUnselected(Integer index) {
            }
        };
    }

    /**
     * Waits for the action's reply (limit 10000) and removes it, so the next call with the same
     * action waits for a new answer. If no reply arrives in time, remove gives null and the
     * caller's assertEquals fails.
     */
    private String reply(String action) throws InterruptedException {
        TestHost.waitFor(() -> replies.containsKey(action), 10000);
        return replies.remove(action);
    }

    /**
     * The token is always "token-" plus the user id. A later update for the same user with this
     * builder therefore carries the same token, and the test at 330 changes it on purpose to be
     * refused.
     */
    private Subscriptions subscription(String user, String subType, String exp) {
        Subscriptions sub = new Subscriptions();
        sub.setUserIdentifier(user);
        sub.setSubName("monthly_donation_1");
        sub.setSubType(subType);
        sub.setExpDate(exp);
        sub.setIsActive("Y");
        sub.setPrice("2.50");
        sub.setSubToken("token-" + user);
        return sub;
    }

    @Test
    public void appSettingsAreSavedWithTheServersAndTheHiddenAdsLeftOut() throws Exception {
        File saved = new File(app.getFilesDir(), "appSettings.json");
        provider.ConsultAppSettings("1,");
        // The provider writes appSettings.json when the settings arrive. getRefreshedInstance then
        // reloads them from that file.
        assertTrue(TestHost.waitFor(saved::exists, 10000));
        LocalAppSettings settings = LocalAppSettings.getRefreshedInstance(app);
        assertEquals(TestHost.server.getAddress(), settings.getDefaultApiServer());
        assertEquals(TestHost.server.getAddress(), settings.getDefaultFileServer());
        assertTrue(settings.getJsonAppExtendedSettings().contains("5.7.5"));
        // The saved file must keep removeAds as "N".
        assertTrue(Files.readString(saved.toPath()).contains("\"removeAds\":\"N\""));
    }

    @Test
    public void subscriptionsAreStoredCheckedUpdatedAndReported() throws Exception {
        // The sequence traces one user: unknown gives "false", and after the add, the check gives
        // "true~2099-01-01 00:00:00". An update with a foreign token gives "denied". An update
        // that moves the expiry to 2001 gives "updated", and the next check is "false" because
        // that date has passed.
        provider.checkActiveSubscription("nobody");
        assertEquals("false", reply("isSubscribed"));

        provider.addNewSubscription(subscription("user-1234567", "SUB", "2099-01-01 00:00:00"));
        assertEquals("added", reply("addSubscription"));
        provider.checkActiveSubscription("user-1234567");
        assertEquals("true~2099-01-01 00:00:00", reply("isSubscribed"));
        Subscriptions other = subscription("user-1234567", "SUB", "2099-01-01 00:00:00");
        other.setSubToken("someone-elses-token");
        provider.updateSubscription(other);
        assertEquals("denied", reply("updateSubscription"));
        provider.updateSubscription(subscription("user-1234567", "SUB", "2001-01-01 00:00:00"));
        assertEquals("updated", reply("updateSubscription"));
        provider.checkActiveSubscription("user-1234567");
        assertEquals("false", reply("isSubscribed"));
    }

    @Test
    public void singleDonationIsValidatedFromWhatWasStored() throws Exception {
        provider.addNewSubscription(subscription("single-user-1", "SINGLE", "2099-01-01 00:00:00"));
        assertEquals("added", reply("addSubscription"));
        // A single donation is "valid" only for the user it was stored under.
        provider.validateSingleDonation("single-user-1");
        assertEquals("valid", reply("isSingleValid"));
        provider.validateSingleDonation("other-user-1");
        assertEquals("invalid", reply("isSingleValid"));
    }

    @Test
    public void activeDonationAndYearFiguresComeFromTheStoredDonations() throws Exception {
        provider.addNewSubscription(subscription("donor-123456", "SUB", "2099-01-01 00:00:00"));
        reply("addSubscription");
        provider.getActiveDonationIfExists("donor-123456", "es");
        // The getDonation reply is JSON that Gson maps onto Subscriptions. For a user with no
        // donation, the parsed object has a null subName.
        Subscriptions donation = new Gson().fromJson(reply("getDonation"), Subscriptions.class);
        assertEquals("monthly_donation_1", donation.getSubName());
        assertEquals("2099-01-01 00:00:00", donation.getExpDate());
        assertEquals("1", donation.getTotalActiveDonations());
        provider.getActiveDonationIfExists("stranger-1234", "es");
        assertEquals(null, new Gson().fromJson(reply("getDonation"), Subscriptions.class).getSubName());
    }

    @Test
    public void aWrongAppKeyIsRefused() {
        DownloadProvider downloader = new DownloadProvider();
        downloader.context = app;
        HashMap<String, String> form = new HashMap<>();
        form.put("appKey", "not-the-key");
        // Here performPostCall is called directly and returns the raw body. A wrong appKey must
        // give "retry".
        assertEquals("retry", downloader.performPostCall(TestHost.server.getAddress() + "/methods/?method=isSubscribed", form));
    }

    @Test
    public void aDeadApiServerIsSwitchedForOneThatAnswers() throws Exception {
        // Settings are loaded first, so the provider has the test server listed when the API
        // server below fails to answer.
        provider.ConsultAppSettings("");
        assertTrue(TestHost.waitFor(() -> new File(app.getFilesDir(), "appSettings.json").exists(), 10000));
        LocalAppSettings.getRefreshedInstance(app);
        GlobalUtilitiesVars.onlineApiServer = "http://127.0.0.1:9";
        provider.checkActiveSubscription("nobody");
        assertEquals("false", reply("isSubscribed"));
        // After the call, the provider must have moved onlineApiServer back to the server that
        // answered.
        assertEquals(TestHost.server.getAddress(), GlobalUtilitiesVars.onlineApiServer);
    }
}
