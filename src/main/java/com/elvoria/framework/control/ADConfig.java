/*
 * Turns one ad-configuration JSON string into in-memory waterfall entries, kept per area id and
 * per ad type. The constructor reads the reserved "init" object into per-channel init strings.
 * Every other top-level key is treated as an area: its types are recorded, placementHandler builds
 * one bean per waterfall element, and areaHandler then post-processes the finished lists. Getters
 * hand out the first entry, search by adid, or pick the FREE entry with the smallest load time,
 * resetting LOADING entries they judge stale. refreshWaterfall rebuilds one Inter or RVideo area
 * from a new waterfall array.
 */
package com.elvoria.framework.control;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.constants.ADType;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.DensityUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.Banner;
import com.elvoria.framework.bean.Inter;
import com.elvoria.framework.bean.NativeAd;
import com.elvoria.framework.bean.RewardVideo;
import com.elvoria.framework.bean.Splash;
import com.elvoria.framework.factory.ADProducerFactory;
import com.elvoria.framework.producer.CustomProducer;
import com.elvoria.framework.utils.SortUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告位信息
 */
public class ADConfig {

    /**
     * Maps each channel to the raw JSON text of its init object. Only names that
     * JCChannel.getChannelByName resolves are stored.
     */
    private Map<JCChannel, String> channelInitMap = new ConcurrentHashMap<>();

    /**
     * Holds the non-fallback Inter entries of each area in the order they were parsed. The lists
     * are CopyOnWriteArrayList, so the selection loops iterate a snapshot even if entries are
     * appended at the same time.
     */
    private Map<String, List<Inter>> interEntryMap = new ConcurrentHashMap<>();

    /**
     * Holds at most one fallback Inter per area: the entry whose priority is 999. A later 999
     * entry for the same area replaces an earlier one.
     */
    private Map<String, Inter> lastInterEntryMap = new ConcurrentHashMap<>();

    /**
     * Holds the Banner entries of each area in parse order. Banner entries have no fallback slot,
     * so every priority lands here.
     */
    private Map<String, List<Banner>> bannerEntryMap = new ConcurrentHashMap<>();

    /**
     * Holds the non-fallback RewardVideo entries of each area. It is filled by structureRVideo and
     * cleared per area by refreshWaterfall.
     */
    private Map<String, List<RewardVideo>> rewardVideoEntryMap = new ConcurrentHashMap<>();

    /**
     * Holds the single priority-999 RewardVideo per area, which is used when an adid lookup misses
     * the main list.
     */
    private Map<String, RewardVideo> lastRewardVideoEntryMap = new ConcurrentHashMap<>();

    private Map<String, List<Splash>> splashEntryMap = new ConcurrentHashMap<>();

    private Map<String, List<NativeAd>> nativeAdEntryMap = new ConcurrentHashMap<>();

    /**
     * Maps an area id to a JSON string of scenario settings. handleScenario adds an area only when
     * its info has a scenario value above 1.
     */
    private final Map<String, String> scenarioMap = new ConcurrentHashMap<>();

    /**
     * 存储广告位的AD类型
     */
    private Map<String, ADType> areaRealADType = new HashMap<>();

    /**
     * Area AD Type
     */
    private Map<String, ADType> areaADType = new HashMap<>();

    /**
     * Any exception ends the parse early, leaving the maps with whatever they held at that point.
     * The caller still receives a usable, partly filled object.
     */
    public ADConfig(final String pJson) {
        try {
            final JSONObject jsonObject = new JSONObject(pJson);

            // "init" is reserved for channel init data. It is read here and skipped explicitly in
            // the area loop below.
            final JSONObject initJsonObject = jsonObject.optJSONObject("init");

            if (initJsonObject != null) {
                for (final Iterator<String> it = initJsonObject.keys(); it.hasNext(); ) {
                    final String adChannel = it.next();
                    final JCChannel channel = JCChannel.getChannelByName(adChannel);
                    // If a channel's value is not a JSON object, optJSONObject yields null and
                    // toString throws. The NullPointerException handler then ends the whole parse.
                    final String initJSONString = initJsonObject.optJSONObject(adChannel).toString();

                    // Unrecognised channel names are dropped silently, so getADChannelInitParams
                    // returns null for them.
                    if (channel != null) {
                        channelInitMap.put(channel, initJSONString);
                    }
                }
            }

            //结构广告位
            for (final Iterator<String> it = jsonObject.keys(); it.hasNext();) {
                // Keys are trimmed before use. A key that is blank after trimming fails the
                // isEmpty check and is ignored.
                final String areaId = it.next().trim();

                final JSONObject areaJsonObject = jsonObject.optJSONObject(areaId);

                // Skips the "init" key and any top-level value that is not an object, such as a
                // string or an array.
                if (!TextUtils.isEmpty(areaId) && !areaId.equals("init") && areaJsonObject != null) {

                    //存储Area RealADType信息
                    setAreaRealADType(areaId,
                            ADType.getADTypeByName(areaJsonObject.optString("ad_type")));

                    //存储Area ADType信息
                    setAreaADType(areaId,
                            ADType.getADTypeByName(areaJsonObject.optString("area_ad_type")));

                    final JSONObject infoJS = areaJsonObject.optJSONObject("info");

                    // A missing info object becomes "". Parsing "" later throws JSONException
                    // inside the structure methods, so width rewriting, type priority and pool
                    // size are then skipped.
                    final String info = (infoJS == null) ? "" : infoJS.toString();

                    final String waterfallId = areaJsonObject.optString("waterfall_id");
                    //将当前广告位的瀑布流ID刷入内存中
                    ADContext.getInstance().refreshWaterfallId(areaId, waterfallId);

                    final JSONArray waterfallArray = areaJsonObject.optJSONArray("waterfall");

                    // The dispatch type is the area's ad_type as stored just above.
                    // setAreaRealADType keeps the first value, so that is the type read back here.
                    placementHandler(waterfallArray,
                            getRealADTypeByAreaId(areaId),
                            info,
                            areaId,
                            waterfallId);

                    //Area处理流程
                    areaHandler(areaId, infoJS);
                }
            }
        } catch (final JSONException e) {
            // Malformed JSON is only logged. No exception reaches the caller.
            CommonLogUtil.e("JCExtLog", "AD config is not json!!!");
        } catch (final NullPointerException e2) {
            CommonLogUtil.e("JCExtLog", "AD config map is null!!!");
        }
    }

