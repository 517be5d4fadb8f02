/*
 * Holds, per ad area, a waterfall condition and a list of per-retention configurations parsed from
 * JSON, both in static maps. setAreaWaterfallConfig parses a JSON array whose objects carry a
 * comma-separated retention list and a target array. Each retention value becomes its own
 * WaterfallConfig, with rules built from every valid target and then linked by SortUtil. Readers
 * pick the config for a retention level and turn the area's condition into today's progress count,
 * which NextToShow combines to choose a rule. Both maps are plain HashMaps with no locking.
 */
package com.elvoria.framework.control;

import android.text.TextUtils;

import com.elvoria.common.constants.Retention;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.utils.SortUtil;
import com.elvoria.framework.waterfall.WaterfallCondition;
import com.elvoria.framework.waterfall.WaterfallConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waterfall control class
 *
 *  瀑布流控制类
 */
public class Waterfall {

    /**
     * Ad placement corresponding to the condition of waterfall flow
     */
    private static final Map<String, WaterfallCondition> waterfallConditionMap = new HashMap<>();

    /**
     * Ad placement correspondence waterfall config information
     * Area广告位对应 不同用户类型下的瀑布流配置
     */
    private static final Map<String, List<WaterfallConfig>> waterfallConfigMap = new HashMap<>();

    /**
     * Set the waterfall conditions for advertising positions
     *
     * 设置广告位 瀑布流条件
     *
     * @param areaId
     * @param waterfallTarget
     */
    public static void setAreaWaterfallCondition(String areaId, String waterfallTarget) {
        // An unrecognised target string yields null, and then the area keeps its previous
        // condition rather than losing it.
        WaterfallCondition waterfallCondition = WaterfallCondition.getWaterfallTarget(waterfallTarget);
        if (waterfallCondition != null) {
            waterfallConditionMap.put(areaId, waterfallCondition);
        }
    }

    /**
     * Get the waterfall condition for the advertising position
     *
     * 获取广告位 瀑布流条件
     *
     * @param areaId
     * @return
     */
    public static WaterfallCondition getAreaWaterfallCondition(String areaId) {
        return waterfallConditionMap.get(areaId);
    }

    /**
     * Get advertising positions to meet the waterfall conditions
     * @param waterfallCondition
     * @return Matched ads
     */
    public static List<String> getAreaByWaterfallCondition(WaterfallCondition waterfallCondition) {

        List<String> matchedAds = new ArrayList<>();

        //广告位条件相同的都集合起来
        for (String k : waterfallConditionMap.keySet()) {
            // The identity comparison matches the same enum constant. The result follows HashMap
            // key order, which is unspecified, and is empty when no area uses the condition.
            if (waterfallConditionMap.get(k) == waterfallCondition) {
                matchedAds.add(k);
            }
        }

        return matchedAds;
    }


    /**
     * Set ad placement target (configuration's target for ad waterfall flow)
     * <p>
     * 设置广告位目标 （广告流的 对应configuration's target）
     *
     * @param areaId 广告位ID
     * @param config target json string
     *               Target All Json Strings
     */
    public static void setAreaWaterfallConfig(String areaId, String config) {
        //格式化config
        JSONArray configArr = null;
        try {
            // Input that is not a JSON array is logged and ignored, leaving the area's earlier
            // configuration in place.
            configArr = new JSONArray(config);
        } catch (JSONException e) {
            CommonLogUtil.e("JCExtLog", "Waterfall config is not json array!!!");
            return;
        }

        List<WaterfallConfig> waterfallConfigList = new ArrayList<>();

        for (int i = 0; i < configArr.length(); i++) {

            JSONObject configJsonObj = configArr.optJSONObject(i);
            if (null == configJsonObj) {
                continue;
            }

                // optString gives "" for a missing retention, which then fails integer parsing and
                // is skipped, so that object contributes no config.
                String retentionConfig = configJsonObj.optString("retention");

                JSONArray targetConfigArr = configJsonObj.optJSONArray("target");

                //构建到配置中
                buildWaterfallConfigList(retentionConfig, targetConfigArr, waterfallConfigList);

        }

        // Replaces the area's whole list, even with an empty one when no element produced a
        // config.
        waterfallConfigMap.put(areaId, waterfallConfigList);


    }


    /**
     * Sets the retention and rule information for a single ad placement
     * <p>
     * 构建某广告位在各用户类型下的规则
     */
    private static void buildWaterfallConfigList(String retentionStr, JSONArray waterfallTargetConfig, List<WaterfallConfig> waterfallConfigList) {

        //准备数据
        String[] retentionArr = null;
        // Example: "1,3" gives two configs, each with its own freshly built rules from the same
        // target array, and "2" gives one. Spaces are not trimmed, so "1, 3" logs the " 3" part as
        // malformed and keeps only 1.
        if (retentionStr.contains(",")) {
            retentionArr = retentionStr.split(",");
        } else {
            retentionArr = new String[]{retentionStr};
        }

        for (String retention : retentionArr) {

            WaterfallConfig waterfallConfig = new WaterfallConfig();

            int retentionInt = 0;
            try {
                retentionInt = Integer.parseInt(retention);
                waterfallConfig.setRetention(Retention.getRetention(retentionInt));

            } catch (NumberFormatException e) {
                CommonLogUtil.e("JCExtLog", String.format("Waterfall config [%s] is not the correct retention time format", retentionStr));
                continue;
            }

            List<WaterfallConfig.Rule> rules = new ArrayList<>();
            //构建规则
            buildTargetList(waterfallTargetConfig, waterfallConfig, rules);
            waterfallConfig.setRuleList(rules);

            waterfallConfigList.add(waterfallConfig);
        }
    }

