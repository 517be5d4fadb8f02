/*
 * Builds the POST request sent to the GDT action-set URL. The URL carries the shared access_token,
 * timestamp and nonce query, and the body comes from the inherited getReqParam. getBaseInfoObject
 * adds the account id plus fixed type, name and description fields on top of the base object from
 * AbsHttpLoader. The response comes back as trimmed text.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.content.Context;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CommonDeviceUtil;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.CommonMD5;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTActionSetHttpLoader extends AbsHttpLoader {
    private static final String TAG = "GDTActionSetHttpLoader";

    private Context mContext;
    private CallBackConfig.GDTConfig mGDTConfig;
    private String mAccessToken;

    public GDTActionSetHttpLoader(Context context, String accessToken, CallBackConfig.GDTConfig gdtConfig) {
        mContext = context;
        mGDTConfig = gdtConfig;
        mAccessToken = accessToken;
    }
    
    @Override
    protected String getApiVersion() {
        return null;
    }

    @Override
    protected int onPrepareType() {
        return POST;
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
    protected Map<String, String> onPrepareHeaders() {
        return null;
    }

    @Override
    protected byte[] onPrepareContent() {
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        return getReqParam().getBytes();
    }

    @Override
    protected boolean onParseStatusCode(int statusCode) {
        return false;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        // The fields are added after super's entries, so any base entry with the same key is
        // overwritten.
        JSONObject baseObject = super.getBaseInfoObject();
        try {
            baseObject.put("account_id", mGDTConfig.accountId);
            baseObject.put("type", "OFFLINE");
            baseObject.put("name", "OFFLINE");
            baseObject.put("description", "user active");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseObject;
    }

    @Override
    protected String onPrepareURL() {
        // Timestamp is in seconds, like the stored token expiries.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        // Hashing the Android ID with the millisecond clock gives a nonce that changes between
        // requests made in different milliseconds. The clock is read separately from the seconds
        // timestamp above.
        String nonce = CommonMD5.getMD5(CommonDeviceUtil.getAndroidID(mContext) + System.currentTimeMillis());

        String params = String.format(GDTAPIAdapter.gdtCommonUrlformat, mAccessToken, timestamp, nonce);
        String url = GDTAPIAdapter.actionSetUrl + params;
        // the query carries the access token, so only the base URL is logged
        CommonLogUtil.e("cbsdk", GDTAPIAdapter.actionSetUrl);
        return url;
    }

    @Override
    protected Object onParseResponse(Map<String, List<String>> headers, String response) throws IOException {
        // Surrounding whitespace is trimmed and the text is returned unparsed, so a caller that
        // wants JSON must parse it itself.
        String result = response.trim();
        CommonLogUtil.i(TAG, "data:" + result);
        return result;
    }
}
