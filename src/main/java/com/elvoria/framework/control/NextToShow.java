/*
 * Keeps, per ad area, a follow-up rule naming another area to show next, with a percentage chance
 * and a delay in seconds, and triggers that follow-up. Each rule is stored as a JSON string in a
 * static map. setNextToShowConfig writes it from the waterfall rule matching today's progress, and
 * refreshNextToShowConfig writes it when a new rule arrives. The getters and startNextToShow read
 * it back, so startNextToShow finds nothing to show until a writer has run for the source area.
 * The map is a plain HashMap with no locking.
 */
package com.elvoria.framework.control;

import android.text.TextUtils;
import android.util.Log;

import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.task.SDKTask;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.waterfall.WaterfallCondition;
import com.elvoria.framework.waterfall.WaterfallConfig;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.ADService;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下一个展示的广告控制类
 * <p>
 * 说明：
 * 可以配置广告位A之后展示广告位B
 * <p>
 * 例子：
 * 概率：20%成功率，只有约20%会展示B广告位
 * 延时：10秒，过10秒后展示B广告位
 */
public class NextToShow {

    /**
     * 配置保存
     * <p>
     * Area广告位对应 后续广告, 概率, 等待时间
     */
    private static final Map<String, String> nextToShowConfigMap = new HashMap<>();


