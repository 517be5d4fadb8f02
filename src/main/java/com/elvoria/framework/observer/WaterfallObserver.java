/*
 * Listens for SDK behaviour events (online time, reward video and interstitial shows, game entry)
 * and uses today's count for each to pick a waterfall rule per ad area. When the rule's waterfall
 * id differs from the current one, the new waterfall is fetched. When it matches, the next-to-show
 * config is refreshed, and at the rule's upper bound the next rule's waterfall is fetched ahead.
 * Fetched results update the stored waterfall id, the in-memory config, the cached JSON in shared
 * preferences and the area's producer. A request code map ties each pending fetch to the condition
 * that triggered it.
 */
package com.elvoria.framework.observer;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SdkBehaviorAdapter;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.control.NextToShow;
import com.elvoria.framework.control.Waterfall;
import com.elvoria.framework.core.net.WaterfallLoader;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.waterfall.WaterfallCondition;
import com.elvoria.framework.waterfall.WaterfallConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallObserver extends SdkBehaviorAdapter {

    /**
     * The holder class builds the instance on first call, and class loading keeps it single.
     */
    public static WaterfallObserver getInstance() {
        return InnerSingletonHolder.instance;
    }

    private WaterfallObserver() {
    }

    private static class InnerSingletonHolder {
        private static final WaterfallObserver instance = new WaterfallObserver();
    }

    @Override
    public void todayTotalOnline() {
        // Each event handler passes today's running total for its condition, and the rule lookup
        // treats that total as the progress value.
        int todayTotalOnlineTime = SDKContext.getInstance().getTodayTotalOnlineTime();
        handleWaterfallCondition(WaterfallCondition.ONLINE, todayTotalOnlineTime);
    }

    @Override
    public void showRewardVideoSuccess() {
        int todayShowRewardVideoCounts = AdBehaviorContext.getInstance().getTodayShowRewardVideoCounts();
        handleWaterfallCondition(WaterfallCondition.SHOW_RVIDEO_SUCCESS, todayShowRewardVideoCounts);
    }

    @Override
    public void showInterSuccess() {
        int todayShowInterCounts = AdBehaviorContext.getInstance().getTodayShowInterCounts();
        handleWaterfallCondition(WaterfallCondition.SHOW_INTER_SUCCESS, todayShowInterCounts);
    }

    /**
     * Unlike the three overrides above, this is public and called directly. ENTER_GAME is the one
     * condition whose look-ahead fetch is kept out of the in-memory config.
     */
    public void enterGame() {
        int todayStartCounts = SDKContext.getInstance().getTodayStartCounts();
        handleWaterfallCondition(WaterfallCondition.ENTER_GAME, todayStartCounts);
    }

    /**
     * 处理瀑布流规则
     * @param condition   上报条件
     * @param currProgress 上报数值
     */
    private synchronized void handleWaterfallCondition(WaterfallCondition condition, int currProgress) {
        // The method is synchronized on the instance, so rule checks for different events do not
        // interleave. Every area listed for the condition is checked. An area is skipped if it has
        // no config for today's retention, no rule matching the progress, or an empty waterfall
        // id.
        List<String> areaByWaterfallCondition = Waterfall.getAreaByWaterfallCondition(condition);
        Retention retention = SDKContext.getInstance().getRetention();
        for (String areaId : areaByWaterfallCondition) {
            WaterfallConfig waterfallConfig = Waterfall.getAreaWaterConfigByRetention(areaId, retention);
            if (waterfallConfig == null) {
                continue;
            }
            WaterfallConfig.Rule rule = waterfallConfig.getRuleByProgress(currProgress);
            if (rule == null) {
                continue;
            }
            int maxTarget = rule.getMaxTarget();
            String waterfallId = rule.getWaterfallId();
            if (TextUtils.isEmpty(waterfallId)) {
                continue;
            }
            // Example: the area currently uses waterfall A and the rule for progress 5 names B, so
            // B is fetched with hasRefreshWaterFall true and replaces A in memory. If the rule
            // named A, only the next-to-show config is refreshed.
            if (!ADContext.getInstance().getWaterfallId(areaId).equals(waterfallId)) {
                syncWaterfall(condition, areaId, waterfallId, true);
            } else {
                NextToShow.refreshNextToShowConfig(areaId, rule);
                //进度达到当前规则上限时，预先同步下一条规则的瀑布流
                if (currProgress == maxTarget) {
                    // Example: with maxTarget 3 and progress 3, a next rule naming C causes C to
                    // be fetched with hasRefreshWaterFall false. Progress 2 or 4 fetches nothing,
                    // since only exact equality triggers the fetch. No fetch happens when there is
                    // no next rule, when it has no id, or when it reuses the current id.
                    WaterfallConfig.Rule nextRule = rule.next();
                    if (nextRule == null) {
                        continue;
                    }
                    String nextWaterfallId = nextRule.getWaterfallId();
                    if (TextUtils.isEmpty(nextWaterfallId)) {
                        continue;
                    }
                    if (nextWaterfallId.equals(waterfallId)) {
                        continue;
                    }
                    syncWaterfall(condition, areaId, nextWaterfallId, false);
                }
            }
        }
    }

    /**
     * Maps request codes to conditions for fetches in flight. An entry is read and removed when
     * its response is handled.
     */
    private static Map<Integer, WaterfallCondition> loadConditionMap = new ConcurrentHashMap<Integer, WaterfallCondition>();
    private static final AtomicInteger requestCodes = new AtomicInteger();

    /**
     * 同步瀑布流数据
     * @param condition                上报条件
     * @param areaId                   广告域id
     * @param waterfallId              瀑布流id
     * @param hasRefreshWaterFall      是否刷新瀑布流
     */
    private static void syncWaterfall(final WaterfallCondition condition, final String areaId, String waterfallId,
                                      final boolean hasRefreshWaterFall) {
        Context context = SDKContext.getInstance().getContext();
        String appid = SDKContext.getInstance().getAppid();
        String channel = SDKContext.getInstance().getChannel();
        // The loader is given the target waterfall id. The area and waterfall ids applied later
        // come from the response body, not from these arguments.
        WaterfallLoader loader = new WaterfallLoader(context, appid, channel, areaId, waterfallId);
        // Each request gets its own code, so two pending requests never share a condition entry.
        int requestCode = requestCodes.incrementAndGet();
        loadConditionMap.put(requestCode, condition);
        loader.start(requestCode, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int requestCode, Object result) {
                // A null result ends the callback without touching any state.
                if (result == null) {
                    return;
                }
                handleWaterfall(requestCode, result.toString(), hasRefreshWaterFall);
            }
        });

    }


    /**
     * 处理瀑布流数据回调
     * @param requestCode              请求码
     * @param result                   接口返回的数据
     * @param hasRefreshWaterFall      是否刷新瀑布流；为false且上报条件为进入游戏时，不更新内存中的瀑布流数组，但瀑布流ID和本地缓存仍会更新
     */
    private static void handleWaterfall(int requestCode, String result, boolean hasRefreshWaterFall) {
        try {
            // Missing keys are not rejected; the values read here are applied exactly as optString
            // and optJSONArray return them.
            JSONObject jsonResult = new JSONObject(result);
            String areaId = jsonResult.optString("area_id");
            String waterfallId = jsonResult.optString("waterfall_id");
            JSONArray waterfallArray = jsonResult.optJSONArray("waterfall");
            //刷新瀑布流id
            ADContext.getInstance().refreshWaterfallId(areaId, waterfallId);
            //刷新内存中的瀑布流配置
            WaterfallCondition waterfallCondition = loadConditionMap.get(requestCode);
            loadConditionMap.remove(requestCode);
            ADConfig adConfig = ADContext.getInstance().getAdConfig();
            // With false, memory is still refreshed unless the fetch came from ENTER_GAME. A
            // condition missing from the map reads as null, so it also refreshes.
            if (hasRefreshWaterFall || waterfallCondition != WaterfallCondition.ENTER_GAME) {
                adConfig.refreshWaterfall(areaId, waterfallId, waterfallArray);
            }
            //刷新瀑布流数据到本地
            refreshCacheAreaWaterfall(areaId, waterfallId, waterfallArray);
            //通知广告下发数据更新
            CustomProducer customProducer = ADProducerFactory.getProducerByAreaId(areaId);
            if (customProducer != null) {
                customProducer.notifyProducer();
            }
        } catch (JSONException e) {
            // A response that is not a JSON object throws before any update, so nothing changes.
            e.printStackTrace();
        }
    }

    /**
     * The method is synchronized on the class, so concurrent callbacks do not interleave their
     * read, edit and write of the cached config.
     */
    private synchronized static void refreshCacheAreaWaterfall(String areaId, String waterfallId, JSONArray waterfallArray) {
        String jcadConfigStr = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext",
                "JC_SPU_AD_CONFIG", "");
        // Nothing is cached if no config was stored before. An area missing from the stored config
        // gets no new object built for it.
        if (!TextUtils.isEmpty(jcadConfigStr)) {
            try {
                JSONObject jcadConfigJson = new JSONObject(jcadConfigStr);
                JSONObject areaConfig = jcadConfigJson.optJSONObject(areaId);
                if (areaConfig != null) {
                    areaConfig.put("waterfall_id", waterfallId);
                    areaConfig.put("waterfall", waterfallArray);
                }
                // The area key is removed and put back, so the edited object replaces the stored
                // entry.
                jcadConfigJson.remove(areaId);
                jcadConfigJson.put(areaId, areaConfig);
                SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext",
                        "JC_SPU_AD_CONFIG", jcadConfigJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
