/*
 * Sends the Qutoutiao activation trace as a GET request with no headers and hands back the trimmed
 * response body. onPrepareURL fills QTTAdapter.urlformat with the configured callback parameter,
 * an event code from getQTTEventType and the current time. It then prefixes the result with
 * QTTAdapter.reportUrl. The context, config and event type are set once in the constructor and
 * only read afterwards.
 */
package com.zensarel.callbackcore.adapters.impls.qtt;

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

/**
 * 趣头条数据
 */
public class QTTHttpLoader extends AbsHttpLoader {

    private static final String TAG = "QTTHttpLoader";

    private EventType mEventType;
    private Context mContext;

    CallBackConfig.QTTConfig mQTTConfig;

    public QTTHttpLoader(Context context, CallBackConfig.QTTConfig qttConfig, EventType type) {
        mContext = context;
        mQTTConfig = qttConfig;
        mEventType = type;
    }

    @Override
    protected String onPrepareURL() {

        String deviceid = CommonDeviceUtil.getIMEI(mContext);
        deviceid = CommonMD5.getMD5(deviceid);
        String captime = System.currentTimeMillis() + "";

        String eventtype = getQTTEventType(mEventType);

        String url = QTTAdapter.urlformat;
        // iclicashsid is the configured callback param; without one the literal placeholder is sent.
        String iclicashsid = "YOUR_QTT_ICLICASHSID";
        if (mQTTConfig != null && !CommonUtil.isNullOrEmpty(mQTTConfig.callback_param)) {
            iclicashsid = mQTTConfig.callback_param;
        }
        // With callback_param "abc" and APP_PAY the query becomes
        // t=active_third&iclicashsid=abc&op2=2&opt_active_time=<now in ms>; String.format applies
        // no URL encoding.
        url = String.format(url, iclicashsid, eventtype, captime);
        String requrl = QTTAdapter.reportUrl + url;
        CommonLogUtil.e("cbsdk", requrl);
        return requrl;
    }

    public static String getQTTEventType(EventType type) {
        // INSTALL and any other type except APP_PAY keep the default code "0".
        String eventtype = "0";

        switch (type) {
            case APP_PAY:
                eventtype = "2";
                break;
            default:
                break;
        }
        return eventtype;
    }

    @Override
    protected byte[] onPrepareContent() {


        String content = getReqParam();

        // Body bytes use the platform default charset.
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
