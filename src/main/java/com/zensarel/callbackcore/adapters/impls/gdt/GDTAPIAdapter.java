/*
 * Reports an app install to the GDT marketing API after obtaining an OAuth access token. eventInit
 * checks the config fields and the context, then picks one of three paths using the tokens and
 * expiry times kept in the "mgcbsdk" preferences. It reports straight away with a still-valid
 * access token, trades a still-valid refresh token for a new one, or opens the authorization
 * screen to get a code. Both token paths end in refreshAccessToken, whose response overwrites the
 * stored tokens and expiries before report sends the INSTALL event. Every network step answers
 * through an OnHttpLoaderListener, and only the token listener carries the chain forward.
 */
package com.zensarel.callbackcore.adapters.impls.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;
import com.zensarel.callbackcore.CommonLogUtil;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.JCError;
import com.zensarel.callbackcore.SharedPreferencesUtil;
import com.zensarel.callbackcore.adapters.EventWorkAdapter;
import com.zensarel.callbackcore.net.OnHttpLoaderListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAPIAdapter extends EventWorkAdapter {

    protected static String tag = "GDTAdapter-callback";

    protected static String gameCallbackUrl = "http://api.cbhost.example/callback/v1/gdt";

    protected static String authUrlformat = "client_id=%s&redirect_uri=%s&state=%s";
    protected static String authUrl = "https://developers.e.qq.com" + "/oauth/authorize?";
    protected static String tokenUrl = "https://api.e.qq.com" + "/oauth/token";
    protected static String actionSetUrl = "https://api.e.qq.com" + "/v1.1/user_action_sets/add?";
    protected static String reportUrl = "https://api.e.qq.com" + "/v1.1/user_actions/add?";

    /**
     * This is the shared query appended after a URL that ends in "?", filled in the order access
     * token, timestamp, nonce. GDTActionSetHttpLoader fills it with a seconds timestamp and an MD5
     * nonce.
     */
    protected static String gdtCommonUrlformat = "access_token=%s&timestamp=%s&nonce=%s";

    public GDTAPIAdapter() {
    }

    @Override
    public void eventInit() {

        //configs
        final CallBackConfig.GDTConfig gdtConfig = CallBackSDK.getInstance().getCallBackConfig().getGDTConfig();
        // Each check below logs and returns, so if any required field is missing, nothing is
        // requested and no authorization screen appears.
        if (gdtConfig == null) {
            CommonLogUtil.e("cbsdk", "Return GDT config is null");
            return;
        }

        if (TextUtils.isEmpty(gdtConfig.clientId)) {
            CommonLogUtil.e("cbsdk", "Return GDT client_id is empty");
            return;
        }

        if (TextUtils.isEmpty(gdtConfig.clientSecret)) {
            CommonLogUtil.e("cbsdk", "Return GDT client_secret is empty");
            return;
        }

        if (TextUtils.isEmpty(gdtConfig.accountId)) {
            CommonLogUtil.e("cbsdk", "Return GDT account_id is empty");
            return;
        }

        if (TextUtils.isEmpty(gdtConfig.actionSetId)) {
            CommonLogUtil.e("cbsdk", "Return GDT action_set_id is empty");
            return;
        }

        //context
        Context context = CallBackSDK.getInstance().getContext();
        if (context == null) {
            CommonLogUtil.e("cbsdk", "Return GDT context is null");
            return;
        }

        //access_token
        String accessToken = SharedPreferencesUtil.getString(CallBackSDK.getInstance().getContext(), "mgcbsdk", "SPU_GDT_ACCESS_TOKEN", "");
        // With no stored token the user must authorize first; the resulting code is exchanged for
        // tokens, and reporting waits for that exchange.
        if (TextUtils.isEmpty(accessToken)) {
            showAuthorization();
            return;
        }

        //token_expires
        long nowIs = System.currentTimeMillis() / 1000;

        String refresh_token;
        // A missing expiry reads as 0, so a stored token without one counts as expired. Example: a
        // token received at second 1000 with expires_in 7200 is stored with lapse 8200. eventInit
        // at 8200 still reports, while at 8201 it moves to the refresh branch.
        if (nowIs > SharedPreferencesUtil.getLong(context, "mgcbsdk", "SPU_GDT_ACCESSTOKEN_LAPSE", 0L)) {

            //access_token expired, try refresh_token
            refresh_token = SharedPreferencesUtil.getString(context, "mgcbsdk", "SPU_GDT_REFRESH_TOKEN", "");
            // Authorization is needed again when the refresh token has passed its own expiry or
            // was never stored. Otherwise the refresh token is used as the grant, and no screen is
            // shown.
            if (nowIs > SharedPreferencesUtil.getLong(context, "mgcbsdk", "SPU_GDT_REFRESHTOKEN_LAPSE", 0L) || TextUtils.isEmpty(refresh_token)) {
                showAuthorization();
            } else {
                refreshAccessToken("refresh_token", refresh_token);
            }

        } else {

            //token still valid --> report
            report(accessToken);
        }
    }

    private void getActionSet(String access_token) {

        GDTActionSetHttpLoader gdtActionSetHttpLoader = new GDTActionSetHttpLoader(CallBackSDK.getInstance().getContext(), access_token, CallBackSDK.getInstance().getCallBackConfig().getGDTConfig());
        gdtActionSetHttpLoader.start(665, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-getActionSet-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestCode, Object data) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-getActionSet-onLoadFinish:" + data.toString());

                String result = data.toString();
                try {
                    new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(int requestCode, String reason, JCError error) {

                CommonLogUtil.e("cbsdk", tag + "eventInit-getActionSet-onLoadError:" + reason + "---->" + error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-getActionSet-onLoadCanceled");
            }
        });
    }

    /**
     * Sends one INSTALL event with the current config. The listener only logs, so a failed report
     * leaves the stored tokens untouched and nothing in this class retries it.
     */
    private void report(String access_token) {
        GDTReportHttpLoader gdtReportHttpLoader = new GDTReportHttpLoader(CallBackSDK.getInstance().getContext(), access_token, CallBackSDK.getInstance().getCallBackConfig().getGDTConfig(), EventType.INSTALL);
        gdtReportHttpLoader.start(667, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestCode, Object data) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadFinish:" + data.toString());
            }

            @Override
            public void onLoadError(int requestCode, String reason, JCError error) {

                CommonLogUtil.e("cbsdk", tag + "eventInit-onLoadError:" + reason + "---->" + error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-onLoadCanceled");
            }
        });
    }

    //show authorization
    private void showAuthorization() {
        // On success the authorization code goes to refreshAccessToken with grant type
        // "authorization_code". On fail nothing is stored, and the next eventInit decides afresh
        // from the preferences.
        GDTAuthActivity.show(CallBackSDK.getInstance().getContext(), new GDTAuthActivity.AuthorizationListener() {
            @Override
            public void success(String code) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-authorization-success");
                refreshAccessToken("authorization_code", code);
            }

            @Override
            public void fail() {
                CommonLogUtil.d("cbsdk", tag + "eventInit-authorization-failure");
            }
        });
    }

    // request access_token
    private void refreshAccessToken(String grant_type, String code) {
        // Serves both grant types: "authorization_code" with a fresh code, or "refresh_token" with
        // the stored refresh token. The code parameter carries whichever value the grant needs.
        GDTTokenHttpLoader gdtTokenHttpLoader = new GDTTokenHttpLoader(CallBackSDK.getInstance().getContext(), grant_type, code);
        gdtTokenHttpLoader.start(666, new OnHttpLoaderListener() {
            @Override
            public void onLoadStart(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-refreshToken-onLoadStart");
            }

            @Override
            public void onLoadFinish(int requestCode, Object data) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-refreshToken-onLoadFinish:" + data.toString());

                String result = data.toString();
                try {
                    Context context = CallBackSDK.getInstance().getContext();

                    JSONObject object = new JSONObject(result);
                    // A response without a "data" object throws JSONException here, so nothing is
                    // stored or reported.
                    JSONObject dataObject = object.getJSONObject("data");

                    // optString and optLong yield "" and 0 for absent fields. An empty stored
                    // access token sends the next eventInit to authorization, and a 0 lifetime
                    // stores the current second as the expiry.
                    String access_token = dataObject.optString("access_token");
                    SharedPreferencesUtil.putString(context, "mgcbsdk", "SPU_GDT_ACCESS_TOKEN", access_token);
                    // The refresh token is stored for either grant type, so each successful
                    // exchange replaces the one kept from before.
                    SharedPreferencesUtil.putString(context, "mgcbsdk", "SPU_GDT_REFRESH_TOKEN", dataObject.optString("refresh_token"));

                    long access_token_expires_in = dataObject.optLong("access_token_expires_in");
                    // The lifetime is added to the current epoch second, so 7200 received at
                    // second 1000 is stored as 8200, the value eventInit compares against.
                    SharedPreferencesUtil.putLong(context, "mgcbsdk", "SPU_GDT_ACCESSTOKEN_LAPSE", System.currentTimeMillis() / 1000 + access_token_expires_in);

                    long refresh_token_expires_in = dataObject.optLong("refresh_token_expires_in");
                    SharedPreferencesUtil.putLong(context, "mgcbsdk", "SPU_GDT_REFRESHTOKEN_LAPSE", System.currentTimeMillis() / 1000 + refresh_token_expires_in);

                    //report
                    report(access_token);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(int requestCode, String reason, JCError error) {

                // A failed exchange only logs: the stored tokens stay as they were, and no report
                // is sent on this run.
                CommonLogUtil.e("cbsdk", tag + "eventInit-refreshToken-onLoadError:" + reason + "---->" + error.printStackTrace());
            }

            @Override
            public void onLoadCanceled(int requestCode) {
                CommonLogUtil.d("cbsdk", tag + "eventInit-refreshToken-onLoadCanceled");
            }
        });
    }

    @Override
    public void eventPay() {

        super.eventPay();
    }
}
