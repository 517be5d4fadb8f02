/*
 * Requests TopOn native ads sized from a JSON size string. requestNativeAd converts width and
 * height from dp to pixels, rejects non-positive results, builds a JCToponNativeAgent holding the
 * waterfall id, then creates an ATNative whose listener stores the size on the agent and reports
 * the load result. The pixel size is passed to TopOn as local extras before the request starts,
 * and nothing is cached, so each call makes a new request.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelNativeLoadListener;
import com.elvoria.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TopOn adapter
 */

public class JCToponNativeAdapter extends PluginNativeAdapter {
    private PluginNativeAdapter mPluginNativeAdapter;
    private Activity mActivity;

    JCToponNativeAdapter(Activity activity, PluginSDKAdapter initAdapter) {
        init(initAdapter);
        mActivity = activity;
        mPluginNativeAdapter = this;
    }

    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }

    @Override
    public void requestNativeAd(String adid, String size, String extra, final ChannelNativeLoadListener pChannelNativeNotifyListener) {

        // An empty adid with a listener ends here with code 10001.
        if (TextUtils.isEmpty(adid) && pChannelNativeNotifyListener != null) {
            pChannelNativeNotifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10001", "topon native adid is empty.");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(size);
            final int width = CommonUtil.dip2px(mActivity, jsonObject.optInt("width"));
            final int height = CommonUtil.dip2px(mActivity, jsonObject.optInt("height"));

            // A missing, zero or negative width or height ends the request with code 10002, the
            // same code used for JSON errors.
            if (width <= 0 || height <= 0) {
                if (pChannelNativeNotifyListener != null) {
                    pChannelNativeNotifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10002", "topon native size error.");
                }
                return;
            }

            // extra must be JSON; a parse error here or in size is reported as a failure.
            JSONObject extraJson = new JSONObject(extra);
            // optString returns an empty string when waterfall_id is absent.
            String waterfallId = extraJson.optString("waterfall_id");
            final JCToponNativeAgent toponNativeAgent = new JCToponNativeAgent(adid, waterfallId, getSDKAdapter().getAdChannel());

            final ATNative atNative = new ATNative(mActivity, adid, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (pChannelNativeNotifyListener != null) {
                        // The agent's size is filled only when a listener will receive it.
                        toponNativeAgent.setHeight(height);
                        toponNativeAgent.setWidth(width);
                        pChannelNativeNotifyListener.sendChannelRequestSuccess(toponNativeAgent);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    if (pChannelNativeNotifyListener != null) {
                        pChannelNativeNotifyListener.sendChannelRequestFailure(mPluginNativeAdapter, adError.getCode(), adError.getPlatformMSG());
                    }
                }
            });
            // The agent gets the ATNative before makeAdRequest, so it already holds it when the
            // load callback fires.
            toponNativeAgent.setAgent(atNative);
            Map<String, Object> localMap = new HashMap<>();
            // 这里的单位是px， 请传入px为单位的值。
            localMap.put("key_width", width);
            localMap.put("key_height", height);
            // key_width and key_height carry the pixel values computed above, not dp.
            atNative.setLocalExtra(localMap);

            // The result arrives through onNativeAdLoaded or onNativeAdLoadFail above.
            atNative.makeAdRequest();
        } catch (JSONException e) {
            e.printStackTrace();
            // A size or extra parse error is reported as 10002 with the exception text.
            if (pChannelNativeNotifyListener != null) {
                pChannelNativeNotifyListener.sendChannelRequestFailure(mPluginNativeAdapter, "10002", e.getMessage());
            }
        }
    }
}
