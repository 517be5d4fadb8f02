/*
 * Static accessors for user fields kept in the "jcext_us" shared preferences file, each under its
 * own key and read through the SDK-wide context. Getters return an empty string for an unset key,
 * except for the plan id, which has its own default.
 */
package com.elvoria.user.control;

import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.SharedPreferencesUtil;

public class UserController {

    public static void saveUserId(String id) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_us", "JC_SPU_USER_ID",
                id);
    }

    /**
     * Returns an empty string until saveUserId has stored an id.
     */
    public static String getUserId() {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us", "JC_SPU_USER_ID"
                , "");
    }

    public static void saveReyunUserId(String id) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_us", "JC_SPU_REYUN_USER_ID",
                id);
    }

    /**
     * UserContext polls this getter until it is non-empty before it sends attribution.
     */
    public static String getReyunUserId() {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_REYUN_USER_ID"
                , "");
    }

    public static void saveUserPlanId(String planId) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_us", "JC_SPU_PLAN_ID",
                planId);
    }

    /**
     * Falls back to "normal" both when the key is unset and when an empty or null value was
     * stored, so callers never see an empty plan id.
     */
    public static String getUserPlanId() {
        String id = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_PLAN_ID"
                , "normal");
        if (TextUtils.isEmpty(id)) {
            id = "normal";
        }
        return id;
    }

    /**
     * Stores the advertiser id.
     */
    public static void saveAdvertiserId(String advertiserId) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_ADVERTISER_ID",
                advertiserId);
    }

    /**
     * Returns an empty string when unset; UserContext stores only non-empty values here.
     */
    public static String getAdvertiserId() {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_ADVERTISER_ID"
                , "");
    }

    /**
     * Stores the advertiser name.
     */
    public static void saveAdvertiserName(String advertiserName) {
        SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_ADVERTISER_NAME",
                advertiserName);
    }

    public static String getAdvertiserName() {
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_us",
                "JC_SPU_ADVERTISER_NAME"
                , "");
    }
}
