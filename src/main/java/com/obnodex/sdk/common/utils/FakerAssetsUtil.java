/*
 * Loads a JSON text file from the app's assets into one static JSONObject and answers typed key
 * lookups from it. initData must run first: it keeps the context, reads the asset named by
 * Const.SOURCE_DATA and passes the text to parseJson, which replaces the shared object. Until a
 * parse succeeds, each getter returns its fallback value.
 */
package com.obnodex.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.obnodex.sdk.common.Const;

/**
 * faker.info解析工具
 */

public class FakerAssetsUtil {

    public static Context sContext;
    /**
     * Shared by every getter; it is set only by a successful parse, so a failed parse leaves the
     * earlier object in place.
     */
    public static JSONObject sJSONObject = null;
    private static final String LOGGER_TAG = "FakerAssetsUtil";

    public static String getStrBykey(String key) {
        if (sJSONObject != null && sJSONObject.has(key)) {
            return sJSONObject.optString(key);
        }
        return "";
    }

    /**
     * A missing key gives -1, while a present but non-numeric value gives optInt's 0, so callers
     * can tell the two apart.
     */
    public static int getIntBykey(String key) {
        if (sJSONObject != null && sJSONObject.has(key)) {
            return sJSONObject.optInt(key);
        }
        return -1;
    }

    public static boolean getBoolBykey(String key) {
        if (sJSONObject != null && sJSONObject.has(key)) {
            return sJSONObject.optBoolean(key);
        }
        return false;
    }

    /**
     * A missing key and a stored 0 both give 0.
     */
    public static long getLongBykey(String key) {
        if (sJSONObject != null && sJSONObject.has(key)) {
            return sJSONObject.optLong(key);
        }
        return 0;
    }


    public static boolean initData(Context context) {
        if (context == null) {
            Log.e(LOGGER_TAG, "Context is null.");
            return false;
        }
        sContext = context;
        String appConfig = getAssetString(context, Const.SOURCE_DATA);
        // Whitespace-only text is rejected here, before parseJson is reached.
        if (appConfig != null && appConfig.trim().length() > 0) {
            return parseJson(appConfig);
        }
        Log.e(LOGGER_TAG, "config is null.");
        return false;
    }

    private static String getAssetString(Context context, String fileName) {
        InputStream inputStream = null;
        String result = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read; the bytes are decoded
            // with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean parseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // Newlines are stripped before parsing, so "{\n\"a\":1\n}" becomes "{\"a\":1}"; a
                // newline inside a string value is removed as well.
                json = json.replaceAll("\n", "");
                sJSONObject = new JSONObject(json);
            } catch (JSONException e) {
                Log.e(LOGGER_TAG, "config is parse error");
                return false;
            }
            return true;
        }
        return false;
    }
}
