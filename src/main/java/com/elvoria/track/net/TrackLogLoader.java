/*
 * Builds the request parameters that upload a batch of tracking log entries through the
 * LogHttpLoader base. Callers pass the entries with setLogParams and optional extra fields with
 * setExtParams before the request runs. reqParamEx then merges the user id, an account id, the
 * serialized entries as "message" and every extra entry into one map.
 */
package com.elvoria.track.net;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.net.LogHttpLoader;
import com.elvoria.router.JCRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackLogLoader extends LogHttpLoader {

    private JSONArray mLogParamsJSONArray;
    private Map<String, Object> mExtParams;

    public TrackLogLoader(Context context, String appid, String channel, String subChannel, String advertiserId, String advertiserName) {
        super(context, appid, channel, subChannel, advertiserId, advertiserName);
    }

    @Override
    protected JSONObject getBaseInfoObject() {
        return null;
    }

    @Override
    protected Map<String, Object> reqParamEx() {
        try {
            Map<String, Object> param = new HashMap<>();
            String user_id = JCRouter.getInstance().getUserService().getUserId();
            if (TextUtils.isEmpty(user_id)) {
                param.put("user_id", "");
            } else {
                param.put("user_id", user_id);
            }
            String accountId = "";
            if (TextUtils.isEmpty(accountId)) {
                param.put("account_id", "");
            } else {
                param.put("account_id", "");
            }
            // If no log array was set, toString throws here and the catch below makes the whole
            // result null.
            param.put("message", mLogParamsJSONArray.toString());

            // Extras are written after the fixed keys, so an extra named user_id or message
            // replaces it, and null values become empty strings.
            if (mExtParams != null) {
                Set<String> saveKeys = mExtParams.keySet();
                for (String key : saveKeys) {
                    Object data = mExtParams.get(key);
                    if (data == null) {
                        data = "";
                    }
                    param.put(key, data);
                }
            }
            return param;
        } catch (Exception e) {
            return null;
        }
    }

    public void setExtParams(Map<String, Object> extParams) {
        mExtParams = extParams;
    }

    public void setLogParams(JSONArray jsonArray) {
        mLogParamsJSONArray = jsonArray;
    }
}
