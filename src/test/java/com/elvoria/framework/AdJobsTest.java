package com.elvoria.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.core.standin.StandIn;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.ADQueueManager;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.inapp.InAppContext;
import com.elvoria.platform.topon.JCToponAdHelper;
import com.elvoria.platform.topon.JCToponSplashActivity;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.plugin.ELVORIAProxy2;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.BHTService;
import com.reyun.tracking.sdk.Tracking;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The jobs of the ad module, each through ELVORIAProxy2 as a game calls it, on the areas of
 * stubs/server/data/adconfig.json: 1001 interstitial, 1002 reward video, 1003 banner (banner,
 * native banner, native), 1004 native, 1005 splash, all on channel topon.
 */
@RunWith(AppTestRunner.class)
public class AdJobsTest {

    /** Configured placement ids: area 1001's first entry, area 1003's banner and native banner. */
    static final String INTER_ADID = "stub-inter-1001a-1";
    static final String BANNER_ADID = "stub-banner-1003a-1";
    static final String NATIVE_BANNER_ADID = "stub-nativebanner-1003a-1";

    /** What the game's listeners heard: method name, and the first argument when it is a String. */
    final List<String> events = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        // The proxy implements only the listener interface, so every listener method is recorded
        // without writing an implementation.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                // Object methods are answered here instead of recorded. Storing or printing a
                // listener therefore adds no events.
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default:
                    // args is null for a no-argument method. A leading String argument is kept so
                    // failure codes can be matched, as in "onRequestInterFailure <code>".
                    events.add(args != null && args[0] instanceof String ? m.getName() + " " + args[0] : m.getName());
                    return null;
            }
        });
    }

    /** The events other than load results, which the producers send at their own pace. */
    List<String> shown() {
        List<String> list = new ArrayList<>(events);
        // How many load results arrive, and where, depends on producer threads and pool refills.
        // Dropping them keeps the order checks stable between runs.
        list.removeIf(e -> e.startsWith("onRequest"));
        return list;
    }

    static void idle(long millis) {
        // The paused main looper runs only tasks due within this much simulated time. The wall
        // clock does not advance it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, while the loaders and producers run on their threads, until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This polls for up to 10 s of wall clock. Each turn advances the main looper 50 ms and
        // sleeps 20 ms so the loader and producer threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The game's main activity is created: the ad module fetches its config and builds. */
    static ELVORIAMainActivity startGame() throws InterruptedException {
        ELVORIAMainActivity game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup().get();
        // isNoInited turns false only once the config is fetched and the ads are built. Every ad
        // call in the tests needs that.
        idleUntil(() -> !ADContext.getInstance().isNoInited());
        return game;
    }

    /** The user taps the stand-in's full-screen ad, then presses Close. */
    static Dialog clickAndClose() {
        Dialog ad = ShadowDialog.getLatestDialog();
        // This relies on the full-screen ad's layout: the first child of the content frame is the
        // page, and the page's first child takes the click.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(0).performClick();
        // Dismissing stands in for pressing Close. The idle lets the close callbacks posted to the
        // main loop run.
        ad.dismiss();
        idle(100);
        return ad;
    }

    /** The last added view of that type that is on screen, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        // Only views on screen count. isShown needs the view and all its ancestors to be visible
        // and attached, so hidden banners from earlier rounds are skipped.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, so the most recently added match wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <V extends View> V find(Activity activity, Class<V> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    @Test
    public void configFetchedCachedParsedTopOnInitialisedQueuesFilled() throws Exception {
        startGame();
        ELVORIAProxy2.initInter("1001", recorder(JCInterstitialListener.class));
        ELVORIAProxy2.initRewardVideo("1002", recorder(JCRewardVideoListener.class));

        // There is exactly one config request, so setting the listeners after start must not
        // trigger another fetch.
        assertEquals(1, StubServer.received("api.adsdk.example/v5/scheme/adconfig").size());
        // The raw reply is cached in preference file "jcext" under JC_SPU_AD_CONFIG. A missing
        // entry reads as "", and the JSONObject constructor would throw on that.
        String cached = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext", "JC_SPU_AD_CONFIG", "");
        assertEquals("wf1003a", new JSONObject(cached).getJSONObject("1003").getString("waterfall_id"));
        ADConfig config = ADContext.getInstance().getAdConfig();
        // Area 1003 lists banner, native banner and native entries, yet it resolves to Banner.
        assertEquals(List.of(ADType.Inter, ADType.RVideo, ADType.Banner, ADType.Native, ADType.Splash),
                List.of(config.getRealADTypeByAreaId("1001"), config.getRealADTypeByAreaId("1002"),
                        config.getRealADTypeByAreaId("1003"), config.getRealADTypeByAreaId("1004"),
                        config.getRealADTypeByAreaId("1005")));
        assertTrue(JCToponAdHelper.isWork);
        assertNotNull(ADProducerFactory.getInterProducerByAreaId("1001"));
        assertNotNull(ADProducerFactory.getRewardVideoProducerByAreaId("1002"));

        // pool_size 2 for the interstitial area, 1 for the reward video area
        idleUntil(() -> ADQueueManager.getInterQueueByAreaId("1001").size() == 2
                && ADQueueManager.getRewardVideoQueueByAreaId("1002").size() == 1);
        assertTrue(ELVORIAProxy2.isInterReady("1001"));
        assertTrue(ELVORIAProxy2.isRewardVideoReady("1002"));
    }

    @Test
    public void interstitialShowClickCloseThenNextToShowAndLoadFailureReachesGame() throws Exception {
        startGame();
        ELVORIAProxy2.initInter("1001", recorder(JCInterstitialListener.class));
        idleUntil(() -> ELVORIAProxy2.isInterReady("1001") && ADQueueManager.getRewardVideoQueueByAreaId("1002").size() > 0);
        // the next interstitial load fails, whichever entry it is: one of wf1001a's, or wf1001b's
        // once the show has switched area 1001 to that waterfall
        for (String adid : List.of(INTER_ADID, "stub-inter-1001a-2", "stub-inter-1001b-1")) {
            // All three ids are marked because which entry loads next depends on the waterfall
            // switch that the show triggers.
            StandIn.failNextLoad(adid);
        }

        ELVORIAProxy2.showInter("1001");
        idle(100);
        Dialog inter = clickAndClose();
        // Show, video show, click and close must arrive in exactly this order.
        assertEquals(List.of("onShowInterSuccess", "onShowInterVideoSuccess", "onClickInter", "onClosedInter"), shown());
        // The recorded tracking events become the failure message.
        assertTrue(Tracking.events.toString(), Tracking.events.stream().anyMatch(e -> e.startsWith("event_1 ")));

        // area 1001's rule: next to show is area 1002 (reward video), probability 100, after 1 s
        idle(1500);
        // A different dialog that is showing is the follow-up ad of area 1002.
        assertNotSame(inter, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The game's listener gets the no-fill code as its first argument.
        idleUntil(() -> events.contains("onRequestInterFailure " + StandIn.CODE_NO_FILL));
    }

    @Test
    public void rewardVideoReportsCloseThenReward() throws Exception {
        startGame();
        ELVORIAProxy2.initRewardVideo("1002", recorder(JCRewardVideoListener.class));
        idleUntil(() -> ELVORIAProxy2.isRewardVideoReady("1002"));

        ELVORIAProxy2.showRewardVideo("1002");
        idle(100);
        clickAndClose();
        // The reward is reported after the close, not before it.
        assertEquals(List.of("onShowVideoSuccess", "onShowVideoEnd", "onVideoClick", "onVideoClosed", "onRewarded"), shown());
    }

    @Test
    public void bannerShowsTogglesRefreshesAndNativeBannerThenNativeFillWhenBannerFails() throws Exception {
        ELVORIAMainActivity game = startGame();
        // a tracking service whose sequence numbers name the ad id, recording the closed ones
        List<String> closed = new CopyOnWriteArrayList<>();
        // isRequestReport returns "seq <adid>" built from args[1]. isCloseReport passes that
        // sequence back as args[1], so closed names whose sequence ended. Every other method
        // returns null.
        JCRouter.getInstance().registerBHTService((BHTService) Proxy.newProxyInstance(BHTService.class.getClassLoader(),
                new Class<?>[]{BHTService.class}, (proxy, m, args) -> {
                    if (m.getName().equals("isCloseReport")) {
                        closed.add((String) args[1]);
                    }
                    return m.getName().equals("isRequestReport") ? "seq " + args[1] : null;
                }));
        ELVORIAProxy2.loadBanner("1003", recorder(JCBannerListener.class));
        idleUntil(() -> events.contains("onRequestBannerSuccess"));
        ELVORIAProxy2.showBanner("1003");
        idleUntil(() -> events.contains("onShowBannerSuccess"));
        ATBannerView banner = find(game, ATBannerView.class);
        assertNotNull(banner);

        ELVORIAProxy2.goneBanner("1003");
        // The visibility calls take effect on the main loop, so it is idled before checking.
        idle(10);
        assertEquals(View.GONE, banner.getVisibility());
        ELVORIAProxy2.visibleBanner("1003");
        idle(10);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // banner_pacing 30 s: the refresh finds no banner, so the native banner fills the place
        StandIn.failNextLoad(BANNER_ADID);
        // This advances simulated time by the full banner_pacing, so the refresh timer fires.
        idle(30_000);
        idleUntil(() -> find(game, ATNativeBannerView.class) != null);
        assertTrue(events.contains("onRefreshBannerSuccess"));

        // next refresh: neither a banner nor a native banner, so a native ad fills it
        StandIn.failNextLoad(BANNER_ADID);
        StandIn.failNextLoad(NATIVE_BANNER_ADID);
        idle(30_000);
        idleUntil(() -> find(game, ATNativeAdView.class) != null);
        // the new request closed the sequence of the native banner that was on screen
        assertTrue(closed.toString(), closed.contains("seq " + NATIVE_BANNER_ADID));
    }

    @Test
    public void bannerEntryOnAChannelWithoutAdapterGivesWayToTheNext() throws Exception {
        // area 1003's first entry is on gdt, whose SDK the app does not have
        cacheConfig("""
                {"init": {"topon": {"appid": "stub-topon-appid", "appkey": "stub-topon-appkey"}},
                 "1003": {"ad_type": "banner", "area_ad_type": "banner", "info": {"width": 320, "height": 50},
                  "waterfall": [{"priority": 1, "ad_channel": "gdt", "ad_type": "banner", "placement_id": "gdt-banner"},
                                {"priority": 2, "ad_channel": "topon", "ad_type": "banner", "placement_id": "%s"}]}}
                """.formatted(BANNER_ADID));
        // The load must still succeed through the topon entry at priority 2.
        startGame();
        ELVORIAProxy2.loadBanner("1003", recorder(JCBannerListener.class));
        idleUntil(() -> events.contains("onRequestBannerSuccess"));
    }

    @Test
    public void bannerShowStillPendingWhenTheGameClosesShowsNothing() throws Exception {
        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        // This also waits for the in-app strategy, because ELVORIASimpleProxy takes its banner
        // area from it.
        idleUntil(() -> !ADContext.getInstance().isNoInited() && !InAppContext.getInstance().getInAppStrategy().isEmpty());
        ELVORIASimpleProxy.loadBanner(recorder(JCBannerListener.class));
        idleUntil(() -> events.contains("onRequestBannerSuccess"));

        // the show runs on the next main-loop turn; the destroyed main activity releases the banner first
        ELVORIASimpleProxy.showBanner();
        // The activity is destroyed before any idling, so the pending show finds the banner
        // already released.
        game.pause().stop().destroy();
        idle(100);
        // Only the load result arrives. Neither a show success nor a show failure reaches the
        // listener.
        assertEquals(List.of("onRequestBannerSuccess"), events);
    }

    @Test
    public void listenersSetBeforeTheConfigArrivesHearTheLoadsAfterIt() throws Exception {
        // all four tries of the first start fail (the request and three retries)
        for (int i = 0; i < 4; i++) {
            StubServer.failNext("api.adsdk.example/v5/scheme/adconfig");
        }
        Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        // This waits for all four failed tries, and the sleep lets the failure handling finish.
        StubServer.await("api.adsdk.example/v5/scheme/adconfig", 4, 5_000);
        Thread.sleep(300);

        // the game sets its listeners, which asks for the config again; area 1001's fallback finds no fill
        StandIn.failNextLoad("stub-inter-1001-fallback");
        ELVORIAProxy2.initRewardVideo("1002", recorder(JCRewardVideoListener.class));
        ELVORIAProxy2.initInter("1001", recorder(JCInterstitialListener.class));
        // the config has arrived, the ads are not built yet (that runs on the main loop)
        for (long end = System.currentTimeMillis() + 5_000; ADContext.getInstance().getAdConfig() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // These checks run before the ads are built. Their results are not asserted; the test only
        // needs the later load results to still reach the listeners.
        ELVORIAProxy2.isRewardVideoReady("1002");
        ELVORIAProxy2.isInterReady("1001");
        idleUntil(() -> events.contains("onRequestVideoSuccess") && events.contains("onRequestInterFailure " + StandIn.CODE_NO_FILL));
    }

    @Test
    public void splashShowsAndCloseReachesGame() throws Exception {
        ELVORIAMainActivity game = startGame();
        ELVORIAProxy2.initSplash("1005", recorder(JCSplashListener.class));
        ELVORIAProxy2.showSplash("1005");

        // The splash activity is built from the intent that showSplash started, because
        // Robolectric does not launch started activities itself.
        Intent started = shadowOf(game).getNextStartedActivity();
        JCToponSplashActivity splash = Robolectric.buildActivity(JCToponSplashActivity.class, started).setup().get();
        idleUntil(() -> events.contains("onSplashShowSuccess"));
        // 3 s of simulated time lets the splash run its course and close.
        idle(3_000);
        // The exact list shows that the splash reports no load result to the listener.
        assertEquals(List.of("onSplashShowSuccess", "onSplashClose"), events);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nativeLoadsRendersAndIsDestroyed() throws Exception {
        startGame();
        ELVORIAProxy2.loadNativeAd("1004", 300, 200, recorder(JCNativeListener.class));
        idleUntil(() -> events.contains("onRequestNativeSuccess"));

        ELVORIAProxy2.renderNativeAd("1004");
        idle(100);
        assertEquals(List.of("onRequestNativeSuccess", "onRenderSuccess"), events);

        ELVORIAProxy2.destroyNativeAd("1004");
        // Rendering after destroy must fail, with 20001 as the first argument.
        ELVORIAProxy2.renderNativeAd("1004");
        assertEquals("onRenderFailure 20001", events.get(events.size() - 1));
    }

    @Test
    public void waterfallRuleCrossedFetchesAndStoresNewWaterfall() throws Exception {
        startGame();
        ELVORIAProxy2.initInter("1001", recorder(JCInterstitialListener.class));
        idleUntil(() -> ELVORIAProxy2.isInterReady("1001"));

        // area 1001 switches by shown interstitials: "0,1" -> wf1001a, "2,100000" -> wf1001b
        ELVORIAProxy2.showInter("1001");
        idle(100);
        // area 1002 asks for its next waterfall at the start (AdRulesTest); 1001 asks now
        List<String> asked = StubServer.await("api.adsdk.example/v5/scheme/waterfall", 2, 5_000);
        JSONObject request = new JSONObject(asked.get(asked.size() - 1));
        assertEquals("1001", request.getString("area_id"));
        assertEquals("wf1001b", request.getString("waterfall_id"));

        // the reply is handled on the loader's thread: id, then live config, then the cached config last
        idleUntil(() -> "wf1001b".equals(cachedWaterfallId("1001")));
        assertEquals("wf1001b", ADContext.getInstance().getWaterfallId("1001"));
        // For area 1001 the live config switches too, unlike area 1002's prefetch, which keeps the
        // live waterfall.
        assertEquals("wf1001b", ADContext.getInstance().getAdConfig().getAllAreaInters().get("1001").get(0).getWaterfallId());
    }

    /** A config the backend sent on an earlier run, cached as the ad module keeps it; the next start builds from it. */
    static void cacheConfig(String json) {
        // This writes the same preference file and key the module reads, so it seeds what the next
        // start builds.
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext", "JC_SPU_AD_CONFIG", json);
    }

    /** The area's waterfall id in the cached ad config. */
    static String cachedWaterfallId(String areaId) {
        try {
            return new JSONObject(SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext",
                    "JC_SPU_AD_CONFIG", "")).getJSONObject(areaId).getString("waterfall_id");
        } catch (JSONException e) {
            // A missing cache, text that is not JSON, or a missing area all read as null, so
            // idleUntil keeps polling instead of failing at once.
            return null;
        }
    }

    @Test
    public void topOnStartsWithTheConfiguredAppIdAndKey() throws Exception {
        startGame();
        assertEquals("stub-topon-appid", ATSDK.initAppId);
        assertEquals("stub-topon-appkey", ATSDK.initAppKey);
    }

    @Test
    public void rewardVideoClosedBeforeItsEndIsNotRewarded() throws Exception {
        startGame();
        ELVORIAProxy2.initRewardVideo("1002", recorder(JCRewardVideoListener.class));
        idleUntil(() -> ELVORIAProxy2.isRewardVideoReady("1002"));

        // Only the next rewarded video ends early.
        StandIn.leaveNextVideoEarly();
        ELVORIAProxy2.showRewardVideo("1002");
        idle(100);
        clickAndClose();
        // Neither onShowVideoEnd nor onRewarded is reported.
        assertEquals(List.of("onShowVideoSuccess", "onVideoClick", "onVideoClosed"), shown());
    }

    @Test
    public void bannerLoadsOfTheInAppFacadeReachItsListenerToo() throws Exception {
        startGame();
        idleUntil(() -> !InAppContext.getInstance().getInAppStrategy().isEmpty());
        // the game's area 1003 gets no banner, so the native banner fills it
        StandIn.failNextLoad(BANNER_ADID);
        ELVORIAProxy2.loadBanner("1003", recorder(JCBannerListener.class));
        idleUntil(() -> events.contains("onRequestBannerSuccess"));

        // the in-app banner is area 1003 as well: the same TopOn banner and native banner load again
        AdJobsTest inApp = new AdJobsTest();
        StandIn.failNextLoad(BANNER_ADID);
        ELVORIASimpleProxy.loadBanner(inApp.recorder(JCBannerListener.class));
        idleUntil(() -> inApp.events.contains("onRequestBannerSuccess"));
    }

    @Test
    public void nativeFillOfABannerAreaWithoutInfoReportsItsFailure() throws Exception {
        startGame();
        // area 1006 has no "info", so its native fill is asked for with no size
        ELVORIAProxy2.loadBanner("1006", recorder(JCBannerListener.class));
        // The failure reaches the listener with 10002 as its first argument.
        idleUntil(() -> events.contains("onRequestBannerFailure 10002"));
    }
}
