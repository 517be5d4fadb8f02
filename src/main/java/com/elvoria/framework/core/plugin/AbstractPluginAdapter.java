/*
 * Base class for per-area ad plugin adapters. Each adapter holds its area id and the global ad
 * config, writes uniform log lines, and builds JCADInfo records with null or empty fields turned
 * into "". It forwards request, response, show, click and close events to the router's track
 * service, catching any exception they throw. A static map, shared by every instance, ties each
 * adid to its waterfall id. Subclasses implement loading, readiness and showing, and can use
 * handleADLoadingResponse to treat two TopOn codes as still loading rather than failed.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.constants.ADStatus;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.bean.CustomAd;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.gameadapter.api.JCADInfo;
import com.elvoria.router.JCRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the type of the extra data that subclasses accept in show.
 */
public abstract class AbstractPluginAdapter<T> {

    /**
     * Status codes are grouped by phase: 1xxxx load, 2xxxx ready, 3xxxx show, 4xxxx other.
     */
    static final String LOAD_SUCCESS = "10000";
    static final String LOAD_VERIFY_ERROR = "10001";
    static final String LOAD_FAILURE = "10002";

    static final String READY_ENTRANCE = "20000";
    static final String READY_VERIFY_ERROR = "20001";
    static final String READY_TRUE = "20002";

    static final String SHOW_SUCCESS = "30000";
    static final String SHOW_VERIFY_ERROR = "30001";
    static final String SHOW_ERROR = "30002";
    static final String SHOW_ENTRANCE = "30003";

    static final String OTHER = "40001";

    String mAreaId;
    ADConfig mADConfig;
    /**
     * Static, so a mapping stored by one adapter is visible to all others, and a later put for the
     * same adid replaces the earlier one. ConcurrentHashMap throws NullPointerException for a null
     * adid or waterfall id, on put and on get.
     */
    private static final Map<String, String> adidInWaterfall = new ConcurrentHashMap<>();


    protected static final Map<String, String> adSeqNoMap = new HashMap<>();

    AbstractPluginAdapter(String areaId) {
        this.mAreaId = areaId;
        // The config is read once, at construction, and this reference is kept for the adapter's
        // lifetime.
        this.mADConfig = ADContext.getInstance().getAdConfig();
    }

    protected void setAdidInWaterfall(String adid, String waterfallId) {
        adidInWaterfall.put(adid, waterfallId);
    }

    protected String getWaterfallIdByAdid(String adid) {
        return adidInWaterfall.get(adid);
    }

    void logAction(String action, String waterfallId, String adid,
                   String adChannel, String code, String msg) {
        // Every field goes through textEmptyHandle, so a null field prints as an empty bracket
        // instead of "null".
        String log = String.format("%s==>当前域[ %s ]-流量分组[ %s ]-广告平台[ %s ]-ADID[ %s ]-返回码[ %s ]-返回信息[ %s ]", textEmptyHandle(action),
                textEmptyHandle(mAreaId), textEmptyHandle(waterfallId), textEmptyHandle(adChannel),
                textEmptyHandle(adid), textEmptyHandle(code), textEmptyHandle(msg));
        // A line with neither code nor message is logged at debug level. Any code or message logs
        // it as an error, so a failure shows up even when only the message is set.
        if (TextUtils.isEmpty(code) && TextUtils.isEmpty(msg)) {
            CommonLogUtil.d("JCExtLog", log);
        } else {
            CommonLogUtil.e("JCExtLog", log);
        }
    }

    JCADInfo structureADInfo(String code, String msg, String adChannel,
                             String sourceAdid, String adChannelCode, String adChannelMsg) {
        JCADInfo jcadInfo = new JCADInfo();
        jcadInfo.setAdChannel(textEmptyHandle(adChannel));
        jcadInfo.setSourceAdid(textEmptyHandle(sourceAdid));
        jcadInfo.setAdChannelCode(textEmptyHandle(adChannelCode));
        jcadInfo.setAdChannelMsg(textEmptyHandle(adChannelMsg));
        jcadInfo.setAreaId(textEmptyHandle(mAreaId));
        jcadInfo.setCode(textEmptyHandle(code));
        jcadInfo.setMsg(textEmptyHandle(msg));
        return jcadInfo;
    }

    private String textEmptyHandle(String text) {
        // TextUtils.isEmpty is true for both null and "", so null is the only value this changes.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    void reportADEvent(String eventName, JCADInfo jCadInfo) {
        // Unlike the other report methods, a failure here is dropped without printing a stack
        // trace.
        try {
            JCRouter.getInstance().getTrackService().upADEvent(eventName, jCadInfo);
        } catch (Exception ignored) {
        }
    }

    void reportRequest(String areaId, String waterfallId, String adid, String adChannel, int code, int adType) {
        try {
            JCRouter.getInstance().getTrackService().reportRequest(areaId, waterfallId, adid, adChannel, code, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportResponse(String areaId, String waterfallId, String adid, String adChannel, String code, String msg, int result, int adType) {
        try {
            JCRouter.getInstance().getTrackService().reportResponse(areaId, waterfallId, adid, adChannel, code, msg, result, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报开始展示
     */
    void reportShow(String areaId, String waterfallId, String adid, String adChannel, int code, String msg, int result, int adType) {
        try {
            JCRouter.getInstance().getTrackService().reportShow(areaId, waterfallId, adid, adChannel, code, msg, result, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报广告点击事件
     */
    void reportClick(String areaId, String waterfallId, String adid, String adChannel, int code, String msg, int result, int adType) {
        try {
            JCRouter.getInstance().getTrackService().reportClick(areaId, waterfallId, adid, adChannel, code, msg, result, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告关闭事件
     */
    void reportClose(String areaId, String waterfallId, String adid, String adChannel, int code, String msg, int result, int adType) {
        try {
            JCRouter.getInstance().getTrackService().reportClose(areaId, waterfallId, adid, adChannel, code, msg, result, adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 處理加載中
     */
    boolean handleADLoadingResponse(CustomAd customAd, String code) {

        //TopOn 返回加载中时标记为加载中状态
        if (JCChannel.CHANNEL_TOPON.isSame(customAd.getJCChannel().getChannelName())
                && code.equals("2005")) {
            // Returning true tells the caller this response is not a real failure, because the ad
            // is marked as still loading.
            customAd.setAdStatus(ADStatus.LOADING);
            return true;
        } else if (JCChannel.CHANNEL_TOPON.isSame(customAd.getJCChannel().getChannelName())
                && code.equals("2008")) {
            customAd.setAdStatus(ADStatus.LOADING);
            //设置加载时间为20秒之后
            long timeAfter = System.currentTimeMillis() + 20 * 1000;
            customAd.setLoadTime(timeAfter);
            return true;
        }
        // Any other code, or any channel other than TopOn, leaves the ad status unchanged and
        // returns false.
        return false;
    }

    /**
     * 加载广告物料
     */
    public abstract boolean loadAD();

    /**
     * 判断当前广告是否可展示
     */
    public abstract boolean isReady();

    /**
     * do show ad
     *
     * @param data params
     */
    @Deprecated
    public abstract void show(T data);

    /**
     * do show ad
     *
     * @param data params
     */
    public abstract void show(Activity activity, T data);

}
