/*
 * Exercises the track module against StubServer, which records each body posted to the log path.
 * Each body is a JSON object whose "message" string holds a JSON array of events, and each event
 * has a "key" and a "value" that is itself a JSON string; the helpers parse these layers. Tests
 * advance the Robolectric main looper in steps while background work runs, polling until the
 * expected number of uploads has arrived. They cover ad log batching and resending after a
 * failure, the start event, online-time segments built from foreground and background switches,
 * custom game events, and online data left stored by an earlier process.
 */
package com.elvoria.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.room.repository.AdLogRepository;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.plugin.ELVORIAProxy2;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the track module uploads to the log service (the stand-in records each upload): the ad
 * log in batches of ten, start events, online segments and game events.
 */
@RunWith(AppTestRunner.class)
public class TrackTest {

    private static final String LOG = "/v1/scheme/log";

    /**
     * Runs the main-looper tasks due within the next millis of virtual time, so posted delays and
     * timers fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Alternates virtual idling with short real sleeps so worker threads can post their results;
     * after 20 real seconds it stops, and the final assertion fails the test.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The uploads holding an event with this key, each as {message: [events], ext params...}. */
    private static List<JSONObject> withKey(String key) {
        List<JSONObject> list = new ArrayList<>();
        try {
            for (String body : StubServer.received(LOG)) {
                JSONObject upload = new JSONObject(body);
                // An upload matches if any of its events has this exact quoted key, so "1001"
                // matches "key":"1001" but not a key such as "10010".
                if (upload.getString("message").contains("\"key\":\"" + key + "\"")) {
                    list.add(upload);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static JSONArray events(JSONObject upload) throws JSONException {
        return new JSONArray(upload.getString("message"));
    }

    /**
     * Parses only the first event's value string; any later events in the upload are ignored.
     */
    private static JSONObject value(JSONObject upload) throws JSONException {
        return new JSONObject(events(upload).getJSONObject(0).getString("value"));
    }

    @Test
    public void adBatchStartEventsOnlineSegmentsAndGameEventsAreUploaded() throws Exception {
        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        // The upload with key 1007 is expected once at start, and its req_id must equal the SDK
        // context's current session id.
        idleUntil(() -> withKey("1007").size() == 1);
        assertEquals(SDKContext.getInstance().getLifeSessionId(), value(withKey("1007").get(0)).getString("req_id"));

        idleUntil(() -> !ADContext.getInstance().isNoInited());
        // ad loads, and a shown and closed interstitial, then the reward video area 1001's rule
        // shows after it, make request/response/show/close logs
        ELVORIAProxy2.initInter("1001", (JCInterstitialListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JCInterstitialListener.class}, (p, m, a) -> m.getName().equals("hashCode") ? 0 : null));
        // The listener proxy above answers hashCode with 0 because returning null where an int is
        // expected would throw; it ignores every other callback.
        idleUntil(() -> ELVORIAProxy2.isInterReady("1001"));
        ELVORIAProxy2.showInter("1001");
        idle(100);
        ShadowDialog.getLatestDialog().dismiss();
        // The 1,500 ms idle lets the follow-up show open before the second dismiss; without it,
        // getLatestDialog would return the dialog that was just closed.
        idle(1_500);
        ShadowDialog.getLatestDialog().dismiss();
        idleUntil(() -> withKey("1001").size() > 0);
        JSONArray batch = events(withKey("1001").get(0));
        // The first upload carrying key 1001 holds exactly ten events, and these include a 1006
        // log with the waterfall id used for the ads.
        assertEquals(10, batch.length());
        assertTrue(batch.toString().contains("\"key\":\"1006\"") && batch.toString().contains("\"waterfall_id\":\"wf1001a\""));

        // Foreground, background, foreground and then background again yields three segments whose
        // front flags read 1, 0, 1; the 1004 upload follows the second stop.
        game.pause().stop();
        game.restart().resume();
        game.pause().stop();
        idleUntil(() -> withKey("1004").size() == 1);
        JSONArray segments = value(withKey("1004").get(0)).getJSONArray("list");
        assertEquals(3, segments.length());
        assertEquals(List.of(1, 0, 1), List.of(segments.getJSONObject(0).getInt("front"),
                segments.getJSONObject(1).getInt("front"), segments.getJSONObject(2).getInt("front")));

        ELVORIAProxy2.trackEvent("level_up", "{\"level\":2}");
        idleUntil(() -> withKey("level_up").size() == 1);
        assertEquals("2", value(withKey("level_up").get(0)).getString("level"));

        // the callback module's attribution report names its platform (1 = Reyun) as ext3
        idleUntil(() -> withKey("1008").size() == 1);
        assertEquals("1", withKey("1008").get(0).getString("ext3"));
        assertEquals(SDKContext.getInstance().getLifeSessionId(), value(withKey("1008").get(0)).getString("req_id"));
    }

    @Test
    public void adLogHoldsNineSendsTenDropsUnrequestedAndRepeatedClicksAndKeepsAFailedUpload() throws Exception {
        TrackService track = JCRouter.getInstance().getTrackService();
        // A show for a unit that was never requested is dropped, so it does not count toward the
        // nine stored logs.
        track.reportShow("1001", "wf1001a", "topon", "never-requested", 0, "", 2, 2);
        for (int i = 0; i < 9; i++) {
            track.reportRequest("1001", "wf1001a", "topon", "unit" + i, 2, 2);
        }
        idleUntil(() -> AdLogRepository.INSTANCE.getAllAdLog().size() == 9);
        // The short real wait gives an early upload time to arrive, so that the assertion of zero
        // uploads means something.
        Thread.sleep(300);
        assertEquals(0, withKey("1001").size());

        // failNext makes the next log post fail. Of the two identical clicks only one is kept,
        // which makes it the tenth log and triggers an upload keyed 1003 with ten events.
        StubServer.failNext(LOG);
        track.reportClick("1001", "wf1001a", "topon", "unit0", 0, "", 2, 2);
        track.reportClick("1001", "wf1001a", "topon", "unit0", 0, "", 2, 2);
        idleUntil(() -> withKey("1003").size() == 1);
        assertEquals(10, events(withKey("1003").get(0)).length());
        // the failed upload's ten logs are stored again and go with the next one
        idleUntil(() -> AdLogRepository.INSTANCE.getAllAdLog().size() == 10);
        track.reportRequest("1001", "wf1001a", "topon", "unit10", 2, 2);
        // The failed upload is still recorded by the stub server, so it is the first match for
        // 1001. The resend after one more request is the second match, with the ten restored logs
        // plus the new one, giving 11.
        idleUntil(() -> withKey("1001").size() == 2);
        assertEquals(11, events(withKey("1001").get(1)).length());

        // The 11-event upload emptied the store, so ten more requests reach ten again and produce
        // a third upload.
        for (int i = 11; i < 21; i++) {
            track.reportRequest("1001", "wf1001a", "topon", "unit" + i, 2, 2);
        }
        idleUntil(() -> withKey("1001").size() == 3);
    }

    @Test
    public void onlineCacheOfEarlierProcessSentAtOpenAndEachMinuteSendsOnlyTheNewSegment() throws Exception {
        // Seeds online data as an earlier process would have left it: one foreground segment from
        // 100 to 160.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "jcext_online", "JC_SPU_ONLINE",
                "[{\"start\":100,\"end\":160,\"front\":1}]");
        // A plain Activity, not the main activity, is enough to get the stored segment sent at
        // open.
        Robolectric.buildActivity(Activity.class).setup();
        idleUntil(() -> withKey("1004").size() == 1);
        JSONObject cached = value(withKey("1004").get(0));
        // The first 1004 upload reports the stored segment's start and end, with a counts value of
        // 1.
        assertEquals(List.of(100L, 160L, 1), List.of(cached.getLong("start"), cached.getLong("end"), cached.getInt("counts")));

        // Each 60 s of virtual time brings one more 1004 upload, and the third holds only the
        // newest segment, a single foreground entry.
        idle(60_000);
        idleUntil(() -> withKey("1004").size() == 2);
        idle(60_000);
        idleUntil(() -> withKey("1004").size() == 3);
        JSONObject minute = value(withKey("1004").get(2));
        assertEquals(1, minute.getInt("counts"));
        assertEquals(1, minute.getJSONArray("list").getJSONObject(0).getInt("front"));
    }
}
