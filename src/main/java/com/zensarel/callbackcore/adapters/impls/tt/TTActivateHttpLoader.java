/*
 * Builds the POST request for the activation report. The URL is fixed, and the body is the bytes
 * of getReqParam(). getBaseInfoObject extends the base info object with numeric account fields, a
 * random nonce, a timestamp in seconds, a device block and a SHA-1 signature over key, timestamp
 * and nonce. The response is returned as trimmed text.
 */
package com.zensarel.callbackcore.adapters.impls.tt;

import android.content.Context;
import android.text.TextUtils;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonMD5;
import com.zensarel.callbackcore.PlatformType;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTActivateHttpLoader extends AbsHttpLoader {

    private static final String TAG = "TTActivateHttpLoader";

    private Context mContext;
    private CallBackConfig.TTActivateConfig mTTActivateConfig;

    public TTActivateHttpLoader(Context context, CallBackConfig.TTActivateConfig ttActivateConfig) {
        mContext = context;
        mTTActivateConfig = ttActivateConfig;
    }

    @Override
    protected byte[] onPrepareContent() {
        // getBytes() with no charset uses the platform default, which on Android is UTF-8.
        return getReqParam().getBytes();
    }

    @Override
    protected String onPrepareURL() {
        return "https://is.snssdk.com/api/ad/union/activate_event/";
    }

    @Override
    protected int onPrepareType() {
        return POST;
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
        return PlatformType.SDK_TTACTIVATE.getSdkTypeKey();
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject obj = super.getBaseInfoObject();
        try {
            // The user id, app id and channel are parsed with Integer.parseInt, so each config
            // value must be a decimal int string. A non-numeric or null value throws
            // NumberFormatException, which the JSONException catch below does not handle.
            obj.put("user_id", Integer.parseInt(mTTActivateConfig.getUserid()));
            // The nonce falls in the range 0 to 2147483646. The same value is also fed into the
            // signature below, so both must come from this one variable.
            int random = new SecureRandom().nextInt(Integer.MAX_VALUE);
            obj.put("nonce", random);
            obj.put("app_id", Integer.parseInt(mTTActivateConfig.getAppid()));
            // The timestamp is in seconds rather than milliseconds, for example 12345678 ms
            // becomes 12345.
            long timestamp = System.currentTimeMillis() / 1000;
            obj.put("timestamp", timestamp);
            obj.put("channel", Integer.parseInt(mTTActivateConfig.getChannel()));
            String subChannel = mTTActivateConfig.getSubChannel();
            // sub_channel is optional and is left out of the object entirely when empty or null.
            if (!TextUtils.isEmpty(subChannel)) {
                obj.put("sub_channel", Integer.parseInt(subChannel));
            }

            //设备device
            JSONObject objDevice = new JSONObject();
            objDevice.put("os", 1);//操作系统
            String imei = CommonDeviceUtil.getIMEI(mContext);
            // An IMEI string holding two values separated by ';' (dual SIM) is cut to the first,
            // so "a;b" becomes "a". This keeps imei and imei_md5 describing the same single value.
            if (imei.contains(";")) {
                imei = imei.split(";")[0];//双卡处理
            }
            objDevice.put("imei", imei);//Android设备 IMEI
            objDevice.put("imei_md5", CommonMD5.getMD5(imei));//Android设备 IMEI MD5加密
            objDevice.put("android_id", CommonDeviceUtil.getAndroidID(mContext));//安卓id
            objDevice.put("ip", CommonDeviceUtil.getRealIp());//IP
            objDevice.put("ua", CommonDeviceUtil.getDefaultUserAgent_UI(mContext));//UserAgent
            obj.put("device", objDevice);
            //签名
            //SHA1（渠道Key+timestamp+nonce）
            obj.put("sign", CommonMD5.sha1Encrypt(mTTActivateConfig.getSecureKey() + timestamp + random));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


}
