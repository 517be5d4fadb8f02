/*
 * Initialises the TopOn SDK from a JSON config and sets the shared JCToponAdHelper.isWork flag
 * that the format adapters report. startInitAdChannelSDK reads appid and appkey, fails with code
 * -1 when either is empty or the JSON is invalid, and otherwise calls ATSDK.init, sets the flag
 * and reports success before enabling network debug logging.
 */
package com.elvoria.platform.topon;

import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelSDKNotifyInterface;
import com.elvoria.common.framework.SDKContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopOn SDK Init Adapter
 */
public class JCToponInitAdapter extends PluginSDKAdapter {

    @Override
    public boolean isWork() {
        // This adapter itself reports false; the format adapters read JCToponAdHelper.isWork
        // instead.
        return false;
    }

    @Override
    public JCChannel getAdChannel() {
        return JCChannel.CHANNEL_TOPON;
    }

    @Override
    public String getAdChannelVersion() {
        return ATSDK.getSDKVersionName();
    }

    @Override
    public void startInitAdChannelSDK(String configJson, ChannelSDKNotifyInterface channelSDKNotifyInterface) {
        try {
            SDKContext.getInstance().getTaskTopActivity();
            JSONObject jsonObject = new JSONObject(configJson);
            String appId = jsonObject.optString("appid");
            String appKey = jsonObject.optString("appkey");
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                //标注聚创sdk的接入失效
                JCToponAdHelper.isWork = false;
                channelSDKNotifyInterface.sendChannelSDKInitFailureCallback("-1", "appid or appkey is null");
                return;
            }
            // Initialised with the context from SDKContext, not an activity passed in.
            ATSDK.init(SDKContext.getInstance().getContext(), appId, appKey);
            //标注聚创sdk的接入生效
            JCToponAdHelper.isWork = true;
            // Success is reported before setNetworkLogDebug and setChannel run, so those settings
            // apply only after the callback returns.
            channelSDKNotifyInterface.sendChannelSDKInitSuccessCallback(this);

            ATSDK.setNetworkLogDebug(true);
            ATSDK.setChannel("");
        } catch (JSONException e) {
            e.printStackTrace();
            channelSDKNotifyInterface.sendChannelSDKInitFailureCallback("-1", e.getMessage());
        }
    }

    @Override
    public void adChannelExitGame() {
    }

}
