package com.elvoria.framework;

import static com.elvoria.framework.AdJobsTest.cacheConfig;
import static com.elvoria.framework.AdJobsTest.cachedWaterfallId;
import static com.elvoria.framework.AdJobsTest.idle;
import static com.elvoria.framework.AdJobsTest.idleUntil;
import static com.elvoria.framework.AdJobsTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.framework.bean.Inter;
import com.elvoria.plugin.ELVORIAMainActivity;
import com.sjgzs.tjwstqy.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** The rules the ad jobs rest on: the config request's failure path and the waterfall rules. */
@RunWith(AppTestRunner.class)
public class AdRulesTest {

    private static final String AD_CONFIG = "api.adsdk.example/v5/scheme/adconfig";

    @Test
    public void failedConfigRequestIsRetriedAndTheNextMainActivityStartsAgain() throws Exception {
        // all four tries of the first start fail (the request and three retries)
        for (int i = 0; i < 4; i++) {
            StubServer.failNext(AD_CONFIG);
        }
        ActivityController<ELVORIAMainActivity> game = Robolectric.buildActivity(ELVORIAMainActivity.class).setup();
        StubServer.await(AD_CONFIG, 4, 5_000);
        // await returns once four requests have arrived. The sleep and idle let the last failure
        // be handled.
        Thread.sleep(300);
        idle(100);
        // After four failed tries the module stays uninitialised and holds no config.
        assertTrue(ADContext.getInstance().isNoInited());
        assertNull(ADContext.getInstance().getAdConfig());

        // the game's main activity is created again: one failure, then the retry builds the ads
        game.pause().stop().destroy();
        // Destroying the first activity lets the next main activity start the fetch again.
        StubServer.failNext(AD_CONFIG);
        startGame();
        // The count is 6: four failed tries on the first start, then one failure and one success
        // on the second.
        assertEquals(6, StubServer.received(AD_CONFIG).size());
    }

    @Test
    public void enterGamePrefetchStoresNextWaterfallButKeepsTheLiveOne() throws Exception {
        // area 1002 switches by starts today: "0,1" -> wf1002a, "2,100000" -> wf1002b; this is start 1
        startGame();
        String request = StubServer.await("api.adsdk.example/v5/scheme/waterfall", 1, 5_000).get(0);
        // Start 1 falls in range "0,1", yet the request asks for wf1002b, the waterfall for the
        // next range.
        assertEquals("wf1002b", new JSONObject(request).getString("waterfall_id"));

        // the reply is handled on the loader's thread, the cached config last
        idleUntil(() -> "wf1002b".equals(cachedWaterfallId("1002")));
        assertEquals("wf1002b", ADContext.getInstance().getWaterfallId("1002"));
        // The live config keeps wf1002a for this run. Only the stored id and the cached config
        // move to wf1002b.
        assertEquals("wf1002a", ADContext.getInstance().getAdConfig().getRewardVideosByAreaId("1002").get(0).getWaterfallId());
    }

    @Test
    public void nextToShowWithoutDelayKeepsTheAreaConfig() throws Exception {
        // area 1001's rule names a follow-up area and probability but no delay
        cacheConfig("""
                {"init": {"topon": {"appid": "stub-topon-appid", "appkey": "stub-topon-appkey"}},
                 "1001": {"ad_type": "interstitial", "area_ad_type": "interstitial",
                  "info": {"waterfall_condition": "show_inter_success", "waterfall_config": [{"retention": "0",
                   "target": [{"interval": "0,100000", "next_to_show_config": {"area_id": "1002", "probability": "100"}}]}]},
                  "waterfall": [{"priority": 1, "ad_channel": "topon", "ad_type": "interstitial", "placement_id": "stub-inter-1001a-1"}]}}
                """);
        startGame();
        // A rule with no delay must not drop the area, so it still resolves to Inter.
        assertEquals(ADType.Inter, ADContext.getInstance().getAdConfig().getRealADTypeByAreaId("1001"));
    }

    @Test
    public void fallbackInterIsRequestedWithItsOwnPlacementId() throws Exception {
        // area 1001's priority-999 entry keeps its placement id; it is loaded beside the waterfall
        startGame();
        // getLastInterByAreaId returns the priority-999 fallback entry.
        Inter fallback = ADContext.getInstance().getAdConfig().getLastInterByAreaId("1001");
        assertEquals("stub-inter-1001-fallback", fallback.getAdid());
        // The fallback loads without any show being asked for.
        idleUntil(() -> fallback.getAdStatus() == ADStatus.LOADED);
    }
}
