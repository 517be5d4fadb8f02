/*
 * Builds the POST request for the update check. It extends the shared loader's base info with the
 * app id and the installed version name and code. It targets the update-check endpoint and sends
 * no extra request parameters.
 */
package com.elvoria.update.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;
import com.elvoria.common.utils.CommonDeviceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateLoader extends MsgHttpLoader {

    public CheckUpdateLoader(Context context, String appid, String channel) {
        super(context, appid, channel);
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        // If any put throws, the exception is swallowed and the later fields are skipped, but the
        // partly filled object is still returned.
        JSONObject baseObject = super.getBaseInfoObject();
        try {
            baseObject.put("appid", getAppId());
            baseObject.put("version_name", CommonDeviceUtil.getVersionName(getContext()));
            baseObject.put("version_code", CommonDeviceUtil.getVersionCode(getContext()));
        } catch (JSONException e) {
        }
        return baseObject;
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.backend.example/v1/scheme/cv";
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        return null;
    }
}
