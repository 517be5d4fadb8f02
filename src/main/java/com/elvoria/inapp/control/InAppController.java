/*
 * Maps each ad kind to its key in the stored in-app strategy JSON. The strategy string is fetched
 * and parsed again on every call, so a strategy saved by a later load is seen at once.
 */
package com.elvoria.inapp.control;

import android.text.TextUtils;

import com.elvoria.inapp.InAppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area id per ad kind, read from the in-app strategy; "" means that kind is not configured.
 */
public class InAppController {

    private static class InnerSingletonHolder {
        private static final InAppController instance = new InAppController();
    }

    public static InAppController getInstance() {
        return InnerSingletonHolder.instance;
    }

    private InAppController() {
    }

    public String getInAppInterAreaId() {
        return getAreaId("inter_area_id");
    }

    public String getInAppRVideoAreaId() {
        return getAreaId("rvideo_area_id");
    }

    public String getInAppBannerAreaId() {
        return getAreaId("banner_area_id");
    }

    public String getInAppSplashAreaId() {
        return getAreaId("splash_area_id");
    }

    public String getInAppNativeAreaId() {
        return getAreaId("native_area_id");
    }

    private String getAreaId(String key) {
        String strategy = InAppContext.getInstance().getInAppStrategy();
        if (TextUtils.isEmpty(strategy)) {
            return "";
        }
        try {
            // optString gives "" for a missing key, so a strategy without this kind gives the same
            // result as an empty strategy or malformed JSON.
            return new JSONObject(strategy).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
