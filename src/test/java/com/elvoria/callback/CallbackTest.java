/*
 * Runs the game's main activity under Robolectric against StubServer and checks the attribution
 * flow end to end. The helpers share one pattern: the main looper is advanced by hand while
 * loaders work on their own threads, state from an earlier launch is planted in the jcext_cb
 * preferences, and the outcome is read back from those preferences, from the Tracking fields and
 * from the request bodies the server recorded. The cases cover a fresh server strategy, the asset
 * fallback, a target user meeting its aims, a lost user, and a replay with a platform mismatch.
 */
package com.elvoria.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvoria.callback.control.CallbackController;
import com.elvoria.callback.control.CallbackHandler;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SdkBehaviorSubject;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.user.control.UserController;
import com.reyun.tracking.sdk.Tracking;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The attribution strategy, as the game's main activity starts it (CallbackActivityAdapter →
 * CallbackHandler.handle), with the manifest's platform reyun. The server answers
 * stubs/server/data/callback.json: priority 100, reyun, definition callback.
 */
@RunWith(AppTestRunner.class)
public class CallbackTest {

    private static final Application APP = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        // Runs every main-looper message that falls due within the given span; background threads
        // are not affected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper at about real time, while loaders and SDK tasks run on their threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s of wall time, so a stuck flow fails the assertion below instead of
        // hanging. The 50 ms sleep between idles lets worker threads make progress.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A strategy (and flags) left by an earlier launch. */
    private static void earlierLaunch(String strategy, String... flags) {
        // Stores the strategy JSON under the key the controller reads, as if a previous launch had
        // saved it.
        SharedPreferencesUtil.putString(APP, "jcext_cb", "JC_SPU_CALLBACK_CONFIG", strategy);
        for (String flag : flags) {
            // Each named flag is set to 1, the value the assertions compare against; flags that
            // were never set read back as 0.
            SharedPreferencesUtil.putInt(APP, "jcext_cb", flag, 1);
        }
    }

    private static int flag(String name) {
        return SharedPreferencesUtil.getInt(APP, "jcext_cb", name, 0);
    }

    /** The attribution reports (CallbackTrackingLoader) as "thirdparty/priority". */
    private static List<String> attributions() throws Exception {
        List<String> list = new ArrayList<>();
        for (String body : StubServer.received("/v4/scheme/cbtracking")) {
            JSONObject report = new JSONObject(body);
            // Every report must carry a non-empty user id, so a report sent before the user is
            // known fails the test.
            assertFalse(report.getString("user_id").isEmpty());
            // For example, thirdparty 1 with priority 0 is listed as "1/0".
            list.add(report.getString("thirdparty") + "/" + report.getString("priority"));
        }
        return list;
    }

    private static void startGame() {
        // setup drives the activity through create, start and resume, and that is what starts the
        // callback handler.
        Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
    }

    @Test
    public void serverStrategyIsStoredAndAPriorityHitReportsActivation() throws Exception {
        startGame();
        // Event init is awaited first, then the Tracking app key and a report, since each arrives
        // from a different thread.
        idleUntil(() -> CallbackController.getInstance().isEventInited());
        idleUntil(() -> Tracking.appKey != null && !StubServer.received("/v4/scheme/cbtracking").isEmpty());

        // Drops the file's // comment lines and the outer whitespace so the text can equal the
        // stored strategy string.
        String served = new String(Files.readAllBytes(Paths.get("stubs/server/data/callback.json"))).replaceAll("(?m)^//.*\n", "").trim();
        assertEquals(served, SharedPreferencesUtil.getString(APP, "jcext_cb", "JC_SPU_CALLBACK_CONFIG", ""));
        assertEquals("demo_reyun_appkey", Tracking.appKey);
        // One report with thirdparty 1 and priority field 1 on this priority-hit path; the
        // target-user paths below send 0.
        assertEquals(List.of("1/1"), attributions());
        // Neither the target flag nor the lost flag may be set here; because unset flags read 0, a
        // sum of 0 checks both.
        assertEquals(0, flag("JC_SPU_TARGET_CALLBACK") + flag("JC_SPU_CALLBACK_LOST_FLAG"));
    }

    @Test
    public void assetStrategyDecidesWhenTheServerFails() throws Exception {
        // Six queued failures cover every strategy request the flow makes, so the decision must
        // come from the bundled asset.
        for (int i = 0; i < 6; i++) {
            StubServer.failNext("/v4/scheme/cbstrategy");
        }
        startGame();
        // convCB.json: priority 0, so a target user, whose one aim (enter the game once) is met.
        idleUntil(() -> CallbackController.getInstance().isEventInited());
        idleUntil(() -> !StubServer.received("/v4/scheme/cbtracking").isEmpty());

        // Exactly six strategy requests were made: the retries stop there.
        assertEquals(6, StubServer.received("/v4/scheme/cbstrategy").size());
        // Kept as the strategy, since later launches replay the decision from the stored one.
        String asset = new String(Files.readAllBytes(Paths.get("src/main/assets/convCB.json"))).replaceAll("\\s", "");
        // Both sides are compared with all whitespace removed, so the stored copy is expected in
        // compact form.
        assertEquals(asset, SharedPreferencesUtil.getString(APP, "jcext_cb", "JC_SPU_CALLBACK_CONFIG", ""));
        assertEquals(1, flag("JC_SPU_TARGET_CALLBACK"));
        // The target user's report carries priority field 0.
        assertEquals(List.of("1/0"), attributions());
    }

