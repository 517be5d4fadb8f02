/*
 * Checks SDKContext after the test application has already started the SDK once. It covers
 * identity values and launch counters kept in the jcext_appb and jcext_adb preferences, retention,
 * the bound online service and its ticker thread, and open and leave callbacks driven by the
 * activity lifecycle. Counts begin at 1 because of that startup, and each explicit init adds one
 * launch.
 */
package com.elvoria.common.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SDKContextTest {

    @Test
    public void startWritesCountersReadsAssetBindsTickerAndReportsForeground() {
        Application app = RuntimeEnvironment.getApplication();
        SDKContext sdk = SDKContext.getInstance();

        assertSame(app, sdk.getApplication());
        assertEquals("100001", sdk.getAppid());
        assertEquals("official", sdk.getChannel());
        // Both counters are 1 because the application start already ran init once before the test
        // body.
        assertEquals(1, sdk.getStartCounts());
        assertEquals(1, sdk.getTodayStartCounts());
        assertEquals(Retention.getRetention(1), sdk.getRetention());
        assertEquals(32, sdk.getLifeSessionId().length());
        // Init is expected to bind OnlineExternalService through its static connection object.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(OnlineExternalService.conn));

        List<String> calls = new ArrayList<>();
        sdk.registerSDKLifecycleCallbacks(new SDKLifecycleCallbacks() {
            public void openApp() { calls.add("open"); }
            public void leaveApp() { calls.add("leave"); }
        });
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause().stop();
        // Going to the background and coming back must yield exactly open, leave, open, one
        // callback per foreground entry and exit.
        game.restart().start().resume();
        assertEquals(List.of("open", "leave", "open"), calls);
    }

    @Test
    public void todayCountsLastTheDayAndResetOnTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        SDKContext sdk = SDKContext.getInstance();
        // A nonzero today counter, which must survive an init on the same day and be cleared once
        // the day changes.
        SharedPreferencesUtil.putInt(app, "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS", 4);

        // A second init on the same day raises the today count to 2 and leaves the counter
        // untouched.
        sdk.init(app);
        assertEquals(2, sdk.getTodayStartCounts());
        assertEquals(4, SharedPreferencesUtil.getInt(app, "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS", -1));

        // Moves both the cached today date and the active date back two days, so the next init
        // sees a new day.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        SharedPreferencesUtil.putLong(app, "jcext_appb", "JC_SPU_CACHE_TODAY_DATE", twoDaysAgo);
        SharedPreferencesUtil.putLong(app, "jcext_appb", "JC_SPU_ACTIVE_DATE", twoDaysAgo);
        sdk.init(app);
        // The total keeps counting, to 3, while the today count restarts at 1, the interstitial
        // counter resets to 0, and retention equals Retention.getRetention(3).
        assertEquals(3, sdk.getStartCounts());
        assertEquals(1, sdk.getTodayStartCounts());
        assertEquals(0, SharedPreferencesUtil.getInt(app, "jcext_adb", "JC_SPU_TODAY_SHOW_INTER_COUNTS", -1));
        assertEquals(Retention.getRetention(3), sdk.getRetention());
    }

    @Test
    public void onlineTickerEndsWhenTheServiceIsDestroyed() throws Exception {
        ServiceController<OnlineExternalService> online = Robolectric.buildService(OnlineExternalService.class).create();
        // The ticker thread is private, so it is read by reflection.
        Field ticker = OnlineExternalService.class.getDeclaredField("mTicker");
        ticker.setAccessible(true);
        Thread thread = (Thread) ticker.get(online.get());
        online.destroy();
        // Waits up to 5 s for the thread to end; if it outlives destroy, isAlive stays true and
        // the test fails.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
