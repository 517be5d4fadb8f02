/*
 * Builds and signs the GET request that reports one event to the Wifi tracking endpoint. The
 * constructor fixes the context, config and event type, and AbsHttpLoader's worker then calls
 * onPrepareURL, onPrepareType, onPrepareHeaders and onParseStatusCode, and passes the trimmed body
 * through onParseResponse to the listener. The query carries CommonMD5.getUPMD5 results for MAC
 * and IMEI, config fields, an event code and a seconds timestamp, followed by a sign computed over
 * the sorted parameters plus the secret key.
 */
package com.zensarel.callbackcore.adapters.impls.wifi;

import android.content.Context;
import android.text.TextUtils;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonMD5;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.PlatformType;
import com.zensarel.callbackcore.adapters.impls.tt.TTHttpLoader;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WifiHttpLoader extends AbsHttpLoader {

    private static final String TAG = TTHttpLoader.class.getSimpleName();
    private Context mContext;
    private EventType mEventType;
    CallBackConfig.WifiConfig mWifiConfig;

    public WifiHttpLoader(Context context, CallBackConfig.WifiConfig wifiConfig, EventType eventType) {
        mContext = context;
        mWifiConfig = wifiConfig;
        mEventType = eventType;
    }

    @Override
    protected String onPrepareURL() {
        String reportUrl = WifiAdapter.reportUrl;
        String mac = CommonDeviceUtil.getMacAddress(mContext);
        // The query carries the getUPMD5 result of each identifier rather than the value
        // CommonDeviceUtil returns.
        mac = CommonMD5.getUPMD5(mac);
        String imei = CommonDeviceUtil.getIMEI(mContext);
        imei = CommonMD5.getUPMD5(imei);

        String stime = "";
        String clientid = "";
        String sid = "";
        String cid = "";
        // TextUtils.isEmpty is true for null as well as "", so a missing config field is written
        // as an empty value instead of the text "null".
        clientid = TextUtils.isEmpty(mWifiConfig.clientid)?"":mWifiConfig.clientid;
        sid = TextUtils.isEmpty(mWifiConfig.sid)?"":mWifiConfig.sid;
        cid = TextUtils.isEmpty(mWifiConfig.cid)?"":mWifiConfig.cid;
        stime = TextUtils.isEmpty(mWifiConfig.stime)?"":mWifiConfig.stime;

        String secretKey = TextUtils.isEmpty(mWifiConfig.secretKey)?"":mWifiConfig.secretKey;
        String event_type = getWifiEventType(mEventType);
        String os = "0";
        // Whole seconds since the epoch: 1700000000123 ms becomes "1700000000".
        String ts = (System.currentTimeMillis() / 1000L) + "";

        String url = String.format(WifiAdapter.urlformat, clientid, sid, stime, cid, os, mac, imei, event_type, ts);

        // sign = MD5 of the sorted parameters joined by '&', followed by the secret key
        String[] urlArr = url.split("&");
        StringBuilder urlSignStr = new StringBuilder();
        // Sorting compares whole "key=value" strings, so "cid=..." comes before "clientid=..."
        // ('i' sorts before 'l'). Empty pairs such as "idfa=" are still part of the signed text.
        Arrays.sort(urlArr);
        for (String param: urlArr) {
            urlSignStr.append(param).append("&");
        }

        // Drops the trailing '&' from the loop; the format always yields ten pairs, so the builder
        // is never empty here.
        String signBase = urlSignStr.substring(0, urlSignStr.length() - 1);
        String signStr = signBase + secretKey;

        CommonLogUtil.d("cbsdk", "wifi sign: " + signBase);

        // Only the sign uses the sorted order; the query itself keeps the format's order, with
        // sign appended last.
        url = reportUrl +  url + "&sign=" + CommonMD5.getUPMD5(signStr);

        CommonLogUtil.d("cbsdk", "wifi url: " + url);
        return url;
    }
    /**
     * INSTALL maps to "1", APP_PAY to "3" and every other type to "0". A null eventType throws
     * from the enum switch.
     */
    public static String getWifiEventType(EventType eventType) {
        String wifiEventType = "0";
        switch (eventType) {
            case INSTALL:
                wifiEventType = "1";
                break;
            case APP_PAY:
                wifiEventType = "3";
                break;
        }
        return wifiEventType;
    }

    @Override
    protected int onPrepareType() {
        return AbsHttpLoader.GET;
    }

    @Override
    protected String getApiVersion() {
        return "1";
    }

    @Override
    protected boolean onParseStatusCode(int statusCode) {
        // Returning false leaves 200 as the only success code; AbsHttpLoader follows a 302 and
        // turns other codes into errors.
        return false;
    }

    @Override
    protected byte[] onPrepareContent() {
        // Only read for POST, which onPrepareType never selects, so this base-info JSON is not
        // sent.
        return getReqParam().getBytes();
    }

    @Override
    protected Map<String, String> onPrepareHeaders() {
        // null means no extra headers are added to the request.
        return null;
    }

    @Override
    protected Object onParseResponse(Map<String, List<String>> headerFields, String contentStr) throws IOException {
        String data = contentStr.trim();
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

    @Override
    protected JSONObject getBaseInfoObject() {
        return super.getBaseInfoObject();
    }
}
