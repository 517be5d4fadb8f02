package com.zensarel.callbackcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.ttsdk.TTSdk;
import com.elvoria.callback.JCCallback;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.sjgzs.tjwstqy.AppTestRunner;
import com.xunmeng.pap.PapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

/**
 * The module's start per platform (manifest meta-data JCCallBack_Platform) and the game's events
 * reaching that platform: the callback pings on the stand-in server, or the SDK stand-ins.
 */
@RunWith(AppTestRunner.class)
public class CallBackSDKTest {

    /** The application's live meta-data (the manifest names reyun and its keys). */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the package info the app reads its meta-data from. A put here is seen by the
        // next init without rebuilding the application.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Runs the module's init again, as at app start, with the manifest naming this platform. */
    private static void initWith(String platform) {
        metaData().putString("JCCallBack_Platform", platform);
        // Without this, started() would list adapters left over from the previous platform.
        CallBackSDK.getInstance().mPlatformTypeEventWorkAdapterHashMap.clear();
        JCCallback.init(RuntimeEnvironment.getApplication());
    }

    @Before
    public void otherPlatformsKeys() {
        // These are keys the manifest lacks. Each test's new sandbox starts without them, so they
        // are set again before every test.
        Bundle meta = metaData();
        meta.putInt("JCCallBack_GDT_ActionSetId", 1110);
        meta.putString("JCCallBack_GDT_AppSecretKey", "gdt-secret");
        meta.putString("JCCallBack_TT_EventType", "SecondaryRetention");
        meta.putString("com.xunmeng.pap.APP_PM_ID", "pm-1");
        meta.putString("JCCallBack_PaP_SecretKey", "pap-secret");
        meta.putInt("JCCallBack_TTOcean_AppId", 2220);
        meta.putString("JCUmeng_Channel", "ocean-channel");
        meta.putString("JCCallBack_TTSDK_ActionSetName", "game");
        meta.putString("JCCallBack_TTSDK_ActionSetChannelId", "tt-channel");
        meta.putInt("JCCallBack_TTSDK_ActionSetID", 3330);
        meta.putString("JCCallBack_Wifi_Cid", "c1");
        meta.putString("JCCallBack_Wifi_ClientId", "client1");
        meta.putString("JCCallBack_Wifi_SecretKey", "wifi-secret");
    }

    @Test
    public void manifestPlatformPicksWhichSdkStarts() {
        // Nothing has been reset yet, so this is the manifest's own platform.
        assertEquals("REYUN [ReYunAdapter]", started());

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("gdt", "OTHER [GDTSDKAdapter]");
        expected.put("tt", "OTHER [TTAdapter]");
        expected.put("ks", "OTHER [KSAdapter]");
        expected.put("qtt", "OTHER [QTTAdapter]");
        expected.put("wifi", "OTHER [WifiAdapter]");
        expected.put("ttocean", "TTOCEAN [TTOceanAdapter]");
        // pap brings up TTOceanAdapter as well, so its set names two adapters.
        expected.put("pap", "PAP [PapAdapter, TTOceanAdapter]");
        expected.put("ttsdk", "OTHER [TTSdkAdapter]");
        expected.put("umeng", "UMENG []");
        expected.put("other", "OTHER []");
        // An empty or unknown name starts no adapter and reports OTHER.
        expected.put("", "OTHER []");
        Map<String, String> actual = new LinkedHashMap<>();
        for (String platform : expected.keySet()) {
            initWith(platform);
            actual.put(platform, started());
        }
        assertEquals(expected, actual);
        // The GDT SDK starts with the adapter, with the manifest's numeric set id.
        assertEquals("1110", GDTAction.userActionSetId);
        assertEquals("official", GDTAction.channelId);

        // Without its app id the TT SDK does not start, and the app's start goes on.
        metaData().remove("JCCallBack_TTSDK_ActionSetID");
        initWith("ttsdk");
        assertEquals("OTHER []", started());
    }

