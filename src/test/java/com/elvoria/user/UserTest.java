/*
 * Tests the user module that starts with the main activity. It sends an active report to one path,
 * which answers with a user id, and an attribution request to another, which answers with plan and
 * advertiser data. The stub server records each request body and can fail the next call to a given
 * path. Waits drive the main looper in fixed steps, because retries are timed on it while the
 * loaders run on other threads. The tests check stored values, sent fields, retries after server
 * errors, and whether a plan-change event reaches the track log.
 */
package com.elvoria.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoria.plugin.ELVORIAMainActivity;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.UserService;
import com.elvoria.user.control.UserController;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The user module on the main activity's start: the active report (the stand-in hands out user
 * ids) and the attribution (stubs/server/data/attribution.json: plan stub-plan-1).
 */
@RunWith(AppTestRunner.class)
public class UserTest {

    private static final String ACTIVE = "/v1/scheme/ui";
    private static final String ATTRIBUTION = "/v4/scheme/attribution";

    /** Idles the main looper (the retryers' clock) by steps while the loaders run, until done. */
    private static void idleUntil(long step, BooleanSupplier done) throws InterruptedException {
        // The step size depends on the test: 20 ms normally, and 100 ms where retry delays must
        // pass; either way the real-time limit is 30 s.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The attribution-change events uploaded to the track log, as their values. */
    private static List<JSONObject> planChanges() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String body : StubServer.received("/v1/scheme/log")) {
            // Only the first event of each upload is checked for the change key.
            JSONObject event = new JSONArray(json(body).getString("message")).getJSONObject(0);
            if (event.getString("key").equals("event_jc_attribute_change")) {
                list.add(new JSONObject(event.getString("value")));
            }
        }
        return list;
    }

    @Test
    public void activeReportStoresUserIdAndAttributionStoresPlanAndReportsItsChange() throws Exception {
        Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        UserService user = JCRouter.getInstance().getUserService();

        idleUntil(20, () -> !user.getUserId().isEmpty());
        // No id was stored yet, so the first active report carries no userid field, and the id
        // stored afterwards is all digits.
        assertFalse(json(StubServer.received(ACTIVE).get(0)).has("userid"));
        assertTrue(user.getUserId().matches("\\d+"));

        // A non-empty advertiser name means the attribution answer has been stored.
        idleUntil(20, () -> !user.getAdvertiserName().isEmpty());
        assertEquals("stub-plan-1", user.getUserPlanId());
        assertEquals("stub-advertiser-1", user.getAdvertiserId());
        assertEquals("Stub Advertiser", user.getAdvertiserName());
        // sent with the Reyun device id the callback module stored
        assertEquals(UserController.getReyunUserId(), json(StubServer.received(ATTRIBUTION).get(0)).getString("imei"));
        assertFalse(UserController.getReyunUserId().isEmpty());

        idleUntil(20, () -> StubServer.received("/v1/scheme/log").toString().contains("event_jc_attribute_change"));
        JSONObject change = planChanges().get(0);
        // With no plan stored before, the change reports "normal" as the local plan and the served
        // plan as the new one.
        assertEquals("normal", change.getString("local_plan_id"));
        assertEquals("stub-plan-1", change.getString("new_plan_id"));
    }

    @Test
    public void serverErrorsAreRetriedStoredIdIsResentAndSamePlanFiresNoChange() throws Exception {
        // An id and a plan are stored beforehand, and the first call to each path fails, so each
        // path is expected to be called exactly twice.
        UserController.saveUserId("42");
        UserController.saveUserPlanId("stub-plan-1");
        StubServer.failNext(ACTIVE);
        StubServer.failNext(ATTRIBUTION);
        Robolectric.buildActivity(ELVORIAMainActivity.class).setup();

        idleUntil(100, () -> StubServer.received(ACTIVE).size() == 2 && StubServer.received(ATTRIBUTION).size() == 2
                && "stub-advertiser-1".equals(UserController.getAdvertiserId()));
        // Every active report, the retry included, sends the stored id, and the id stays 42
        // afterwards.
        for (String request : StubServer.received(ACTIVE)) {
            assertEquals("42", json(request).getString("userid"));
        }
        assertEquals("42", UserController.getUserId());
        assertEquals("stub-plan-1", UserController.getUserPlanId());
        // both retryers stop after their first success
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        assertEquals(2, StubServer.received(ACTIVE).size());
        assertEquals(2, StubServer.received(ATTRIBUTION).size());
        assertTrue(planChanges().isEmpty());
    }
}