    @Test
    public void targetUserSkipsTheRollAndReportsOnceEveryAimIsMet() throws Exception {
        // Two aims, enter_game once and two rewarded-video shows, plus the target flag, so no roll
        // is made against the server.
        earlierLaunch("{\"config\":[{\"strategy\":\"enter_game\",\"aims\":1},{\"strategy\":\"show_rvideo_success\",\"aims\":2}],"
                + "\"priority\":100,\"definition\":0,\"thirdparty\":1}", "JC_SPU_TARGET_CALLBACK");
        startGame();
        // Each pass idles 3 s, checks event init and then records one show. Init therefore stays
        // false after zero and one shows and turns true in the third pass, once the second show
        // has met the two-show aim.
        for (int shown = 1; shown <= 3; shown++) {
            idle(3_000);
            assertEquals(shown > 2, CallbackController.getInstance().isEventInited());
            AdBehaviorContext.getInstance().addOnlineShowRewardVideoCounts();
            SdkBehaviorSubject.getInstance().callRewardVideoShowSuccess();
        }
        idleUntil(() -> !StubServer.received("/v4/scheme/cbtracking").isEmpty());
        idleUntil(() -> Tracking.appKey != null);
        // Idles another 12 s to show that no second report follows; the list must still hold a
        // single entry.
        idle(12_000);
        assertEquals(List.of("1/0"), attributions());
    }

    @Test
    public void lostUserReportsNothingAndIsNotAskedAgain() throws Exception {
        earlierLaunch("{\"config\":[{\"strategy\":\"enter_game\",\"aims\":1}],\"priority\":100,\"definition\":1,\"thirdparty\":1}");
        startGame();
        idleUntil(() -> flag("JC_SPU_CALLBACK_LOST_FLAG") == 1);
        // Counts the strategy requests made so far, so the second handle call can be shown to add
        // none.
        int asked = StubServer.await("/v4/scheme/cbstrategy", 1, 5_000).size();

        // Handling again for a lost user must not query the server, set the init or target flags,
        // start Tracking or send a report.
        CallbackHandler.handle();
        idle(15_000);
        // A real-time pause after idling gives background loaders time to send anything they
        // would.
        Thread.sleep(1_500);
        assertEquals(asked, StubServer.received("/v4/scheme/cbstrategy").size());
        assertEquals(0, flag("JC_SPU_CALLBACK_EVENT_INIT_FLAG") + flag("JC_SPU_TARGET_CALLBACK"));
        assertEquals(null, Tracking.appKey);
        assertEquals(List.of(), attributions());
    }

    @Test
    public void replayStoresTheReyunDeviceIdAndTracksAPlatformMismatch() throws Exception {
        // A stored strategy plus the event-init flag makes the launch replay the stored decision
        // without asking the server.
        earlierLaunch("{\"config\":[],\"priority\":100,\"definition\":0,\"thirdparty\":1}", "JC_SPU_CALLBACK_EVENT_INIT_FLAG");
        startGame();
        // Waits until the user controller has stored the Tracking device id.
        idleUntil(() -> !UserController.getReyunUserId().isEmpty());
        assertEquals(Tracking.getDeviceId(), UserController.getReyunUserId());
        assertEquals(List.of(), StubServer.received("/v4/scheme/cbstrategy"));
        assertEquals(List.of(), mismatches());

        // The next launch's manifest names ttocean while the stored strategy says reyun.
        shadowOf(APP.getPackageManager()).getInternalMutablePackageInfo(APP.getPackageName())
                .applicationInfo.metaData.putString("JCCallBack_Platform", "ttocean");
        // After the manifest meta-data changes, init and handle run again, so the platform named
        // in the manifest now differs from the one in the stored strategy.
        JCCallback.init(APP);
        CallbackHandler.handle();
        idleUntil(() -> !mismatches().isEmpty());
        // The manifest's platform is listed first and the stored strategy's platform second.
        assertEquals(List.of("ttocean/reyun"), mismatches());
    }

    /** The mismatch events (event_jc_callback_attribute_error) in the track log uploads, as "real/strategy". */
    private static List<String> mismatches() {
        List<String> list = new ArrayList<>();
        try {
            // A log upload is a JSON object whose message field holds the event array as a string,
            // and each event's value is itself a JSON string.
            for (String body : StubServer.received("/v1/scheme/log")) {
                if (!body.contains("event_jc_callback_attribute_error")) {
                    continue;
                }
                JSONArray events = new JSONArray(new JSONObject(body).getString("message"));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    // optString returns an empty string for an event without a key, so such events
                    // are skipped instead of throwing.
                    if (event.optString("key").equals("event_jc_callback_attribute_error")) {
                        JSONObject value = new JSONObject(event.getString("value"));
                        list.add(value.getString("real_thirdparty") + "/" + value.getString("strategy_thireparty"));
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON fails the test as an assertion rather than as a checked exception.
            throw new AssertionError(e);
        }
        return list;
    }
}
