/*
 * Parses a JSON callback configuration into a per-strategy map, a priority, a callback-or-not
 * definition and a third-party platform, and exposes each through a getter. Field defaults stand
 * when the input is empty or does not parse, and the controller builds one instance that the
 * handler then reads.
 */
package com.elvoria.callback.control;

import android.text.TextUtils;

import com.elvoria.callback.JCCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackConfig {
    public static final int CALLBACK = 0;
    public static final int NO_CALLBACK = 1;

    /**
     * Keyed by each entry's "strategy" string; a repeated strategy keeps only the last entry's
     * "aims" value.
     */
    private Map<String, Integer> configs = new HashMap<>();
    private int priority = 100;
    private int definition = CALLBACK; //回传定义：0-回传，1-不回传
    private JCCallback.ThirdParty thirdParty = JCCallback.ThirdParty.UMENG; //三方

    public CallbackConfig(String configJson) {
        // Empty or null input keeps every default: priority 100, definition CALLBACK and UMENG.
        if (TextUtils.isEmpty(configJson)) return;
        try {
            // Once the text parses, priority and definition come from optInt, so an absent key
            // gives 0 instead of the defaults of 100 and CALLBACK.
            JSONObject jsonObject = new JSONObject(configJson);
            //回传策略
            JSONArray configArray = jsonObject.optJSONArray("config");
            if (configArray != null) {
                for (int i = 0; i < configArray.length(); i++) {
                    JSONObject configObject = configArray.optJSONObject(i);
                    configs.put(configObject.optString("strategy"), configObject.optInt("aims"));
                }
            }
            //回传优先级
            priority = jsonObject.optInt("priority");
            //回传定义
            definition = jsonObject.optInt("definition");
            //回传第三方
            int thirdpartyInt = jsonObject.optInt("thirdparty");
            // Codes 1 to 4 pick REYUN, UMENG, PAP or TTOCEAN; any other code leaves UMENG,
            // including an absent key read as 0.
            switch (thirdpartyInt) {
                case 1:
                    thirdParty = JCCallback.ThirdParty.REYUN;
                    break;
                case 2:
                    thirdParty = JCCallback.ThirdParty.UMENG;
                    break;
                case 3:
                    thirdParty = JCCallback.ThirdParty.PAP;
                    break;
                case 4:
                    thirdParty = JCCallback.ThirdParty.TTOCEAN;
                    break;
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //回传策略
    public Map<String, Integer> getCallbackStrategy() {
        return configs;
    }

    //回传优先级
    public int getPriority() {
        return priority;
    }

    //回传第三方
    public JCCallback.ThirdParty getThirdParty() {
        return thirdParty;
    }

    //回传定义：0-回传，1-不回传
    public int getDefinition() {
        return definition;
    }
}
