/*
 * Requests or refreshes a GDT OAuth token with a POST to the token URL through AbsHttpLoader. The
 * constructor's type chooses the grant. getBaseInfoObject adds the client credentials from the
 * global GDT config, plus either the authorization code and redirect URI or the refresh token. The
 * trimmed response body is returned as a string.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.content.Context;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.net.AbsHttpLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTTokenHttpLoader extends AbsHttpLoader {
    private static final String TAG = GDTTokenHttpLoader.class.getSimpleName();
    private Context mContext;
    private String authCode;
    private String type;

    /**
     * Passed as the type argument; only GRANT_GET_TOKEN_TYPE is checked, so any other type value,
     * not just GRANT_REFRESH_TOKEN_TYPE, builds a refresh request.
     */
    public static final String GRANT_GET_TOKEN_TYPE = "authorization_code";
    public static final String GRANT_REFRESH_TOKEN_TYPE = "refresh_token";

    /**
     * 构造 广点通token 请求参数
     *
     * @param context
     * @param type     获取授权码 值为：authorization_code 获取刷新码 值为：refresh_token
     * @param authCode 获取授权码 为平台需要服务器 服务器传递的授权码<br>
     *                 获取刷新码 为授权时返回的刷新码
     */
    public GDTTokenHttpLoader(Context context, String type, String authCode) {
        mContext = context;
        this.type = type;
        this.authCode = authCode;
    }

    @Override
    protected int onPrepareType() {
        return POST;
    }

    @Override
    protected String onPrepareURL() {
        // Unlike the report loader, the token URL carries no query parameters; every field goes in
        // the body.
        return GDTAPIAdapter.tokenUrl;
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
        // the response holds access and refresh tokens, so only its size is logged
        CommonLogUtil.i(TAG, "data length:" + data.length());
        return data;
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        JSONObject data = super.getBaseInfoObject();
        try {
            CallBackConfig.GDTConfig gdtConfig = CallBackSDK.getInstance().getCallBackConfig().getGDTConfig();
            // With no GDT config nothing is added, and only the base object is sent.
            if (gdtConfig != null) {
                data.put("client_id", gdtConfig.clientId);
                data.put("client_secret", gdtConfig.clientSecret);
                if (type.equals(GRANT_GET_TOKEN_TYPE)) {
                    data.put("grant_type", "authorization_code");
                    data.put("authorization_code", authCode);
                    // Uses the same callback URL the authorization page was opened with, as OAuth
                    // requires when exchanging a code.
                    data.put("redirect_uri", GDTAPIAdapter.gameCallbackUrl);
                } else {
                    data.put("grant_type", "refresh_token");
                    data.put("refresh_token", authCode);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return data;
    }
}
