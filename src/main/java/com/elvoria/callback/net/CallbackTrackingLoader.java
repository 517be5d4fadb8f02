/*
 * Posts one user's attribution outcome to the tracking endpoint. The body is the shared base
 * request info with user id, platform code and priority route added.
 */
package com.elvoria.callback.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the attribution chosen for this user: the platform code ("0" other, "1" reyun,
 * "2" umeng, "3" pap, "4" ttocean) and the route that chose it ("1" priority hit).
 */
public class CallbackTrackingLoader extends MsgHttpLoader {

    private String userId;
    private String platform;
    private String priority;

    /**
     * The values are stored exactly as given and are read only when the request body is built on
     * the worker thread.
     */
    public CallbackTrackingLoader(Context context, String appid, String channel, String userId, String platform, String priority) {
        super(context, appid, channel);
        this.userId = userId;
        this.platform = platform;
        this.priority = priority;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        // Extends the base object from MsgHttpLoader, which getReqParam then turns into the POST
        // body. A put that throws is ignored and leaves the fields added so far.
        JSONObject baseObject = super.getBaseInfoObject();
        try {
            baseObject.put("user_id", userId);
            baseObject.put("thirdparty", platform);
            baseObject.put("priority", priority);
        } catch (JSONException e) {
        }
        return baseObject;
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.backend.example/v4/scheme/cbtracking";
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        // No extra parameters: all three tracking fields already ride in the base info.
        return null;
    }
}
