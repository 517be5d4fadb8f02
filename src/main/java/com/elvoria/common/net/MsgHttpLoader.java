/*
 * Base of the SDK's backend requests: a subclass supplies the URL, the method and extra
 * parameters. start runs the exchange on a TaskManager thread and builds the JSON body from
 * getBaseInfoObject and reqParamEx only for POST. It calls onLoadStart first, then onLoadFinish
 * with the trimmed reply text or onLoadError. A non-200 status becomes JCError 9990, and any
 * thrown exception becomes 9999.
 */
package com.elvoria.common.net;

import android.content.Context;

import com.elvoria.common.core.JCError;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.serv.OnlineExternalService;
import com.elvoria.common.task.TaskManager;
import com.elvoria.common.utils.CommonDeviceUtil;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.LocationUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request to the SDK backend: the body is the base info with reqParamEx() merged in, sent
 * to onPrepareURL() on a worker thread. The reply text goes to onLoadFinish on that thread, so
 * callers post to the main thread themselves.
 */
public abstract class MsgHttpLoader {

    private static final String TAG = "JCExtLog";

    /**
     * start compares only against POST, so GET or any other value sends no body.
     */
    public static final int POST = 1;
    public static final int GET = 2;

    /**
     * Set once at construction; the context feeds the device lookups in the base info.
     */
    private final Context mContext;
    private final String mAppId;
    private final String mChannel;

    public MsgHttpLoader(Context context, String appId, String channel) {
        this.mContext = context;
        this.mAppId = appId;
        this.mChannel = channel;
    }

    protected Context getContext() {
        return mContext;
    }

    protected String getAppId() {
        return mAppId;
    }

    /**
     * Sent as api_version; subclasses may override it.
     */
    protected String getApiVersion() {
        return "1.0";
    }

    /**
     * The parameters every request carries: app, session and device facts. A new object on each
     * call, which subclasses extend.
     */
    protected JSONObject getBaseInfoObject() {
        JSONObject base = new JSONObject();
        SDKContext sdkContext = SDKContext.getInstance();
        // If a put throws, the catch skips the remaining fields and the partially filled object is
        // still returned.
        try {
            base.put("appid", mAppId);
            base.put("channel", mChannel);
            base.put("sub_channel", sdkContext.getSubChannel());
            base.put("api_version", getApiVersion());
            base.put("session_id", sdkContext.getLifeSessionId());
            base.put("retention", sdkContext.getRetentionAll());
            base.put("start_counts", sdkContext.getStartCounts());
            base.put("online_second", OnlineExternalService.ONLINE_SECOND);
            base.put("android_id", CommonDeviceUtil.getAndroidID(mContext));
            base.put("gaid", CommonDeviceUtil.getGoogleAdId());
            base.put("brand", CommonDeviceUtil.getPhoneBrand());
            base.put("model", CommonDeviceUtil.getPhoneModel());
            base.put("os_version", CommonDeviceUtil.getOsVersion());
            base.put("version_name", CommonDeviceUtil.getVersionName(mContext));
            base.put("version_code", CommonDeviceUtil.getVersionCode(mContext));
            base.put("ua", CommonDeviceUtil.getDefaultUserAgent_UI(mContext));
            base.put("lat", LocationUtils.latitude);
            base.put("lng", LocationUtils.longitude);
            // Milliseconds at build time, so each call yields a fresh timestamp.
            base.put("ts", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        return base;
    }

    protected abstract String onPrepareURL();

    /**
     * POST (1) sends the JSON body; anything else is a GET without one.
     */
    protected abstract int onPrepareType();

    protected abstract Map<String, Object> reqParamEx();

    /**
     * The base info (none when it is null) with the extra parameters put over it.
     */
    protected String getReqParam() throws JSONException {
        // LogHttpLoader may return null here, hence the fallback to an empty object.
        JSONObject base = getBaseInfoObject();
        JSONObject param = base == null ? new JSONObject() : base;
        Map<String, Object> ex = reqParamEx();
        if (ex != null) {
            // Extras overwrite base fields of the same key; an extra "channel" replaces the base
            // one, for example. A null value removes the key, as org.json put does.
            for (Map.Entry<String, Object> entry : ex.entrySet()) {
                param.put(entry.getKey(), entry.getValue());
            }
        }
        return param.toString();
    }

    public void start(final int reqCode, final OnHttpLoaderListener listener) {
        // Everything below runs on the task thread, including every listener callback.
        TaskManager.getInstance().run_proxy(() -> {
            if (listener != null) {
                listener.onLoadStart(reqCode);
            }
            HttpURLConnection connection = null;
            try {
                String urlStr = onPrepareURL();
                CommonLogUtil.i(TAG, "REQUEST URL: " + urlStr);
                connection = (HttpURLConnection) new URL(urlStr).openConnection();
                // 20 seconds each for connecting and reading. A timeout throws and ends in the
                // 9999 error.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("Content-type", "application/json");
                // The body is built here on the worker thread, and only for POST, so GET requests
                // never call getReqParam.
                if (onPrepareType() == POST) {
                    byte[] body = getReqParam().getBytes(StandardCharsets.UTF_8);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    OutputStream os = connection.getOutputStream();
                    os.write(body);
                    os.close();
                }
                // Reading the status sends the request; for GET, this is where the connection is
                // actually made.
                int statusCode = connection.getResponseCode();
                // Only 200 counts as success, so a 204 or 500, for example, ends here with code
                // 9990 and the body is never read.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    CommonLogUtil.e(TAG, "http respond status code is " + statusCode + " ! url=" + urlStr);
                    if (listener != null) {
                        listener.onLoadError(reqCode, "http respond status code is " + statusCode,
                                new JCError("9990", "https status exception!", null, null));
                    }
                    return;
                }
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // Collects the whole reply in 4 KB chunks before decoding it as UTF-8, so a
                // multi-byte character split across chunks still decodes correctly.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    reply.write(buffer, 0, len);
                }
                is.close();
                String data = new String(reply.toByteArray(), StandardCharsets.UTF_8).trim();
                CommonLogUtil.i(TAG, "data all:" + data);
                if (listener != null) {
                    listener.onLoadFinish(reqCode, data);
                }
            } catch (Exception e) {
                // Any failure lands here, including JSON building, timeouts and a listener
                // callback that throws. A throwing onLoadFinish is therefore followed by
                // onLoadError, and a null message becomes a fixed text.
                CommonLogUtil.e(TAG, "http error ! " + e);
                if (listener != null) {
                    listener.onLoadError(reqCode, e.getMessage() != null ? e.getMessage() : "http connect error (unknow)",
                            new JCError("9999", "exception in sdk!", null, null));
                }
            } finally {
                // Releases the connection on every path, including the early return on a bad
                // status.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
