/*
 * Checks that lifecycle events reach listeners which only subclass the lifecycle adapters, because
 * no adapter here is ever stored or registered by the test. Each test drives ELVORIAMainActivity
 * through Robolectric's ActivityController, or calls the Application directly. Every overridden
 * callback appends its name to a shared list, and the test then asserts the exact order of that
 * list. A second test checks that an adapter reports the main activity from that activity's
 * creation until the same instance is destroyed.
 */
package com.elvoria.router.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LifecycleDispatchTest {

    /**
     * JUnit builds a fresh test instance for each test, so this record of callback names starts
     * empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void mainActivityCallsReachActivityAdapters() {
        // Only constructing the adapter can connect it to dispatch, because the object is dropped
        // at once; if construction did not hook it in, the list would stay empty.
        new ActivityLifecycleAdapter() {
            @Override public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onBackPressed() { calls.add("back"); }
            @Override public void onDestroy() { calls.add("destroy"); }
        };

        // setup() runs create, start and resume, so "create" and then "resume" are recorded before
        // back is pressed.
        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        assertSame(game.get(), SDKContext.getInstance().getELVORIAMainActivity());
        game.get().onBackPressed();
        // pause and stop are not overridden, so only destroy adds an entry here, which gives the
        // expected order create, resume, back, destroy.
        game.pause().stop().destroy();

        assertEquals(List.of("create", "resume", "back", "destroy"), calls);
    }

    @Test
    public void mainActivityIsRememberedUntilItIsDestroyed() {
        ActivityLifecycleAdapter adapter = new ActivityLifecycleAdapter() {};
        assertNull(adapter.getELVORIAMainActivity());

        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        // A second main activity is created and destroyed, yet the adapter must still return the
        // first one, so destroying a different instance must not clear the stored activity.
        Robolectric.buildActivity(ELVORIAMainActivity.class).setup().pause().stop().destroy();
        assertSame(game.get(), adapter.getELVORIAMainActivity());
        game.pause().stop().destroy();
        // Destroying the stored instance clears it back to null.
        assertNull(adapter.getELVORIAMainActivity());
    }

    @Test
    public void proxyApplicationCallsReachApplicationAdapters() {
        new ApplicationLifecycleAdapter() {
            @Override public void onProxyConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
            @Override public void onProxyTerminate() { calls.add("terminate"); }
        };
        Application app = RuntimeEnvironment.getApplication();

        // These are called on the application object itself, and the adapter's onProxy callbacks
        // are expected to receive them in this order.
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();

        assertEquals(List.of("configuration", "terminate"), calls);
    }
}