    /**
     * 构建 配置规则
     * <p>
     * interval 格式为 "最小值,最大值"
     *
     * @param waterfallTargetConfig 规则的配置
     * @param waterfallConfig
     * @param rules
     */
    private static void buildTargetList(JSONArray waterfallTargetConfig, WaterfallConfig waterfallConfig, List<WaterfallConfig.Rule> rules) {
        // With no target array, the config gets an empty rule list and the linking step is
        // skipped.
        if (null == waterfallTargetConfig) {
            return;
        }
        for (int k = 0; k < waterfallTargetConfig.length(); k++) {

            JSONObject obj = waterfallTargetConfig.optJSONObject(k);
            if (null == obj) {
                continue;
            }

            // The rule is created through the config but kept in the list only if its interval
            // parses.
            WaterfallConfig.Rule target = waterfallConfig.buildTarget();

            String waterfall_id = obj.optString("waterfall_id");

            target.setWaterfallId(waterfall_id);


            String nextToShow = "next_to_show_config";
            JSONObject nextToShowJsonObj = obj.optJSONObject(nextToShow);
            if (null != nextToShowJsonObj) {
                String next_to_show_area_id = nextToShowJsonObj.optString("area_id");
                int next_to_show_probability = nextToShowJsonObj.optInt("probability");
                int next_to_show_delay = nextToShowJsonObj.optInt("delay");

                target.setNextToShowAreaId(next_to_show_area_id);
                // A missing or non-numeric probability or delay reads as 0.
                target.setNextToShowProbability(next_to_show_probability);
                target.setNextToShowDelay(next_to_show_delay);
            }

            String interval = obj.optString("interval");

            // The interval must be non-empty, contain a comma and be longer than one character,
            // e.g. "0,30" sets min 0 and max 30. Anything else is logged and the rule is dropped.
            if (!(TextUtils.isEmpty(interval) || !interval.contains(",") || interval.length() <= 1)) {

                String[] arr = interval.split(",");
                // "5," passes the check above but splits into one element, so arr[1] throws. That
                // case and non-numeric parts are caught and the rule is skipped, and any parts
                // after the second are ignored.
                try {
                    int min_target = Integer.parseInt(arr[0]);
                    int max_target = Integer.parseInt(arr[1]);
                    target.setMinTarget(min_target);
                    target.setMaxTarget(max_target);
                } catch (Exception e) {
                    CommonLogUtil.e("JCExtLog", String.format("Waterfall config [%s] is not the correct interval format", interval));
                    continue;
                }

                rules.add(target);
            } else {
                CommonLogUtil.e("JCExtLog", String.format("Waterfall config [%s] is not the correct interval format", interval));
            }
        }

        SortUtil.linkWaterfallTarget(rules);//链接规则
    }


    private static List<WaterfallConfig> getAreaWaterConfigList(String areaID) {

        // Returns null for an empty id or an area that was never configured.
        if (TextUtils.isEmpty(areaID) || !waterfallConfigMap.containsKey(areaID)) {
            return null;
        }

        return waterfallConfigMap.get(areaID);
    }

    /**
     * Get the configuration of the current ad placement based on the user level
     *
     * @param areaID
     * @param retention
     * @return
     */
    public static WaterfallConfig getAreaWaterConfigByRetention(String areaID, Retention retention) {

        List<WaterfallConfig> waterfallConfigList = getAreaWaterConfigList(areaID);

        if (null == waterfallConfigList) {
            return null;
        }

        WaterfallConfig matchConfig = null;
        // The first config with the same retention wins, so a retention listed twice in the JSON
        // resolves to its earlier entry; the result is null when none matches.
        for (WaterfallConfig waterfallConfig : waterfallConfigList) {
            if (waterfallConfig.getRetention() == retention) {
                matchConfig = waterfallConfig;
                break;
            }
        }

        return matchConfig;
    }


    /**
     * 获取进度条对应的当前进度
     *
     * @param condition
     * @return
     */
    public static int getProgressByWaterfallCondition(WaterfallCondition condition) {
        int matchProgress = 0;
        // Conditions not listed below leave progress at 0, and a null condition makes the switch
        // throw NullPointerException.
        switch (condition) {
            case ONLINE:  //在线
                matchProgress = SDKContext.getInstance().getTodayTotalOnlineTime();
                break;
            case ENTER_GAME://进游戏
                matchProgress = SDKContext.getInstance().getTodayStartCounts();
                break;
            case SHOW_INTER_SUCCESS: //播放插屏广告成功
                matchProgress = AdBehaviorContext.getInstance().getTodayShowInterCounts();
                break;
            case SHOW_RVIDEO_SUCCESS: //播放激励视频成功
                matchProgress = AdBehaviorContext.getInstance().getTodayShowRewardVideoCounts();
                break;
        }

        return matchProgress;
    }
}
