/*
 * Builds the GET request for one event report. onPrepareURL fills TTAdapter's query template with
 * these values: callback and source from the config (or defaults), the MD5 of the IMEI, a fixed os
 * value, the current time in milliseconds, and a numeric event code from getTTEventType. The other
 * hooks fix the request type, channel key and API version. The response comes back as trimmed
 * text.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import android.content.Context;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonMD5;
import com.zensarel.callbackcore.CommonUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.PlatformType;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTHttpLoader extends AbsHttpLoader {

    private static final String TAG = "TTHttpLoader";

    private Context mContext;

    private EventType mEventType;

    CallBackConfig.TTConfig mTTConfig;

    public TTHttpLoader(Context context, CallBackConfig.TTConfig ttConfig, EventType eventType) {
        mContext = context;
        mTTConfig = ttConfig;
        mEventType = eventType;
    }

    @Override
    protected byte[] onPrepareContent() {
        return getReqParam().getBytes();
    }

    @Override
    protected String onPrepareURL() {
        // The defaults apply when the config is null or when CommonUtil.isNullOrEmpty rejects the
        // field, so both placeholders always receive a value.
        String callback_param = "__CALLBACK_PARAM__";
        String source = "cbsdk";
        if(mTTConfig!=null){
            if(!CommonUtil.isNullOrEmpty(mTTConfig.callback_param)){
                callback_param = mTTConfig.callback_param;
            }
            if(!CommonUtil.isNullOrEmpty(mTTConfig.source)){
                source = mTTConfig.source;
            }
        }

        String muid = CommonMD5.getMD5(CommonDeviceUtil.getIMEI(mContext));
        String os = "0";
        // The conversion time is in milliseconds, unlike the seconds used by the activation
        // loader.
        String conv_time = System.currentTimeMillis()+"";//转换时间
        String event_type = getTTEventType(mEventType);

        String urlargs  = String.format(TTAdapter.urlformat, callback_param,muid,os, source, conv_time, event_type);

        String url = TTAdapter.reportUrl + urlargs;
        CommonLogUtil.e("cbsdk",url);

        return url;
    }

    @Override
    protected int onPrepareType() {
        return GET;
    }

    @Override
    protected Map<String, String> onPrepareHeaders() {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1";
    }

    @Override
    protected boolean onParseStatusCode(int status) {
        return false;
    }

    /**
     * Maps APP_PAY to "2", APP_SecondaryRetention to "6", and every other type, INSTALL included,
     * to "0". A null type throws NullPointerException at the switch; TTAdapter only passes
     * non-null types.
     */
    public static String getTTEventType(EventType eventType){
        String tteventtype = "0";
        switch (eventType){
            case APP_PAY:
                tteventtype = "2";//付费
                break;
            case APP_SecondaryRetention://次日
                tteventtype = "6";
                break;
            default:
                break;
        }
        return tteventtype;
    }


    @Override
    protected Object onParseResponse(Map<String, List<String>> header, String data) throws IOException {
        data = data.trim();
        CommonLogUtil.i(TAG, "data:" + data);
        return data;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected String getChannel() {
        return PlatformType.SDK_TT.getSdkTypeKey();
    }

    /**
     * Returns the base info unchanged, whereas the activation loader adds account, device and
     * signature fields.
     */
    @Override
    protected JSONObject getBaseInfoObject() {
        return super.getBaseInfoObject();
    }


}
