/*
 * Configures the base HTTP message loader for in-app strategy requests: a POST to a fixed endpoint
 * tagged with API version "1.0", reusing the parent's base info object unchanged and returning
 * null for extra request parameters.
 */
package com.elvoria.inapp.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

import org.json.JSONObject;

public class InAppLoader extends MsgHttpLoader {

    public InAppLoader(Context context, String appId, String channel) {
        super(context, appId, channel);
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        return super.getBaseInfoObject();
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.adstrategy.example/v4/scheme/iastrategy";
    }
}
