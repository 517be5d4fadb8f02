/*
 * Tests the Faker SDK layer built over an ad mediation library: configuration read at app start,
 * the launcher splash with its permission request, the main screen that preloads ads and opens a
 * splash ad, and showing reward video, interstitial and banner through FakerAdObservable. Ads
 * appear as dialogs, and the tests dismiss these to act as a close. Main-looper time is advanced
 * with idle so that posted work and timers run, and callback orders are asserted as exact lists.
 */
package com.obnodex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.anythink.banner.api.ATBannerView;
import com.obnodex.sdk.anythink.FakerATInitManager;
import com.obnodex.sdk.anythink.adapter.FakerATSplashActivity;
import com.obnodex.sdk.common.Const;
import com.obnodex.sdk.common.FakerAdObservable;
import com.obnodex.sdk.common.FakerSdkActivity;
import com.obnodex.sdk.common.listener.FakerInterListener;
import com.obnodex.sdk.common.listener.FakerRewardVideoListener;
import com.obnodex.sdk.proxy.FakerSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.sjgzs.tjwstqy.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class FakerSdkTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the main screen as FakerSplashActivity would, and lets the loads answer. */
    private static ActivityController<FakerSdkActivity> startMainScreen() {
        // Builds FakerSdkActivity directly, skipping the launcher; the 100 ms idle lets the
        // preloads finish so the ads report ready.
        ActivityController<FakerSdkActivity> main = Robolectric.buildActivity(FakerSdkActivity.class).setup();
        idle(100);
        return main;
    }

    private static void pressClose(Dialog dialog) {
        // The idle after dismissing lets the close callbacks and the next preload run.
        dialog.dismiss();
        idle(100);
    }

    @Test
    public void appStartReadsFakerInfoRegistersAdaptersAndInitsTopOn() {
        // The app id and reward slot read at app start must equal these fixed strings, and all
        // three ad adapters must be registered.
        assertEquals("a62b013be01931", Const.INSTANCE.getAPPID());
        assertEquals("b62b0157c3ad83", Const.INSTANCE.getREWARD_VIDEO_SLOTID());
        assertNotNull(FakerAdObservable.INSTANCE.getRewardVideo());
        assertNotNull(FakerAdObservable.INSTANCE.getInter());
        assertNotNull(FakerAdObservable.INSTANCE.getBanner());
        assertTrue(FakerATInitManager.INSTANCE.isInited());

        Map<String, String> noKey = new HashMap<>();
        noKey.put("app_id", Const.INSTANCE.getAPPID());
        noKey.put("app_key", "");
        // Calling init again with an empty app_key leaves isInited false.
        FakerATInitManager.INSTANCE.init(RuntimeEnvironment.getApplication(), noKey, null);
        assertFalse(FakerATInitManager.INSTANCE.isInited());
    }

    @Test
    public void launcherShowsSplashAsksDangerousPermissionsThenStartsGame() {
        ActivityController<FakerSplashActivity> controller = Robolectric.buildActivity(FakerSplashActivity.class).setup();
        FakerSplashActivity splash = controller.get();
        // The 2.5 s of virtual time lets the splash reach its permission request.
        idle(2500);

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Exactly these two permissions are asked for, in this order, and the splash stays open
        // while it waits for the answer.
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
        assertFalse(splash.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Both permissions are granted in the shadow application before the result is delivered,
        // after which the splash starts FakerSdkActivity and finishes.
        splash.onRequestPermissionsResult(999, asked, new int[]{0, 0});

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FakerSdkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenPreloadsShowsSplashAndPlacesBanner() {
        FakerSdkActivity main = startMainScreen().get();

        // Both ads are ready without any show call, which proves they are preloaded at start.
        assertTrue(FakerAdObservable.INSTANCE.getRewardVideo().isReady());
        assertTrue(FakerAdObservable.INSTANCE.getInter().isReady());

        Intent splashIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FakerATSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The splash ad screen is built from the started intent, so it receives the same extras.
        FakerATSplashActivity splash = Robolectric.buildActivity(FakerATSplashActivity.class, splashIntent).setup().get();
        idle(100);
        FrameLayout container = splash.findViewById(splash.getResources()
                .getIdentifier("faker_anythink_splash_ad_container", "id", splash.getPackageName()));
        // The ad view is added to the container, and after 10 s of virtual time the splash
        // finishes without any input.
        assertTrue(container.getChildCount() > 0);
        idle(10_000);
        assertTrue(splash.isFinishing());

        ATBannerView banner = findBanner(main.getWindow().getDecorView());
        assertNotNull(banner);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams();
        // The banner's parent is placed at the bottom start of the window.
        assertEquals(Gravity.START | Gravity.BOTTOM, place.gravity);
    }

    @Test
    public void returnFromBackgroundShowsSplashAgain() {
        ActivityController<FakerSdkActivity> main = startMainScreen();
        // Consumes the splash started at launch, so later checks see only new starts.
        shadowOf(main.get()).getNextStartedActivity();

        main.pause().stop();
        idle(100);
        // Going to the background starts nothing, while returning opens the splash ad screen
        // again.
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        main.restart().start().resume();
        idle(100);

        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FakerATSplashActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void gameShowsRewardVideoAndInterstitialAndTogglesBanner() {
        FakerSdkActivity main = startMainScreen().get();
        List<String> events = new ArrayList<>();

        FakerAdObservable.INSTANCE.getRewardVideo().setListener(new FakerRewardVideoListener() {
            public void onRequestVideoSuccess() { events.add("rv loaded"); }
            public void onRequestVideoFailure(String code, String msg) { events.add("rv failed " + code); }
            public void onShowVideoSuccess() { events.add("rv shown"); }
            public void onShowVideoEnd() { events.add("rv end"); }
            public void onShowVideoFailure(String code, String msg) { events.add("rv show failed " + code); }
            public void onVideoClosed() { events.add("rv closed"); }
            public void onRewarded(boolean isRewarded) { events.add("rv rewarded " + isRewarded); }
            public void onVideoClick() { events.add("rv click"); }
        });
        assertTrue(FakerAdObservable.INSTANCE.getRewardVideo().isReady());
        FakerAdObservable.INSTANCE.getRewardVideo().show();
        idle(100);
        pressClose(ShadowDialog.getLatestDialog());
        // A close yields shown, end, closed and rewarded true, then loaded from the reload that
        // follows.
        assertEquals(List.of("rv shown", "rv end", "rv closed", "rv rewarded true", "rv loaded"), events);

        events.clear();
        FakerAdObservable.INSTANCE.getInter().setListener(new FakerInterListener() {
            public void onRequestInterSuccess() { events.add("inter loaded"); }
            public void onRequestInterFailure(String code, String msg) { events.add("inter failed " + code); }
            public void onClickInter() { events.add("inter click"); }
            public void onShowInterSuccess() { events.add("inter shown"); }
            public void onClosedInter(boolean isClosed) { events.add("inter closed"); }
            public void onShowInterVideoSuccess() { events.add("inter video"); }
            public void onShowInterFailure(String code, String msg) { events.add("inter show failed " + code); }
            public void onShowInterVideoFailure(String code, String msg) { events.add("inter video failed " + code); }
        });
        assertTrue(FakerAdObservable.INSTANCE.getInter().isReady());
        FakerAdObservable.INSTANCE.getInter().show();
        idle(100);
        pressClose(ShadowDialog.getLatestDialog());
        // The interstitial reports shown and video before its close, then reloads.
        assertEquals(List.of("inter shown", "inter video", "inter closed", "inter loaded"), events);

        ATBannerView banner = findBanner(main.getWindow().getDecorView());
        FakerAdObservable.INSTANCE.getBanner().gone();
        // The gone and visible calls take effect through posted work, which idle(10) runs.
        idle(10);
        assertEquals(View.GONE, banner.getVisibility());
        FakerAdObservable.INSTANCE.getBanner().visible();
        idle(10);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Depth-first search of the view tree that returns the first ATBannerView found, or null if
     * there is none.
     */
    private static ATBannerView findBanner(View view) {
        if (view instanceof ATBannerView) {
            return (ATBannerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ATBannerView found = findBanner(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
