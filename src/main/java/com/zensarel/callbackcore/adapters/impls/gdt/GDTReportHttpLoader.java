/*
 * Sends one conversion event to the GDT report endpoint as a POST through AbsHttpLoader. The
 * loader is built with a context, an access token, the GDT config and an event type. onPrepareURL
 * appends the token plus a fresh timestamp and nonce to the report URL. getBaseInfoObject adds the
 * account, the action set and a single action describing the event. The response body is returned
 * trimmed, as a string.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.content.Context;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonMD5;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDTReportHttpLoader extends AbsHttpLoader {
    private static final String TAG = GDTReportHttpLoader.class.getSimpleName();
    private Context mContext;
    private CallBackConfig.GDTConfig mGDTConfig;
    private EventType mEventType;
    private String mAccessToken;

    public GDTReportHttpLoader(Context context, String accessToken, CallBackConfig.GDTConfig gdtConfig, EventType eventType) {
        mContext = context;
        mGDTConfig = gdtConfig;
        mEventType = eventType;
        mAccessToken = accessToken;
    }

    @Override
    protected int onPrepareType() {
        // POST is shared with the token loader, which also sends a JSON body.
        return POST;
    }

    @Override
    protected String onPrepareURL() {
        // Unix time in whole seconds, for example 1234567 ms becomes "1234".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // The nonce is the MD5 of the Android ID followed by the current milliseconds, so two
        // reports from one device differ unless they fall in the same millisecond.
        String nonce = CommonMD5.getMD5(CommonDeviceUtil.getAndroidID(mContext) + System.currentTimeMillis());
        String params = String.format(GDTAPIAdapter.gdtCommonUrlformat, mAccessToken, timestamp, nonce);
        String url = GDTAPIAdapter.reportUrl + params;
        // the query carries the access token, so only the base URL is logged
        CommonLogUtil.e("cbsdk", GDTAPIAdapter.reportUrl);
        return url;
    }

    @Override
    protected Map<String, String> onPrepareHeaders() {
        return null;
    }

    @Override
    protected byte[] onPrepareContent() {
        return getReqParam().getBytes();
    }

    @Override
    protected String getApiVersion() {
        return null;
    }

    @Override
    protected String getChannel() {
        return null;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected boolean onParseStatusCode(int statusCode) {
        return false;
    }

    @Override
    protected Object onParseResponse(Map<String, List<String>> headers, String data) throws IOException {
        data = data.trim();
        CommonLogUtil.i(TAG, "data:" + data);
        return data;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject data = super.getBaseInfoObject();
        try {
            data.put("account_id", mGDTConfig.accountId);
            data.put("user_action_set_id", mGDTConfig.actionSetId);
            JSONArray jarray = new JSONArray();
            JSONObject action = new JSONObject();
            // action_time is epoch seconds sent as a string, read separately from the URL
            // timestamp, so the two values can differ by a second.
            action.put("action_time", (System.currentTimeMillis() / 1000) + "");
            action.put("action_type", getGDTEventType(mEventType));
            JSONObject user_id = new JSONObject();
            // The IMEI is sent only as its MD5 hash, under user_id.hash_imei.
            user_id.put("hash_imei", CommonMD5.getMD5(CommonDeviceUtil.getIMEI(mContext)));
            action.put("user_id", user_id);
            jarray.put(action);
            data.put("actions", jarray);
            CommonLogUtil.d(TAG, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * APP_PAY maps to PURCHASE, and every other EventType value falls through to ACTIVATE_APP.
     */
    public static String getGDTEventType(EventType eventType) {
        String action_type;
        switch (eventType) {
            case APP_PAY:
                action_type = "PURCHASE";
                break;
            default:
                action_type = "ACTIVATE_APP";
        }
        return action_type;
    }
}