    /**
     * 获取广告位自动加载广告位的配置数据
     * +----------------------------------------------------------------------------------------------------------+
     * | key=areaId1 | {areaId1:{area_id2, probability, delay}} area_id2=自动加载广告areaId, probability=加载后按概率自动加载}}                      |
     * | areaId2     | {areaId2:{area_id3, probability, delay}}                                                   |
     * +----------------------------------------------------------------------------------------------------------+
     *
     * @param areaId 从什么广告位
     * @return JsonStr
     * 为{
     * area_id 加载广告位
     * probability 加载几率(百分比)
     * delay 加载延时(秒)
     * }
     */
    public static String getNextToShowConfig(String areaId) {
        // Each stored string wraps the rule under its own area key, e.g.
        // {"A":{"area_id":"B","delay":10,"probability":20}} for area A, so the lookup unwraps that
        // inner object. An unknown area, an empty string or an entry whose key was removed all
        // return an empty string.
        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultJsonObj = jsonObject.optJSONObject(areaId);
            if (null == resultJsonObj) {
                return "";
            }
            return resultJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取自动加载广告位
     *
     * @param areaId NextToShow 配置 area_id
     * @return
     */
    public static String getNextToShowAreaId(String areaId) {
        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultJsonObj = jsonObject.optJSONObject(areaId);
            if (null == resultJsonObj) {
                return "";
            }
            // getString throws when area_id is absent, and the catch turns that into an empty
            // result.
            return resultJsonObj.getString("area_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取自动加载几率
     *
     * @param areaId NextToShow 配置 area_id
     * @return
     */
    public static int getNextToShowProbabilty(String areaId) {
        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultJsonObj = jsonObject.optJSONObject(areaId);
            if (null == resultJsonObj) {
                return 0;
            }
            // getInt throws on a missing or non-numeric value, and the catch below then yields 0.
            return resultJsonObj.getInt("probability");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取自动加载延时
     *
     * @param areaId NextToShow 配置 area_id
     * @return
     */
    public static int getNextToShowDelay(String areaId) {

        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultJsonObj = jsonObject.optJSONObject(areaId);
            if (null == resultJsonObj) {
                return 0;
            }
            // Same fallback as the probability getter: a missing or unreadable delay returns 0
            // seconds.
            return resultJsonObj.getInt("delay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Builds the entry from scratch for the rule that matches the area's current progress. The
     * retention-specific config and the area's waterfall condition must both exist, progress is
     * today's counter for that condition, and the rule chosen for it supplies the follow-up. When
     * either lookup is missing, or the rule has no follow-up area, any entry already stored is
     * left as it is.
     */
    public static void setNextToShowConfig(String areaId) {

        WaterfallConfig waterfallconfig = Waterfall.getAreaWaterConfigByRetention(areaId, SDKContext.getInstance().getRetention());
        WaterfallCondition waterfallCondition = Waterfall.getAreaWaterfallCondition(areaId);
        if (null == waterfallconfig || null == waterfallCondition) {
            return;
        }

        //当前进度对应的规则
        int progress = Waterfall.getProgressByWaterfallCondition(waterfallCondition);
        WaterfallConfig.Rule matchRule = waterfallconfig.getRuleByProgress(progress);
        if (null == matchRule.getNextToShowAreaId()) { //不自动加载其他广告
            return;
        }
        try {
            JSONObject oldJsonBuildObj = new JSONObject();
            JSONObject jsonObjectCreate = new JSONObject();
            jsonObjectCreate.put("area_id", matchRule.getNextToShowAreaId());
            jsonObjectCreate.put("delay", matchRule.getNextToShowDelay());
            jsonObjectCreate.put("probability", matchRule.getNextToShowProbability());
            // Replaces any earlier entry for this area wholesale, unlike refreshNextToShowConfig,
            // which edits the parsed existing JSON.
            oldJsonBuildObj.put(areaId, jsonObjectCreate);

            nextToShowConfigMap.put(areaId, oldJsonBuildObj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告位有刷新广告位配置
     *
     * @param areaId
     * @param rule
     */
    public static void refreshNextToShowConfig(String areaId, WaterfallConfig.Rule rule) {

        // Applies a newly matched rule only when it differs from what is stored, so repeated
        // refreshes with the same rule leave the map untouched.
        if (checkNextToShowConfigChanged(areaId, rule) == false) {
            return;
        }


        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr) && rule.getNextToShowAreaId() == null) { //已经是空，不要重复操作
            return;
        }
        try {
            JSONObject oldJsonBuildObj = null;
            if (TextUtils.isEmpty(jsonStr)) {
                oldJsonBuildObj = new JSONObject();
            } else {
                oldJsonBuildObj = new JSONObject(jsonStr);
            }
            // A rule without a follow-up removes the area key but still stores the remaining JSON,
            // normally "{}". That string is not empty, so later getters reach the null
            // inner-object check and return "" or 0.
            if (null == rule.getNextToShowAreaId()) { //不自动加载其他广告
                oldJsonBuildObj.remove(areaId);//移除
                nextToShowConfigMap.put(areaId, oldJsonBuildObj.toString());
                return;
            }


            JSONObject jsonObjectCreate = null;
            if (oldJsonBuildObj.optJSONObject(areaId) == null) {
                jsonObjectCreate = new JSONObject();
            } else {
                jsonObjectCreate = oldJsonBuildObj.optJSONObject(areaId); //覆盖
            }

            jsonObjectCreate.put("area_id", rule.getNextToShowAreaId());
            jsonObjectCreate.put("delay", rule.getNextToShowDelay());
            jsonObjectCreate.put("probability", rule.getNextToShowProbability());


            oldJsonBuildObj.remove(areaId);
            oldJsonBuildObj.put(areaId, jsonObjectCreate); //覆盖、新建

            nextToShowConfigMap.put(areaId, oldJsonBuildObj.toString());//添加新

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否同一个广告位的配置有变化
     *
     * @param areaId
     * @param rule
     * @return
     */
    public static boolean checkNextToShowConfigChanged(String areaId, WaterfallConfig.Rule rule) {
        // Reports a change in every case except one: a stored entry exists and its area_id, delay
        // and probability all equal the rule's. A rule with no follow-up area is always reported
        // as changed, as is any JSON parse failure.
        String jsonStr = nextToShowConfigMap.get(areaId);
        if (TextUtils.isEmpty(jsonStr)) { //如果缓存的配置为空，则肯定不等
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject resultJsonObj = jsonObject.optJSONObject(areaId);
            if (null == resultJsonObj) {
                return true;
            }
            if (null == rule.getNextToShowAreaId()) { //如果刷新的配置没有，则肯定不等
                return true;
            }
            String area_id = resultJsonObj.optString("area_id");
            int delay = resultJsonObj.optInt("delay");
            int probability = resultJsonObj.optInt("probability");

            boolean isEquals = area_id.equals(rule.getNextToShowAreaId()) && delay == rule.getNextToShowDelay() && probability == rule.getNextToShowProbability();

            if (isEquals) { //相同，则说明没有变化
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 启动展示其他广告位
     * areaId 源广告id，按其配置展示下一个广告位
     */
    public static void startNextToShow(String areaId) {

        // When nothing is stored, getNextToShowConfig returns an empty string, not null. That
        // string then fails to parse below, and the outer catch ends the call without showing
        // anything.
        String nextToShowConfigArea = getNextToShowConfig(areaId);
        if (nextToShowConfigArea == null) {
            return;
        }


        try {
            JSONObject jsonObject = new JSONObject(nextToShowConfigArea);
            String autoLoadAreaId = jsonObject.optString("area_id");
            int delay = jsonObject.optInt("delay");
            int probability = jsonObject.optInt("probability");

            /**
             * 根据广告位设置的广告类型加载广告即可。
             */
            ADType adType = ADContext.getInstance().getAdConfig().getRealADTypeByAreaId(autoLoadAreaId);
            ADService adService = JCRouter.getInstance().getADService();

            final SecureRandom secureRandom = new SecureRandom();

            switch (adType) {
                case Splash:

                    // The splash ad is created, and given a listener that only logs, before the
                    // probability draw, so it is built even when the draw rejects showing it.
                    final JCSplash jcSplash = JCRouter.getInstance().getADService().createSplashAd(SDKContext.getInstance().getELVORIAMainActivity(), autoLoadAreaId);

                    jcSplash.setSplashListener(new JCSplashListener() {
                        @Override
                        public void onSplashShowSuccess() {
                            Log.i("JCExtLog", "In-app show splash success");
                        }

                        @Override
                        public void onSplashShowFailure(String code, String msg) {
                            Log.e("JCExtLog", "In-app show splash failure.【ErrCode: " + code + "=>" + "ErrMsg: " + msg + "】");
                        }

                        @Override
                        public void onSplashClose() {
                            Log.i("JCExtLog", "In-app close splash");
                        }
                    });


                    //概率检测
                    if (probability > secureRandom.nextInt(100)) {
                        // The delay is in seconds and is converted to milliseconds, e.g. 10
                        // becomes 10000, before the show runs on the main thread.
                        SDKTask.getInstance().runOnMainThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                jcSplash.showSplash();
                            }
                        }, delay * 1000);
                    }


                    break;
                case Inter:

                    // As in the splash branch, the interstitial and reward video objects are
                    // created before the draw. show then receives the main activity fetched when
                    // the delayed task runs, not when it was scheduled.
                    final JCInter jcInter = adService.createInterAd(SDKContext.getInstance().getELVORIAMainActivity(), autoLoadAreaId);

                    if (probability > secureRandom.nextInt(100)) {
                        SDKTask.getInstance().runOnMainThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                jcInter.show(SDKContext.getInstance().getELVORIAMainActivity());
                            }
                        }, delay * 1000);
                    }
                    break;
                case RVideo:

                    final JCRewardVideo jcRewardVideo = adService.createRewardVideoAd(SDKContext.getInstance().getELVORIAMainActivity(), autoLoadAreaId);

                    if (probability > secureRandom.nextInt(100)) {
                        SDKTask.getInstance().runOnMainThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                jcRewardVideo.show(SDKContext.getInstance().getELVORIAMainActivity());
                            }
                        }, delay * 1000);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
