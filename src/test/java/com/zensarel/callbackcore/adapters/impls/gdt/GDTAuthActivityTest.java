package com.zensarel.callbackcore.adapters.impls.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.sjgzs.tjwstqy.AppTestRunner;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

/**
 * The GDT marketing-API install report (GDTAPIAdapter): the authorize page, the token and the
 * report, against the stand-in server (stubs/server/data: gdt_token.json, gdt_ok.json).
 */
@RunWith(AppTestRunner.class)
public class GDTAuthActivityTest {

    private static final Application APP = RuntimeEnvironment.getApplication();

    @Before
    public void gdtConfig() {
        // This Android ID comes back as the state parameter of the authorize URL the first test
        // expects.
        Settings.Secure.putString(APP.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // These four values reappear in the authorize URL, the token request and the install
        // report that the tests assert.
        CallBackSDK.getInstance().init(APP, new CallBackConfig.Builder(APP).addGDTConfig(new CallBackConfig.GDTConfig()
                .setClientId("client-1").setClientSecret("secret-1").setAccountId("account-1").setActionSetId("1110")).builder());
    }

    private static String stored(String key) {
        // An absent key reads as "", so a missing value fails the assertEquals calls clearly.
        return SharedPreferencesUtil.getString(APP, "mgcbsdk", key, "");
    }

    /**
     * Waits up to 5 s for count requests to the path. The size check makes a short wait fail here,
     * not at a later get(0).
     */
    private static List<String> await(String path, int count) throws InterruptedException {
        List<String> got = StubServer.await(path, count, 5_000);
        assertEquals(count, got.size());
        return got;
    }

    @Test
    public void redirectStoresTheCodeThenGetsATokenAndReportsTheInstall() throws Exception {
        // With no stored tokens, eventInit opens GDTAuthActivity through the application, and the
        // next line picks up that intent.
        new GDTAPIAdapter().eventInit();
        Intent intent = shadowOf(APP).getNextStartedActivity();
        ActivityController<GDTAuthActivity> page = Robolectric.buildActivity(GDTAuthActivity.class, intent).setup();
        GDTAuthActivity activity = page.get();
        // The view ids are looked up by name, from the activity's own package resources.
        WebView web = activity.findViewById(activity.getResources().getIdentifier("callback_h5_webview", "id", activity.getPackageName()));
        View close = activity.findViewById(activity.getResources().getIdentifier("callback_h5close_button", "id", activity.getPackageName()));
        // The redirect URI is URL-encoded, so the expected string matches the exact URL the
        // WebView loads.
        String authorize = "https://developers.e.qq.com/oauth/authorize?client_id=client-1&redirect_uri="
                + URLEncoder.encode("http://api.cbhost.example/callback/v1/gdt", "UTF-8") + "&state=android-1";
        assertEquals(authorize, shadowOf(web).getLastLoadedUrl());
        // The close button stays hidden until the redirect has been handled.
        assertEquals(View.GONE, close.getVisibility());

        // The page signs the user in and sends the browser back to the game's callback URL.
        HttpURLConnection signIn = (HttpURLConnection) new URL(authorize).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String redirect = signIn.getHeaderField("Location");
        signIn.disconnect();
        // Fires the WebView's successful page-load callbacks first, as a browser would once the
        // sign-in page loads.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(redirect);
        // Runs the main-looper work queued by the redirect, so the code is stored and the token
        // request is sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("stub-code-1", stored("SPU_GDT_AUTHORIZATION_CODE"));
        assertEquals(View.VISIBLE, close.getVisibility());
        // The token request carries the configured client pair, grant type authorization_code and
        // the code from the redirect.
        JSONObject token = new JSONObject(await("api.e.qq.com/oauth/token", 1).get(0));
        assertEquals("client-1 secret-1 authorization_code stub-code-1", token.getString("client_id") + " "
                + token.getString("client_secret") + " " + token.getString("grant_type") + " " + token.getString("authorization_code"));
        JSONObject report = new JSONObject(await("api.e.qq.com/v1.1/user_actions/add", 1).get(0));
        assertEquals("account-1 1110 ACTIVATE_APP", report.getString("account_id") + " " + report.getString("user_action_set_id")
                + " " + report.getJSONArray("actions").getJSONObject(0).getString("action_type"));
        // The access token from gdt_token.json is stored for later reports.
        assertEquals("stub-access-token", stored("SPU_GDT_ACCESS_TOKEN"));

        // Advancing looper time by 4 s lets the page close itself after the report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionSetRequestIsStampedInSecondsAndKeepsTheTokenOutOfTheLog() throws Exception {
        GDTActionSetHttpLoader loader = new GDTActionSetHttpLoader(APP, "set-token",
                CallBackSDK.getInstance().getCallBackConfig().getGDTConfig());
        // Both this value and the URL's timestamp are in seconds, so a millisecond stamp would
        // fail the 2-second window.
        long now = System.currentTimeMillis() / 1000;
        Matcher timestamp = Pattern.compile("timestamp=(\\d+)").matcher(loader.onPrepareURL());
        assertTrue(timestamp.find());
        assertTrue(Math.abs(Long.parseLong(timestamp.group(1)) - now) <= 2);

        // Sends the action-set request; its body must carry the configured account.
        loader.start(665, null);
        assertEquals("account-1", new JSONObject(await("api.e.qq.com/v1.1/user_action_sets/add", 1).get(0)).getString("account_id"));
        // No log line may contain the token the loader was given.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("set-token")));
    }

    @Test
    public void storedTokensAreUsedOrRefreshedBeforeAskingAgain() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The access token has 600 s left and the refresh token 6000 s, so the first eventInit
        // needs no token call.
        SharedPreferencesUtil.putString(APP, "mgcbsdk", "SPU_GDT_ACCESS_TOKEN", "old-access");
        SharedPreferencesUtil.putString(APP, "mgcbsdk", "SPU_GDT_REFRESH_TOKEN", "old-refresh");
        SharedPreferencesUtil.putLong(APP, "mgcbsdk", "SPU_GDT_ACCESSTOKEN_LAPSE", now + 600);
        SharedPreferencesUtil.putLong(APP, "mgcbsdk", "SPU_GDT_REFRESHTOKEN_LAPSE", now + 6000);
        // A valid access token: reported at once.
        new GDTAPIAdapter().eventInit();
        await("api.e.qq.com/v1.1/user_actions/add", 1);
        assertEquals(List.of(), StubServer.received("api.e.qq.com/oauth/token"));

        // An expired access token with a valid refresh token: refreshed, then reported.
        SharedPreferencesUtil.putLong(APP, "mgcbsdk", "SPU_GDT_ACCESSTOKEN_LAPSE", now - 1);
        // With the access lapse one second in the past, the refresh token is spent first.
        new GDTAPIAdapter().eventInit();
        JSONObject refresh = new JSONObject(await("api.e.qq.com/oauth/token", 1).get(0));
        assertEquals("refresh_token old-refresh", refresh.getString("grant_type") + " " + refresh.getString("refresh_token"));
        // The count is 2 because the server keeps every request of this test, the first report
        // included.
        await("api.e.qq.com/v1.1/user_actions/add", 2);
        // A working refresh opens no authorize page.
        assertNull(shadowOf(APP).getNextStartedActivity());

        // Both expired: the user is asked to authorize again.
        SharedPreferencesUtil.putLong(APP, "mgcbsdk", "SPU_GDT_ACCESSTOKEN_LAPSE", now - 1);
        SharedPreferencesUtil.putLong(APP, "mgcbsdk", "SPU_GDT_REFRESHTOKEN_LAPSE", now - 1);
        new GDTAPIAdapter().eventInit();
        // Once both lapses have passed, the adapter falls back to the authorize page, as on a
        // first start.
        assertEquals(GDTAuthActivity.class.getName(), shadowOf(APP).getNextStartedActivity().getComponent().getClassName());
    }
}
