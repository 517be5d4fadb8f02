/*
 * Builds the POST body for the user-active report. It extends the shared base info with the user
 * id, time zone, network type, signal strength, operator name and stored Reyun id. It declares API
 * version 1.0 and sends no extra request parameters.
 */
package com.elvoria.user.net;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.net.MsgHttpLoader;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.user.control.UserController;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActiveReportLoader extends MsgHttpLoader {

    /**
     * Sent only when non-empty.
     */
    private String userid;

    public UserActiveReportLoader(Context context, String appid, String channel, String userid) {
        super(context, appid, channel);
        this.userid = userid;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject baseObject = super.getBaseInfoObject();
        // If any put throws, the remaining fields are dropped, but the partly filled object is
        // still returned.
        try {
            // When the id is empty, the userid field is left out instead of being sent as an empty
            // string.
            if (!TextUtils.isEmpty(userid)) {
                baseObject.put("userid", userid);
            }
            baseObject.put("zone", CommonDeviceUtil.getTimeZone());
            baseObject.put("net_type", CommonDeviceUtil.getNetworkName(getContext()));
            baseObject.put("signal", CommonDeviceUtil.getCurrentNetDBM());
            baseObject.put("mcn", CommonDeviceUtil.getOperatorName(getContext()));
            // Sent even when empty, as the empty default from getReyunUserId.
            baseObject.put("ry_deviceid", UserController.getReyunUserId());
        } catch (JSONException e) {
        }
        return baseObject;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected String onPrepareURL() {
        return "https://api.backend.example/v1/scheme/ui";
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
