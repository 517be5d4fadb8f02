/*
 * Drives in-app ads through ELVORIASimpleProxy, which takes no area ids, against the stub server.
 * Each test starts ELVORIAMainActivity and waits until InAppContext holds a non-empty strategy. It
 * then passes proxy listeners that record method names into events, and waits on those names or on
 * the proxy's ready checks. Because loads can finish off the main thread, idleUntil alternates
 * advancing Robolectric's paused main looper with short real sleeps. The tests cover showing each
 * ad kind, the main activity's back press and destroy, and a stored strategy serving when the
 * strategy request fails.
 */
package com.elvoria.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.platform.topon.JCToponSplashActivity;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.plugin.ELVORIASimpleProxy;
import com.elvoria.plugin.listener.JCProxyNativeListener;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * In-app ads through ELVORIASimpleProxy (no area ids from the game) on the areas of the in-app
 * strategy the stand-in serves (stubs/server/data/iastrategy.json), and the main activity's
 * back press and destroy.
 */
@RunWith(AppTestRunner.class)
public class InAppTest {

    /**
     * Copy-on-write, so contains checks on the test thread see names added from any thread without
     * extra locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Every method except hashCode appends its name and returns null; both branches of the
        // inner ternary give null, so it only sequences the add. hashCode returns 0, and arguments
        // such as failure codes are not recorded.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, m, args) -> m.getName().equals("hashCode") ? 0 : events.add(m.getName()) ? null : null);
    }

    /**
     * idleFor advances the main looper's clock and runs every task posted to fall due within that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall-clock time; each round runs 50 ms of looper time, then
        // sleeps 20 ms so that work on other threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(20);
        }
        // Fails the test if the condition never held before the deadline.
        assertTrue(done.getAsBoolean());
    }

    /** The game's main activity starts; the in-app strategy arrives. */
    private static ActivityController<ELVORIAMainActivity> startGame() throws InterruptedException {
        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        // A strategy read from storage also counts as non-empty, so this can return before the
        // strategy request completes.
        idleUntil(() -> !InAppContext.getInstance().getInAppStrategy().isEmpty());
        return game;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Depth-first in child order, returning the first match with no visibility check.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void simpleProxyAdsRunOnStrategyAreas() throws Exception {
        Activity game = startGame().get();
        ELVORIASimpleProxy.initInter(recorder(JCInterstitialListener.class));
        ELVORIASimpleProxy.initRewardVideo(recorder(JCRewardVideoListener.class));
        ELVORIASimpleProxy.loadBanner(recorder(JCBannerListener.class));
        ELVORIASimpleProxy.loadNativeAd(900, 600, recorder(JCProxyNativeListener.class));
        // All four loads run at once; a single wait covers them together.
        idleUntil(() -> ELVORIASimpleProxy.isInterReady() && ELVORIASimpleProxy.isRewardVideoReady()
                && events.contains("onRequestBannerSuccess") && events.contains("onRequestNativeSuccess"));

        ELVORIASimpleProxy.showInter();
        idleUntil(() -> events.contains("onShowInterSuccess"));
        // getLatestDialog is the full-screen ad just confirmed, so each dismiss closes that ad
        // before the next show.
        ShadowDialog.getLatestDialog().dismiss();
        ELVORIASimpleProxy.showRewardVideo();
        idleUntil(() -> events.contains("onShowVideoSuccess"));
        ShadowDialog.getLatestDialog().dismiss();
        ELVORIASimpleProxy.showBanner();
        idleUntil(() -> events.contains("onShowBannerSuccess"));
        assertNotNull(find(game.getWindow().getDecorView(), ATBannerView.class));
        ELVORIASimpleProxy.renderNativeAd();
        idleUntil(() -> events.contains("onRenderSuccess"));

        ELVORIASimpleProxy.showSplash();
        // The splash runs in its own activity, so only the started intent's target is checked, not
        // a shown splash.
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JCToponSplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void backPressToastsThenExitDialogAndDestroyReleasesBanner() throws Exception {
        ActivityController<ELVORIAMainActivity> game = startGame();
        ELVORIASimpleProxy.loadBanner(recorder(JCBannerListener.class));
        ELVORIASimpleProxy.showBanner();
        idleUntil(() -> events.contains("onShowBannerSuccess"));
        ATBannerView banner = find(game.get().getWindow().getDecorView(), ATBannerView.class);

        // The dialog already showing after start is kept, so the assertion below proves the first
        // back press opened no new dialog.
        Dialog update = ShadowDialog.getLatestDialog();
        game.get().onBackPressed();
        idle(10);
        // The first press only raises a toast; the exit dialog needs a second press.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertSame(update, ShadowDialog.getLatestDialog());
        game.get().onBackPressed();
        idle(10);
        Dialog exit = ShadowDialog.getLatestDialog();
        // The title view's id is looked up by name at runtime and then used to read the exit
        // dialog's title.
        int title = game.get().getResources().getIdentifier("jc_dialog_title", "id", game.get().getPackageName());
        assertEquals("退出确认", ((TextView) exit.findViewById(title)).getText().toString());
        exit.dismiss();

        game.pause().stop().destroy();
        idle(100);
        // Destroying the main activity must detach the banner view from its parent.
        assertNull(banner.getParent());
    }

    @Test
    public void keptStrategyServesWhenLoadFailsAndMissingAreaLeavesThatKindOff() throws Exception {
        // Stored before start, this strategy names only an interstitial area, so the reward video
        // and banner have no area.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "jcext_ia", "JC_SPU_INAPP_STRATEGY",
                "{\"inter_area_id\":\"1001\"}");
        // The strategy request fails once, leaving the stored strategy to serve.
        StubServer.failNext("/v4/scheme/iastrategy");
        startGame();
        // Only one strategy request is recorded within the 5 s wait.
        assertEquals(1, StubServer.await("/v4/scheme/iastrategy", 1, 5_000).size());
        idle(500);

        ELVORIASimpleProxy.initInter(recorder(JCInterstitialListener.class));
        ELVORIASimpleProxy.initRewardVideo(recorder(JCRewardVideoListener.class));
        ELVORIASimpleProxy.loadBanner(recorder(JCBannerListener.class));
        idleUntil(ELVORIASimpleProxy::isInterReady);
        // Gives 2 s of looper time in which any reward video or banner load would have shown up.
        idle(2_000);
        assertFalse(ELVORIASimpleProxy.isRewardVideoReady());
        assertNull(ELVORIASimpleProxy.getBannerView());
        // The failed request leaves the stored strategy string unchanged.
        assertEquals("{\"inter_area_id\":\"1001\"}", InAppContext.getInstance().getInAppStrategy());
    }
}