    private static String started() {
        // Sorted, so the expected strings don't depend on the map's order.
        TreeSet<String> adapters = new TreeSet<>();
        for (Object adapter : CallBackSDK.getInstance().mPlatformTypeEventWorkAdapterHashMap.values()) {
            adapters.add(adapter.getClass().getSimpleName());
        }
        return JCCallback.getRealPlatform() + " " + adapters;
    }

    @Test
    public void activationPayAndRegisterReachThePlatform() throws Exception {
        // A resumed activity to pass to eventOnResume below.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        initWith("ttocean");
        // init reports the sample register and purchase once AppLog has started; the game's own
        // register and pay are not reported
        JCCallback.eventInit();
        settle();
        JCCallback.eventRegister();
        JCCallback.eventPay();
        settle();
        assertEquals("2220 ocean-channel", AppLog.config.getAppId() + " " + AppLog.config.getChannel());
        assertEquals(List.of("register,wechat,true", "purchase,gift,flower,008,1,wechat,¥,true,1"), GameReportHelper.events);

        // initWith clears the adapters each round, so each round's events go only to that
        // platform.
        for (String platform : List.of("tt", "ks", "qtt", "wifi", "gdt", "reyun", "pap", "ttsdk")) {
            initWith(platform);
            JCCallback.eventInit();
            JCCallback.eventPay();
            JCCallback.eventRegister();
            JCCallback.eventOnResume(game);
            settle();
        }
        // TT: install and the configured second-day retention, then pay; KS install/pay; QTT install/pay.
        assertEquals("[0, 2, 6]", params("ad.toutiao.com/track/activate/", "event_type"));
        assertEquals("[1, 3]", params("ad.partner.gifshow.com/track/activate", "event_type"));
        assertEquals("[0, 2]", params("rcv.aiclk.com/trace", "op2"));
        assertEquals("[1]", params("c2.wkanx.com/tracking", "event_type"));
        // Sorted, so the check doesn't depend on the order the pool sent the actions.
        assertEquals("[PURCHASE, START_APP]", sorted(GDTAction.actions));
        assertEquals("demo_reyun_appkey _default_", Tracking.appKey + " " + Tracking.channelId);
        assertEquals("pm-1 pap-secret", PapSdk.appPmId + " " + PapSdk.secretKey);
        assertEquals("game tt-channel 3330", TTSdk.appName + " " + TTSdk.channel + " " + TTSdk.appId);
        // pap also starts TTOcean, whose init reports the sample register and purchase again.
        assertEquals(4, GameReportHelper.events.size());
    }

    @Test
    public void qttReportCarriesTheConfiguredCallbackParam() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallBackSDK.getInstance().mPlatformTypeEventWorkAdapterHashMap.clear();
        // Here QTT is configured in code, not through meta-data. The callback param must reach the
        // trace ping as iclicashsid.
        CallBackSDK.getInstance().init(app, new CallBackConfig.Builder(app).addPlatform(PlatformType.SDK_QTT)
                .addQTTConfig(new CallBackConfig.QTTConfig().setCallbackParam("qtt-sid-1")).builder());
        CallBackSDK.getInstance().eventInit();
        settle();
        assertEquals("[qtt-sid-1]", params("rcv.aiclk.com/trace", "iclicashsid"));
    }

    /** Lets the events, which run 1 s later on the SDK's pool, and their pings finish. */
    private static void settle() throws InterruptedException {
        // 1600 ms covers the 1 s delay plus time for the pings; idle() then runs what they posted
        // to the main looper.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sorted(List<String> values) {
        List<String> list = new ArrayList<>(values);
        Collections.sort(list);
        return list.toString();
    }

    /** The values of a query parameter over the pings the stand-in server received, sorted. */
    private static String params(String ping, String name) {
        List<String> values = new ArrayList<>();
        for (String query : StubServer.received(ping)) {
            // The name matches only at the start or after "&", so a parameter whose name merely
            // ends the same way is not taken. The value stays URL-encoded.
            Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query);
            // A ping without the parameter adds an empty value, so the list still shows how many
            // pings came.
            values.add(m.find() ? m.group(1) : "");
        }
        return sorted(values);
    }
}
