/*
 * Requests the waterfall configuration for a single area: the base info object gets the waterfall
 * ID, area ID and current user ID, and the fixed URL and type code 1 go to MsgHttpLoader.
 */
package com.elvoria.framework.core.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;
import com.elvoria.router.JCRouter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求指定广告区域的瀑布流配置
 */
public class WaterfallLoader extends MsgHttpLoader {

    private static final String TAG = WaterfallLoader.class.getSimpleName();

    private String areaId;
    private String waterfallId;

    public WaterfallLoader(Context context, String appId, String appSecret, String areaId, String waterfallId) {
        super(context, appId, appSecret);
        this.areaId = areaId;
        this.waterfallId = waterfallId;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject baseObj = super.getBaseInfoObject();
        // Any exception, from JSON or the user lookup, is printed and the partly filled object is
        // still returned, so the request carries whatever fields were set before the failure.
        try {
            baseObj.put("waterfall_id", waterfallId);
            baseObj.put("area_id", areaId);
            baseObj.put("user_id", JCRouter.getInstance().getUserService().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseObj;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.adsdk.example/v5/scheme/waterfall";
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }
}
