/*
 * Builds the POST attribution request, adding the given device id to the shared base info under
 * the imei key.
 */
package com.elvoria.user.net;

import android.content.Context;

import com.elvoria.common.net.MsgHttpLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttributeLoader extends MsgHttpLoader {

    /**
     * Holds either the Reyun device id or, when that is empty, the plain device id chosen by
     * UserContext.
     */
    private String mReyunDeviceId;

    public UserAttributeLoader(Context context, String appid, String channel, String reyunDeviceId) {
        super(context, appid, channel);
        mReyunDeviceId = reyunDeviceId;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject baseObject = super.getBaseInfoObject();
        try {
            // Put under imei whatever its source; a JSONException is swallowed and the base info
            // is returned without it.
            baseObject.put("imei", mReyunDeviceId);
        } catch (JSONException e) {
        }
        return baseObject;
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.backend.example/v4/scheme/attribution";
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
