/*
 * Sends the Kuaishou activation callback as a GET request with no headers and returns the trimmed
 * response text as the load result. onPrepareURL builds the URL from the configured callback
 * parameter, the current time and an event code from getKSEventType. It then places the static URL
 * parts held on KSAdapter around these values.
 */
package com.zensarel.callbackcore.adapters.impls.ks;

import android.content.Context;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.PlatformType;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 快手数据
 */
public class KSHttpLoader extends AbsHttpLoader {

    private static final String TAG = "KSHttpLoader";

    private EventType mEventType;
    private Context mContext;

    CallBackConfig.KSConfig mKSConfig;

    public KSHttpLoader(Context context, CallBackConfig.KSConfig kSConfig, EventType type) {
        mContext = context;
        mKSConfig = kSConfig;
        mEventType = type;
    }

    @Override
    protected String onPrepareURL() {
        // Used when the config is null or its callback_param is null or empty, so the request is
        // still sent with this literal.
        String call = "__CALLBACK_PARAM__";
        if (mKSConfig != null && !CommonUtil.isNullOrEmpty(mKSConfig.callback_param)) {
            call = mKSConfig.callback_param;
        }

        String captime = System.currentTimeMillis() + "";

        String eventtype = getKSEventType(mEventType);

        String url = KSAdapter.urlformat;
        // For APP_PAY with callback_param "abc" this yields KSAdapter.reportUrl followed by
        // event_type=3&event_time=<now in ms>&callback=abc; no value is URL-encoded here.
        url = String.format(url, eventtype, captime, call);
        String requrl = KSAdapter.reportUrl + url;
        CommonLogUtil.e("cbsdk", requrl);

        return requrl;
    }

    public static String getKSEventType(EventType type) {
        // INSTALL and every type other than APP_PAY keep the default code "1".
        String eventtype = "1";

        switch (type) {
            case APP_PAY:
                eventtype = "3";
                break;
            default:
                break;
        }
        return eventtype;
    }

    @Override
    protected byte[] onPrepareContent() {

        String content = getReqParam();

        // The getReqParam string is encoded with the platform default charset.
        return content.getBytes();
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

    @Override
    protected String getChannel() {
        return PlatformType.SDK_TT.getSdkTypeKey();
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        return super.getBaseInfoObject();
    }

    @Override
    protected int onPrepareType() {
        return GET;
    }

    //add header 不需要
    @Override
    protected Map<String, String> onPrepareHeaders() {

        return null;
    }

    @Override
    protected String getApiVersion() {

        return "1";
    }

    @Override
    protected boolean onParseStatusCode(int statusCode) {

        return false;
    }

    @Override
    protected Object onParseResponse(Map<String, List<String>> headers, String responseString) throws IOException {
        // Surrounding whitespace is trimmed before the text is logged at info level and returned
        // as the load result.
        String data = responseString.trim();
        CommonLogUtil.i(TAG, "data:" + data);
        return data;
    }

}