    /**
     * 广告位处理流程
     * @param waterfallArray
     * @param adType
     * @param info
     * @param areaId
     * @param waterfallId
     */
    private void placementHandler(final JSONArray waterfallArray,
                                  final ADType adType,
                                  final String info,
                                  final String areaId,
                                  final String waterfallId) {
        // A missing waterfall array adds no entries, but the area's types and waterfall id are
        // already recorded.
        if (waterfallArray != null) {
            for (int i = 0; i < waterfallArray.length(); i++) {
                //此处是广告位瀑布流里的单个对象
                final JSONObject channelADJsonObject = waterfallArray.optJSONObject(i);

                if (channelADJsonObject != null) {
                    // optInt returns 0 when priority is absent or not numeric, so such entries
                    // rank as priority 0.
                    final int priority = channelADJsonObject.optInt("priority");
                    final String adChannel = channelADJsonObject.optString("ad_channel");
                    // This is the element's own type, which can differ from the area type. For
                    // example, a Banner area may contain a Native source, which affects the banner
                    // type-priority lookup.
                    final String sourceAdType = channelADJsonObject.optString("ad_type");
                    // For Banner, Inter, RVideo and Splash an entry without a placement_id gets a
                    // fixed per-type value below.
                    String adid = channelADJsonObject.optString("placement_id");

                    // The area type chooses the bean class. An Unknown type, or any type without a
                    // case here, drops every element of the waterfall.
                    switch (adType) {
                        case Banner: {
                            if (TextUtils.isEmpty(adid)) {
                                // A fixed per-type adid is used whenever placement_id is absent or
                                // empty. Banner, Inter, RVideo and Splash entries therefore always
                                // carry a non-empty adid.
                                adid = "b603c9e5ea21dd";
                            }
                            structureBanner(adChannel, sourceAdType, info, priority, adid, areaId,
                                    waterfallId);
                            break;
                        }
                        case Inter: {
                            if (TextUtils.isEmpty(adid)) {
                                adid = "b603c9e4f0b06a";
                            }
                            structureInter(adChannel, sourceAdType, info, priority, adid, areaId,
                                    waterfallId);
                            break;
                        }
                        case RVideo: {
                            if (TextUtils.isEmpty(adid)) {
                                adid = "b603c9e4816395";
                            }
                            structureRVideo(adChannel, sourceAdType, info, priority, adid, areaId,
                                    waterfallId);
                            break;
                        }
                        case Splash: {
                            if (TextUtils.isEmpty(adid)) {
                                adid = "b603c9e6f8f853";
                            }
                            structureSplash(adChannel, sourceAdType, info, priority, adid, areaId,
                                    waterfallId);
                            break;
                        }
                        // Native entries get no default, so their adid can be the empty string
                        // that optString returns.
                        case Native: {
                            structureNativeAd(adChannel, sourceAdType, info, priority, adid, areaId,
                                    waterfallId);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 对广告位数据进行加工处理
     * @param areaId
     * @param infoJS
     */
    private void areaHandler(final String areaId, final JSONObject infoJS) {
        // Only Banner, Native and Splash lists are passed to SortUtil.linkCustomAd. Inter and
        // RVideo areas instead get their waterfall condition and config registered.
        ADType adType = getRealADTypeByAreaId(areaId);

        if (adType == ADType.Banner) {
            SortUtil.linkCustomAd(bannerEntryMap.get(areaId));
        }

        if (adType == ADType.Native) {
            SortUtil.linkCustomAd(nativeAdEntryMap.get(areaId));
        }

        if (adType == ADType.Splash) {
            SortUtil.linkCustomAd(splashEntryMap.get(areaId));
        }

        //如果是Inter或者RV类型的广告位，需要将瀑布流条件和瀑布流配置赋到响应的Area信息中
        if (adType == ADType.Inter || adType == ADType.RVideo) {
            // Without an info object, nothing is registered with Waterfall or NextToShow for this
            // area.
            if (infoJS != null) {
                //waterfall_condition
                final String condition = infoJS.optString("waterfall_condition");

                // optString returns "" when waterfall_condition is absent, so an empty condition
                // is still stored.
                Waterfall.setAreaWaterfallCondition(areaId, condition);

                final JSONArray waterfallConfigArray = infoJS.optJSONArray("waterfall_config");

                // The config array is stored as its JSON text, or as "" when absent.
                Waterfall.setAreaWaterfallConfig(areaId, (waterfallConfigArray != null)
                        ? waterfallConfigArray.toString() : "");

                // Called only after both Waterfall values for this area have been stored.
                NextToShow.setNextToShowConfig(areaId);
            }
        }
    }

    /**
     * The first value wins. A later call for the same area, for example from a second key that
     * trims to the same id, does not overwrite it. An empty id is never stored.
     */
    private void setAreaRealADType(final String areaId, final ADType adType) {
        if (!TextUtils.isEmpty(areaId) && !areaRealADType.containsKey(areaId)) {
            areaRealADType.put(areaId, adType);
        }
    }

    /**
     * Returns ADType.Unknown for an area that was never registered. placementHandler's default
     * case therefore ignores waterfalls of such areas.
     */
    public ADType getRealADTypeByAreaId(final String areaId) {
        if (areaRealADType.containsKey(areaId)) {
            return areaRealADType.get(areaId);
        } else {
            return ADType.Unknown;
        }
    }

    /**
     * Same first-write-wins rule as setAreaRealADType, but it records the area's area_ad_type
     * field.
     */
    private void setAreaADType(final String areaId, final ADType adType) {
        if (!TextUtils.isEmpty(areaId) && !areaADType.containsKey(areaId)) {
            areaADType.put(areaId, adType);
        }
    }

    /**
     * Returns ADType.Unknown for an area that was never registered.
     */
    public ADType getAreaADTypeByAreaId(final String areaId) {
        if (areaADType.containsKey(areaId)) {
            return areaADType.get(areaId);
        } else {
            return ADType.Unknown;
        }
    }

    /**
     * 获取某个渠道初始化字段
     * 
     * @param adChannel 渠道ID
     * @return 返回渠道初始化字段
     */
    public String getADChannelInitParams(final JCChannel adChannel) {

        String initParams = null;

        // Returns null for a null channel, or for a channel with no recognised init entry.
        if (adChannel != null && channelInitMap.containsKey(adChannel)) {

            initParams = channelInitMap.get(adChannel);
        }

        return initParams;
    }

    /**
     * 将不同类型的广告位数据转换为Banner广告位
     * 
     * @param adChannel
     *            渠道ID
     * @param sourceAdType
     *            广告位类型
     * @param info
     *            广告位信息
     * @param priority
     *            优先级
     * @param adid
     *            渠道广告位ID
     * @param areaId
     *            广告位ID
     * @param waterfallId
     *            瀑布流ID
     */
    private void structureBanner(final String adChannel, final String sourceAdType,
            final String info, final int priority, final String adid, final String areaId,
            final String waterfallId) {

        // Builds a Banner whose extInfo may differ from the area info: the width is adjusted, and
        // the type-specific priority is folded into priority and load time.
        final Banner banner = new Banner();
        banner.setJCChannel(JCChannel.getChannelByName(adChannel));

        String exInfo = info;

        // 校验Banner宽度
        try {
            // If info is not valid JSON, exInfo stays the unchanged info string.
            final JSONObject jsonObject = new JSONObject(info);
            final int width = jsonObject.optInt("width");
            int realWidth = getRealBannerWidth(
                    SDKContext.getInstance().getTaskTopActivity(),
                    width);

            // The width is always written back after a successful parse. A missing width becomes 0
            // in landscape and the dp screen width in portrait.
            jsonObject.put("width", realWidth);
            exInfo = jsonObject.toString();
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        banner.setExtInfo(exInfo);

        final ADType adType = ADType.getADTypeByName(sourceAdType);
        banner.setADType(adType);

        // Worked example: waterfall priority 3 with banner_priority 2 on a Banner source gives
        // 2000 + 3 = 2003 as priority and 2004 as load time. A source type matching none of the
        // three cases adds 0.
        int adTypePriority = 0;
        try {
            JSONObject infoJSONObject = new JSONObject(exInfo);
            /**
             * 如果是banner
             */
            if (adType == ADType.Banner) {
                adTypePriority = infoJSONObject.optInt("banner_priority");

            }

            /**
             * 如果是Native
             */
            if (adType == ADType.Native) {
                adTypePriority = infoJSONObject.optInt("native_priority");
            }

            /**
             * 如果是Nativebanner
             */
            if (adType == ADType.NativeBanner) {
                adTypePriority = infoJSONObject.optInt("nativebanner_priority");
            }

            // The multiplier makes the type priority outweigh any waterfall priority below 1000.
            // For example, banner_priority 1 with priority 900 gives 1900, which stays below
            // banner_priority 2 with priority 0, which gives 2000.
            adTypePriority *= 1000;

        } catch (final JSONException e) {
            CommonLogUtil.e("JCExtLog", "Banner AreaId["+areaId+"] no adtype priority configured.");

        }

        banner.setPriority(priority+adTypePriority);
        // Load time starts at priority + 1, so it is never 0 for non-negative priorities. Zero is
        // the "no candidate yet" case in the selection methods.
        banner.setLoadTime(priority+adTypePriority+1);
        banner.setAdid(adid);
        banner.setWaterfallId(waterfallId);

        // The list is created lazily on the area's first entry, and later entries append to it.
        if (!bannerEntryMap.containsKey(areaId)) {
            final List<Banner> bannerList = new CopyOnWriteArrayList<>();
            bannerEntryMap.put(areaId, bannerList);
        }

        Objects.requireNonNull(bannerEntryMap.get(areaId)).add(banner);
    }

    /**
     * In portrait, where height exceeds width, the configured width is replaced by the screen
     * width converted to dp. In landscape or on a square screen, the configured width is returned
     * unchanged.
     */
    private int getRealBannerWidth(Activity activity, int width) {
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the activity from SDKContext.getTaskTopActivity, so there must be a top activity
        // when a Banner area is parsed.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if (screenHeight > screenWidth) {
            return DensityUtil.px2dip(activity, screenWidth);
        }

        return width;
    }

    /**
     * 将不同类型的广告位数据转换为Inter广告位
     * 
     * @param adChannel
     *            渠道ID
     * @param sourceAdType
     *            广告位类型
     * @param info
     *            广告位信息
     * @param priority
     *            优先级
     * @param adid
     *            渠道广告位ID
     * @param areaId
     *            广告位ID
     * @param waterfallId
     *            瀑布流ID
     */
    private void structureInter(final String adChannel, final String sourceAdType,
            final String info, final int priority, final String adid, final String areaId,
            final String waterfallId) {

        // Unlike banners, Inter entries keep info unchanged and take priority and load time
        // directly from the waterfall priority. Priority 0 gives load time 1.
        final Inter inter = new Inter();
        inter.setJCChannel(JCChannel.getChannelByName(adChannel));
        inter.setExtInfo(info);
        inter.setPriority(priority);
        inter.setLoadTime(priority+1);
        inter.setAdid(adid);
        inter.setADType(ADType.getADTypeByName(sourceAdType));
        inter.setWaterfallId(waterfallId);

        try {
            //Pool Size
            final JSONObject infoJSONObject = new JSONObject(info);
            // pool_size defaults to 1 when absent. If info is not JSON at all, setPoolSize is
            // never called and the bean keeps its own default.
            final int poolSize = infoJSONObject.optInt("pool_size",1);
            inter.setPoolSize(poolSize);
        } catch (final JSONException e) {
            CommonLogUtil.e("JCExtLog", "Inter AreaId["+areaId+"] no pool size configured.");
        }

        // Priority 999 marks the area's fallback entry. It goes to lastInterEntryMap only and
        // never joins the list scanned by the selection methods.
        if (priority == 999) {
            lastInterEntryMap.put(areaId, inter);
        } else {
            if (!interEntryMap.containsKey(areaId)) {
                final List<Inter> interList = new CopyOnWriteArrayList<>();
                interEntryMap.put(areaId, interList);
            }

            Objects.requireNonNull(interEntryMap.get(areaId)).add(inter);

            //handle scenario
            handleScenario(areaId, ADType.Inter.getTypeKey(), info);
        }
    }

    /**
     * 将不同类型的广告位数据转换为RewardVideo广告位
     * 
     * @param adChannel
     *            渠道ID
     * @param sourceAdType
     *            广告位类型
     * @param info
     *            广告位信息
     * @param priority
     *            优先级
     * @param adid
     *            渠道广告位ID
     * @param areaId
     *            广告位ID
     * @param waterfallId
     *            瀑布流ID
     */
    private void structureRVideo(final String adChannel, final String sourceAdType,
            final String info, final int priority, final String adid, final String areaId,
            final String waterfallId) {

        // Mirrors structureInter, including the 999 fallback rule, but registers no scenario for
        // reward video areas.
        final RewardVideo rewardVideo = new RewardVideo();
        rewardVideo.setJCChannel(JCChannel.getChannelByName(adChannel));
        rewardVideo.setExtInfo(info);
        rewardVideo.setPriority(priority);
        rewardVideo.setLoadTime(priority+1);
        rewardVideo.setAdid(adid);
        rewardVideo.setADType(ADType.getADTypeByName(sourceAdType));
        rewardVideo.setWaterfallId(waterfallId);

        try {
            // Pool Size
            final JSONObject infoJSONObject = new JSONObject(info);
            // Defaults to 1 when pool_size is absent, the same rule as for Inter entries.
            final int poolSize = infoJSONObject.optInt("pool_size",1);
            rewardVideo.setPoolSize(poolSize);
        } catch (final JSONException e) {
            CommonLogUtil.e("JCExtLog", "RewardVideo AreaId["+areaId+"] no pool size configured.");
        }

        if (priority == 999) {
            lastRewardVideoEntryMap.put(areaId, rewardVideo);
        } else {
            if (!rewardVideoEntryMap.containsKey(areaId)) {
                final List<RewardVideo> rewardVideoList = new CopyOnWriteArrayList<>();
                rewardVideoEntryMap.put(areaId, rewardVideoList);
            }

            Objects.requireNonNull(rewardVideoEntryMap.get(areaId)).add(rewardVideo);
        }
    }

    /**
     * 将不同类型的广告位数据转换为Splash广告位
     * 
     * @param adChannel
     *            渠道ID
     * @param sourceAdType
     *            广告位类型
     * @param info
     *            广告位信息
     * @param priority
     *            优先级
     * @param adid
     *            渠道广告位ID
     * @param areaId
     *            广告位ID
     * @param waterfallId
     *            瀑布流ID
     */
    private void structureSplash(final String adChannel, final String sourceAdType,
            final String info, final int priority, final String adid, final String areaId,
            final String waterfallId) {

        // Splash entries have no fallback slot, so every priority is appended to the area list.
        // Scenario settings are registered afterwards.
        final Splash splash = new Splash();
        splash.setJCChannel(JCChannel.getChannelByName(adChannel));
        splash.setExtInfo(info);
        splash.setPriority(priority);
        splash.setLoadTime(priority+1);
        splash.setAdid(adid);
        splash.setADType(ADType.getADTypeByName(sourceAdType));
        splash.setWaterfallId(waterfallId);

        if (!splashEntryMap.containsKey(areaId)) {
            final List<Splash> splashList = new CopyOnWriteArrayList<>();
            splashEntryMap.put(areaId, splashList);
        }

        Objects.requireNonNull(splashEntryMap.get(areaId)).add(splash);

        //handle scenario
        handleScenario(areaId, ADType.Splash.getTypeKey(), info);
    }

    /**
     * 将不同类型的广告位数据转换为Native广告位
     * 
     * @param adChannel
     *            渠道ID
     * @param sourceAdType
     *            广告位类型
     * @param info
     *            广告位信息
     * @param priority
     *            优先级
     * @param adid
     *            渠道广告位ID
     * @param areaId
     *            广告位ID
     * @param waterfallId
     *            瀑布流ID
     */
    private void structureNativeAd(final String adChannel, final String sourceAdType,
            final String info, final int priority, final String adid, final String areaId,
            final String waterfallId) {

        // Native entries keep whatever adid the element gave, possibly empty. Every entry is
        // appended, and scenario settings follow.
        final NativeAd nativeAd = new NativeAd();
        nativeAd.setJCChannel(JCChannel.getChannelByName(adChannel));
        nativeAd.setExtInfo(info);
        nativeAd.setPriority(priority);
        nativeAd.setLoadTime(priority+1);
        nativeAd.setAdid(adid);
        nativeAd.setADType(ADType.getADTypeByName(sourceAdType));
        nativeAd.setWaterfallId(waterfallId);

        if (!nativeAdEntryMap.containsKey(areaId)) {
            final List<NativeAd> nativeAdList = new CopyOnWriteArrayList<>();
            nativeAdEntryMap.put(areaId, nativeAdList);
        }

        Objects.requireNonNull(nativeAdEntryMap.get(areaId)).add(nativeAd);

        //handle scenario
        handleScenario(areaId, ADType.Native.getTypeKey(), info);
    }

    /**
     * 根据placement的ad_type和info的scenario进行处理
     * 针对Banner父类形式，不进行scenario处理
     * */
    private void handleScenario(String areaId, final int adType, final String info){
        // 场景化拼装
        try {
            // scenario大于1时，记录该广告位的场景化配置
            final JSONObject infoJSONObject = new JSONObject(info);
            // Banner entries never reach this method; Inter, Splash and Native entries do.
            int scenario = infoJSONObject.optInt("scenario", 0);

            // Only values of 2 or more are stored. With scenario 2, the map gets the five info
            // fields, each defaulting to 0, plus ad_type. A scenario of 0, 1 or a missing value
            // stores nothing.
            if (scenario > 1) {
                JSONObject scenarioJsonObject = new JSONObject();

                scenarioJsonObject
                        .put("native_pacing", infoJSONObject.optInt("native_pacing", 0));

                scenarioJsonObject
                        .put("native_refresh_status", infoJSONObject.optInt("native_refresh_status", 0));

                scenarioJsonObject
                        .put("scenario", infoJSONObject.optInt("scenario", 0));

                scenarioJsonObject
                        .put("external_status", infoJSONObject.optInt("external_status", 0));

                scenarioJsonObject
                        .put("external_delay", infoJSONObject.optInt("external_delay", 0));

                // ad_type holds the numeric type key of the area kind passed in by the caller, not
                // the per-element source type string.
                scenarioJsonObject
                        .put("ad_type", adType);

                // Every entry of an area passes the same info, so repeated puts for one area store
                // identical text.
                scenarioMap.put(areaId, scenarioJsonObject.toString());
            }

        }catch (final JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取广告位场景化信息对象
     * @return
     */
    public Map<String, String> getScenarioMap() {
        // Returns the live map. Changes made by callers affect later reads from this object.
        return scenarioMap;
    }

    /**
     * 根据广告位ID获取Inter Pool Size
     *
     * @param areaId
     *            广告位ID
     * @return Pool Size
     */
    public int getInterPoolSizeByAreaId(final String areaId){
        // Reads the pool size from the first list entry only. It returns 0 when the area has no
        // list or an empty list, and the fallback entry is not consulted.
        final List<Inter> inters =  getIntersByAreaId(areaId);

        if (inters != null && inters.size() > 0){
            return inters.get(0).getPoolSize();
        }else{
            return 0;
        }
    }

    /**
     * 根据广告位Id获取RewardVideo Pool Size
     *
     * @param areaId
     * @return
     */
    public int getRewardVideoPoolSizeByAreaId(final String areaId) {
        // Same rule as for Inter: first entry's pool size, or 0 when there are no entries.
        final List<RewardVideo> rewardVideos = getRewardVideosByAreaId(areaId);

        if (rewardVideos != null && rewardVideos.size() > 0) {
            return rewardVideos.get(0).getPoolSize();
        } else {
            return 0;
        }
    }

    public Map<JCChannel, String> getAllAdChannelMap() {
        // Exposes the live channel-to-init-string map built from the "init" object.
        return channelInitMap;
    }

    /**
     * 通过广告位ID获取广告位列表
     * 
     * @param areaId
     *            广告位ID
     * @return 广告位列表
     */
    private List<Banner> getBannersByAreaId(final String areaId) {

        List<Banner> bannerList = null;

        // An empty id or an unknown area yields null rather than an empty list.
        if (!TextUtils.isEmpty(areaId) && bannerEntryMap.containsKey(areaId)) {

            bannerList = bannerEntryMap.get(areaId);
        }

        return bannerList;
    }

    /**
     * 根据广告位ID获取最高优先级的Banner广告位
     * 
     * @param areaId
     *            广告位ID
     * @return Banner广告位
     */
    public Banner getBannerByAreaIdWithPriority(final String areaId) {

        Banner banner = null;

        final List<Banner> bannerList = getBannersByAreaId(areaId);

        if (bannerList != null && bannerList.size() > 0) {

            // Index 0 is the first element of the list as built by placementHandler and passed
            // through SortUtil.linkCustomAd. No sorting happens in this class.
            banner = bannerList.get(0);
        }

        return banner;
    }

    /**
     * 根据广告位ID,获取Banner对象
     * @param areaId
     * @param adid
     * @return
     */
    public Banner getBannerByAreaIdAndAdid(final String areaId, final String adid) {

        Banner banner = null;

        final List<Banner> bannerList = getBannersByAreaId(areaId);

        if (bannerList != null && bannerList.size() > 0) {
            // Returns the first entry whose adid equals the argument, or null when none matches.
            for (final Banner _temp: bannerList){
                if (_temp.getAdid().equals(adid)){
                    banner = _temp;
                    break;
                }
            }
        }

        return banner;
    }

    /**
     * 获取对应的广告位数据
     * 
     * @param areaId
     *            广告位ID
     * @return 广告位数据
     */
    public String getBannerInfo(final String areaId) {

        final List<Banner> bannerList = getBannersByAreaId(areaId);
        String exInfo = null;

        if (bannerList != null && bannerList.size() > 0) {

            // Only the first entry's extInfo is returned, which includes the width rewrite made in
            // structureBanner.
            final Banner banner = bannerList.get(0);
            exInfo = banner.getExtInfo();
        }

        return exInfo;
    }

    private List<NativeAd> getNativeAdsByAreaId(final String areaId) {

        List<NativeAd> nativeAdList = null;

        if (!TextUtils.isEmpty(areaId) && nativeAdEntryMap.containsKey(areaId)) {

            nativeAdList = nativeAdEntryMap.get(areaId);
        }

        return nativeAdList;
    }

    /**
     * 根据广告位ID获取最高优先级的NativeAd广告位
     *
     * @param areaId
     *            广告位ID
     * @return NativeAd广告位
     */
    public NativeAd getNativeAdByAreaIdWithPriority(final String areaId) {

        NativeAd nativeAd = null;

        final List<NativeAd> nativeAdList = getNativeAdsByAreaId(areaId);

        if (nativeAdList != null && nativeAdList.size() > 0) {

            nativeAd = nativeAdList.get(0);
        }

        return nativeAd;
    }

    /**
     * 根据广告位ID和ADID获取NativeAd广告位
     *
     * @param areaId 广告位ID
     * @return NativeAd广告位
     */
    public NativeAd getNativeAdByAreaIdAndAdid(final String areaId, final String adid) {

        NativeAd nativeAd = null;

        final List<NativeAd> nativeAdList = getNativeAdsByAreaId(areaId);

        // The empty-list case needs no size check: the loop simply finds nothing and null is
        // returned.
        if (nativeAdList != null) {
            for (final NativeAd _temp : nativeAdList){
                if (_temp.getAdid().equals(adid)){
                    nativeAd = _temp;
                    break;
                }
            }
        }

        return nativeAd;
    }

    /**
     * 获取为每个广告位对应的广告列表
     * 
     * @return map Object, key为广告位ID，value为广告列表
     */
    public Map<String, List<Inter>> getAllAreaInters() {

        return interEntryMap;
    }

    /**
     * 根据广告位ID获取特定广告位下的所有广告
     * 
     * @param areaId
     *            广告位Id
     * @return 广告列表
     */
    private List<Inter> getIntersByAreaId(final String areaId) {

        List<Inter> interList = null;

        if (!TextUtils.isEmpty(areaId) && interEntryMap.containsKey(areaId)) {

            interList = interEntryMap.get(areaId);
        }

        return interList;
    }

    /**
     * 根据广告位ID获取一个正常的Inter广告
     * 
     * @param areaId
     *            广告位ID
     * @return Inter广告位
     */
    public Inter getInterByAreaIdWithTimeAndFree(final String areaId) {
        // Returns null only when the area has no list. Otherwise it returns a list entry or a
        // fresh Inter marked ERROR, so callers must check the status as well as null.
        Inter inter = null;

        final List<Inter> interList = getIntersByAreaId(areaId);

        if (interList != null) {
            inter = new Inter();

            for (final Inter _temp : interList) {
                // A LOADING entry whose load time is 30 seconds or more in the past is set back to
                // FREE. This changes the shared entry, not a copy.
                if (_temp.getAdStatus() == ADStatus.LOADING
                        && System.currentTimeMillis() - _temp.getLoadTime() >= 30 * 1000) {
                    _temp.setAdStatus(ADStatus.FREE);
                }

                // Keeps the FREE entry with the smallest load time. For FREE load times 4, 2 and 7
                // the result is the entry with 2. The == 0 test lets the first FREE entry replace
                // the placeholder.
                if (_temp.getAdStatus() == ADStatus.FREE && (_temp.getLoadTime() < inter.getLoadTime()
                        || inter.getLoadTime() == 0)) {
                    inter = _temp;
                }

            }

            // List entries in Inter areas always carry a non-empty adid, because placementHandler
            // supplies a default. An empty adid here therefore marks that no entry qualified.
            if (TextUtils.isEmpty(inter.getAdid())) {
                inter.setAdStatus(ADStatus.ERROR);
            }

        }

        return inter;
    }

    /**
     * 根据AdId获取Inter广告
     *  @param areaId
     *              广告位
     * @param adid
     */
    public Inter getInterByAreaIdAndAdid(final String areaId, final String adid) {
        // Returns null when the area has no list, even if a fallback exists for that area.
        final List<Inter> interList = getIntersByAreaId(areaId);
        Inter inter = null;

        if (interList != null) {
            for (final Inter _temp: interList){
                if (_temp.getAdid().equals(adid)){
                    inter = _temp;
                    break;
                }
            }

            //到这里已经为空，那么就去Last类型的广告位中找一个作为结果返回
            if (inter == null){
                // On a miss in the main list, the fallback is returned only if its adid equals the
                // requested one; otherwise the result is null.
                inter = getLastInterByAreaId(areaId);

                if (inter != null && !inter.getAdid().equals(adid)) {
                    return null;
                }
            }
        }

        return inter;
    }

    /**
     * 返回{areaId}下的正在加载的Inter请求数量
     * 
     * @param areaId 广告位ID
     */
    public int getLoadingInterByAreaId(String areaId) {

        // Counts only main-list entries. The fallback entry's LOADING status is not included.
        int loadingInter = 0;

        final List<Inter> interList = getIntersByAreaId(areaId);

        if (interList != null) {
            for (final Inter _temp : interList) {
                if (_temp.getAdStatus() == ADStatus.LOADING) {
                    ++loadingInter;
                }
            }
        }

        return loadingInter;
    }

    /**
     * 获取最后一个兜底广告，如果没有则返回null
     * 
     * @return 兜底的最后一个广告
     */
    public Inter getLastInterByAreaId(String areaId) {
        Inter inter = null;

        // Resets a LOADING fallback to FREE only when strictly more than 30 seconds have passed.
        // At exactly 30000 ms it stays LOADING, unlike the >= test in the list selection.
        if (!TextUtils.isEmpty(areaId) && lastInterEntryMap.containsKey(areaId)) {
            inter = lastInterEntryMap.get(areaId);

            if (inter == null) {
                inter = null;
            } else {
                if (inter.getAdStatus() == ADStatus.LOADING
                        && System.currentTimeMillis() - inter.getLoadTime() > 30 * 1000) {
                    inter.setAdStatus(ADStatus.FREE);
                }
            }
        }

        return inter;
    }

    /**
     * 获取为每个广告位对应的视频广告列表
     * 
     * @return
     */
    public Map<String, List<RewardVideo>> getAllAreaRewardVideos() {

        return rewardVideoEntryMap;
    }

    /**
     * 根据广告位ID获取特定广告位下的所有视频广告
     * 
     * @param areaId
     *            广告位Id
     * @return 广告列表
     */
    public List<RewardVideo> getRewardVideosByAreaId(final String areaId) {

        // This lookup is public, unlike the Inter one. It returns null for an empty or unknown
        // area id.
        List<RewardVideo> rewardVideoList = null;

        if (!TextUtils.isEmpty(areaId) && rewardVideoEntryMap.containsKey(areaId)) {

            rewardVideoList = rewardVideoEntryMap.get(areaId);
        }

        return rewardVideoList;
    }

    /**
     * 根据广告位ID获取一个正常的RewardVideo广告
     * 
     * @param areaId
     *            广告位ID
     * @return RewardVideo广告
     */
    public RewardVideo getRewardVideoByAreaIdWithTimeAndFree(final String areaId) {

        // Follows the Inter selection: null without a list, otherwise the FREE entry with the
        // lowest load time or a new RewardVideo marked ERROR.
        RewardVideo rewardVideo = null;

        final List<RewardVideo> rewardVideoList = getRewardVideosByAreaId(areaId);

        if (rewardVideoList != null) {
            rewardVideo = new RewardVideo();

            for (final RewardVideo _temp : rewardVideoList) {
                if (_temp.getAdStatus() == ADStatus.LOADING
                        && System.currentTimeMillis() - _temp.getLoadTime() >= 30 * 1000) {
                    _temp.setAdStatus(ADStatus.FREE);
                }

                // The conditions are written in the opposite order to the Inter version, but the
                // chosen entry is the same.
                if ((_temp.getLoadTime() < rewardVideo.getLoadTime() || rewardVideo
                        .getLoadTime() == 0) && _temp.getAdStatus() == ADStatus.FREE) {
                    rewardVideo = _temp;
                }
            }

            // Entries in RVideo areas always have a non-empty adid thanks to placementHandler's
            // default, so this marks only the case where no entry qualified.
            if (TextUtils.isEmpty(rewardVideo.getAdid())) {
                rewardVideo.setAdStatus(ADStatus.ERROR);
            }

        }

        return rewardVideo;
    }

    /**
     * 返回{areaId}下的正在加载的RewardVideo请求数量
     * 
     * @param areaId 广告位ID
     */
    public int getLoadingRewardVideoByAreaId(final String areaId) {
        // Counts LOADING entries in the main list only, without resetting any of them to FREE.
        int loadingRewardVideo = 0;

        final List<RewardVideo> rewardVideoList = getRewardVideosByAreaId(areaId);

        if (rewardVideoList != null) {
            for (final RewardVideo _temp : rewardVideoList) {
                if (_temp.getAdStatus() == ADStatus.LOADING) {
                    ++loadingRewardVideo;
                }
            }
        }

        return loadingRewardVideo;
    }

    /**
     * 根据AdId获取RewardVideo广告
     *  @param areaId
     *              广告位
     * @param adid
     */
    public RewardVideo getRewardVideoByAreaIdAndAdid(final String areaId, final String adid) {

        // Returns null when the area has no list. A miss falls back to the fallback entry only if
        // the adids match.
        RewardVideo retVideo = null;

        final List<RewardVideo> rewardVideoList = getRewardVideosByAreaId(areaId);

        if (rewardVideoList != null) {
            for (final RewardVideo _temp: rewardVideoList){
                if (_temp.getAdid().equals(adid)){
                    retVideo = _temp;
                    break;
                }
            }

            //到这里已经为空，那么就去Last类型的广告位中找一个作为结果返回
            if (retVideo == null){
                retVideo = getLastRewardVideoByAreaId(areaId);

                if (retVideo != null && !retVideo.getAdid().equals(adid)) {
                    return null;
                }
            }
        }

        return retVideo;
    }

    /**
     * 获取最后一个Reward Video兜底广告，如果没有则返回null
     * 
     * @return 兜底的最后一个广告
     */
    public RewardVideo getLastRewardVideoByAreaId(final String areaId) {

        RewardVideo rewardVideo = null;

        // Uses the same strict 30-second reset as getLastInterByAreaId before returning the
        // fallback.
        if (!TextUtils.isEmpty(areaId) && lastRewardVideoEntryMap.containsKey(areaId)) {
            rewardVideo = lastRewardVideoEntryMap.get(areaId);

            if (rewardVideo == null) {
                rewardVideo = null;
            } else {
                if (rewardVideo.getAdStatus() == ADStatus.LOADING
                        && System.currentTimeMillis() - rewardVideo.getLoadTime() > 30 * 1000) {
                    rewardVideo.setAdStatus(ADStatus.FREE);
                }
            }
        }

        return rewardVideo;
    }

    /**
     * 通过广告位ID获取Splash广告位列表
     * 
     * @param areaId
     *            广告位ID
     * @return 广告位列表
     */
    private List<Splash> getSplashByAreaId(final String areaId) {

        List<Splash> splashList = null;

        // An empty id or an unknown area yields null.
        if (!TextUtils.isEmpty(areaId) && splashEntryMap.containsKey(areaId)) {

            splashList = splashEntryMap.get(areaId);
        }

        return splashList;
    }

    /**
     * 根据广告位ID获取最高优先级的Splash广告位
     * 
     * @param areaId
     *            广告位ID
     * @return Splash广告位
     */
    public Splash getSplashByAreaIdWithPriority(final String areaId) {

        Splash splash = null;

        final List<Splash> splashList = getSplashByAreaId(areaId);

        if (splashList != null && splashList.size() > 0) {

            // Returns the first Splash entry in list order, or null when there is none.
            splash = splashList.get(0);
        }

        return splash;
    }

    /**
     * 刷新广告位的广告资源
     * @param areaId
     */
    public void refreshWaterfall(final String areaId, final String waterfallId,
                                 final JSONArray waterfallArray) {

        // Only Inter and RVideo areas have their producer stopped and their entries cleared. For
        // other types, new entries are appended to the existing lists with empty info.
        ADType adType = getRealADTypeByAreaId(areaId);
        // Stays "" when nothing is cleared. The rebuilt Inter or RVideo entries then get no pool
        // size from info and no scenario.
        String info = "";

        if (adType == ADType.RVideo) {
            //停止当前广告位的生产
            final CustomProducer producer = ADProducerFactory.getRewardVideoProducerByAreaId(areaId);

            if (producer != null) {
                // The area's producer is stopped before its entries are removed.
                producer.stop();
            }

            //删除当前存储的广告
            final List<RewardVideo> rewardVideos = rewardVideoEntryMap.get(areaId);

            if (rewardVideos != null && rewardVideos.size() > 0) {
                final RewardVideo rewardVideo = rewardVideos.get(0);

                // The old extInfo is captured before removal so the rebuilt entries keep the same
                // area info.
                info = rewardVideo.getExtInfo();

                // Both the main list and the fallback go, but only when the list was non-empty.
                // Otherwise the old fallback survives.
                rewardVideoEntryMap.remove(areaId);
                lastRewardVideoEntryMap.remove(areaId);
            }
        }

        if (adType == ADType.Inter) {
            //停止当前广告位的生产
            final CustomProducer producer = ADProducerFactory.getInterProducerByAreaId(areaId);

            if (producer != null) {
                producer.stop();
            }

            //删除当前存储的广告
            final List<Inter> inters = interEntryMap.get(areaId);

            if (inters != null && inters.size() > 0) {
                final Inter inter = inters.get(0);

                info = inter.getExtInfo();

                interEntryMap.remove(areaId);
                lastInterEntryMap.remove(areaId);
            }
        }

        // The area type is read again from the first-write map. areaHandler is not run here, so
        // Waterfall and NextToShow keep their earlier settings.
        placementHandler(waterfallArray,
                getRealADTypeByAreaId(areaId),
                info,
                areaId,
                waterfallId);
    }

}
