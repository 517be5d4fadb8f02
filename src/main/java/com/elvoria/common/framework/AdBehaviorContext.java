/*
 * Keeps two kinds of counters. Today's reward-video and interstitial show counts live in shared
 * preferences, survive restarts and are what the getters return. Process-only counts live in
 * fields and in a per-ad map. A show raises both its field and the stored daily value, while ends
 * and clicks touch only the map.
 */
package com.elvoria.common.framework;

import com.elvoria.common.utils.SharedPreferencesUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the user's ad behaviour. Shows are counted for today in jcext_adb, which
 * SDKContext.clearCache zeroes on a new day, and for this process; ends and clicks are counted
 * per ad id for this process.
 */
public class AdBehaviorContext {

    private static final String SP_NAME = "jcext_adb";
    private static final String KEY_TODAY_SHOW_RVIDEO = "JC_SPU_TODAY_SHOW_RVIDEO_COUNTS";
    private static final String KEY_TODAY_SHOW_INTER = "JC_SPU_TODAY_SHOW_INTER_COUNTS";

    /**
     * In memory only; reset when the process restarts.
     */
    private int onlineShowRewardVideoCounts;
    private int onlineShowInterCounts;
    /**
     * Keyed by event and ad id, e.g. "clickInter_b123".
     */
    private final Map<String, Integer> onlineAdCounts = new ConcurrentHashMap<>();

    private static class InnerSingletonHolder {
        private static final AdBehaviorContext INSTANCE = new AdBehaviorContext();
    }

    public static AdBehaviorContext getInstance() {
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * synchronized so the read, increment and write of the stored count cannot interleave with the
     * other show method.
     */
    public synchronized void addOnlineShowRewardVideoCounts() {
        onlineShowRewardVideoCounts++;
        addToday(KEY_TODAY_SHOW_RVIDEO);
    }

    public synchronized void addOnlineShowInterCounts() {
        onlineShowInterCounts++;
        addToday(KEY_TODAY_SHOW_INTER);
    }

    /**
     * Returns 0 until the first show of the day is stored.
     */
    public int getTodayShowRewardVideoCounts() {
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), SP_NAME, KEY_TODAY_SHOW_RVIDEO, 0);
    }

    public int getTodayShowInterCounts() {
        return SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), SP_NAME, KEY_TODAY_SHOW_INTER, 0);
    }

    public void addOnlinePlayRewardVideoEndCounts(String adid) {
        addOnline("playRewardVideoEnd", adid);
    }

    public void addOnlineClickRewardVideoCounts(String adid) {
        addOnline("clickRewardVideo", adid);
    }

    public void addOnlineShowInterEndCounts(String adid) {
        addOnline("showInterEnd", adid);
    }

    public void addOnlineClickInterCounts(String adid) {
        addOnline("clickInter", adid);
    }

    public void addOnlineClickBannerCounts(String adid) {
        addOnline("clickBanner", adid);
    }

    /**
     * Reads the stored value (0 if absent) and writes back that value plus one. This is not atomic
     * on its own, so both callers hold the instance lock.
     */
    private void addToday(String key) {
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(), SP_NAME, key,
                SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), SP_NAME, key, 0) + 1);
    }

    private void addOnline(String event, String adid) {
        // merge inserts 1 for a new key and adds 1 otherwise, atomically per key, so concurrent
        // increments are not lost without a lock. A null adid gives a key such as
        // "clickInter_null".
        onlineAdCounts.merge(event + "_" + adid, 1, Integer::sum);
    }
}
