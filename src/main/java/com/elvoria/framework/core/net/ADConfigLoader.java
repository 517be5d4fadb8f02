/*
 * Builds the request for the ad-configuration endpoint. The parent's base info object gets one
 * area/waterfall pair per map entry plus the current user ID, and the fixed URL and type code 1 go
 * to MsgHttpLoader.
 */
package com.elvoria.framework.core.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;
import com.elvoria.router.JCRouter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADConfigLoader extends MsgHttpLoader {

    private static final String TAG = ADConfigLoader.class.getSimpleName();

    private Map<String, String> areaWaterfallMap;

    public ADConfigLoader(Context context, String appId, String appSecret, Map<String, String> areaWaterfallMap) {
        super(context, appId, appSecret);
        this.areaWaterfallMap = areaWaterfallMap;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject baseObj = super.getBaseInfoObject();
        JSONArray data = new JSONArray();
        try {
            // A null map still sends an empty "area_waterfall" array; for example, {"a1":"w1"}
            // becomes [{"area_id":"a1","waterfall_id":"w1"}].
            if (areaWaterfallMap != null) {
                for (String key : areaWaterfallMap.keySet()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("area_id", key);
                    jsonObject.put("waterfall_id", areaWaterfallMap.get(key));
                    data.put(jsonObject);
                }
            }
            // The array is put before the user ID lookup, so if that lookup throws, the catch
            // still returns the object with area_waterfall set.
            baseObj.put("area_waterfall", data);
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
        return "https://api.adsdk.example/v5/scheme/adconfig";
    }

    @Override
    protected int onPrepareType() {
        return 1;
    }
}
