/*
 * Starts every SDK adapter in sdkAdapterMap with its channel's init parameters from ADConfig and
 * tells ADSubject once enough adapters have reported back. sdkAdapterMap must be filled before
 * initAllSDK runs. The static counter initialized is raised by both the success and the failure
 * callbacks, so the completion notice is sent whether channels succeed or fail.
 */
package com.elvoria.framework.core.plugin;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelSDKNotifyInterface;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.framework.ADContext;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.subject.ADSubject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载第三方广告平台SDK适配器管理
 */

public class PluginAdapterManager {

    /**
     * 广告平台对应的SDK适配
     */
    public static Map<JCChannel, PluginSDKAdapter> sdkAdapterMap = new ConcurrentHashMap<JCChannel, PluginSDKAdapter>();

    /**
     * Number of adapters that have reported an init result, success or failure; it is static and
     * nothing here resets it, so it keeps growing across calls to initAllSDK.
     */
    private static int initialized = 0;

    public static void initAllSDK() {
        // An empty map means no channel was configured: nothing is started and no completion
        // notice is ever sent.
        if (sdkAdapterMap.size() == 0) {
            CommonLogUtil.e("JCExtLog", "JCSDK广告平台加载失败，未加载到后台配置的广告平台");
            return;
        }
        for (final JCChannel channel : sdkAdapterMap.keySet()) {
            PluginSDKAdapter sdkAdapter = sdkAdapterMap.get(channel);
            // A null adapter or a missing config returns from the whole method, so channels later
            // in the iteration are not started.
            if (null == sdkAdapter) {
                CommonLogUtil.e("JCExtLog",
                        "Return channel[" + channel.getChannelName() + "] adapter is null");
                return;
            }
            ADConfig adConfig = ADContext.getInstance().getAdConfig();
            if (null == adConfig) {
                return;
            }
            String adChannelInitParams = adConfig.getADChannelInitParams(channel);
            sdkAdapter.startInitAdChannelSDK(adChannelInitParams, new ChannelSDKNotifyInterface() {
                @Override
                public void sendChannelSDKInitSuccessCallback(PluginSDKAdapter sdkAdapter) {
                    CommonLogUtil.d("JCExtLog",
                            "广告平台[" + channel.getChannelName() + "]" + "初始化" + "成功");
                    initialized++;
                    notifyInitSuccess(initialized);
                }

                @Override
                public void sendChannelSDKInitFailureCallback(String errorCode, String errorMessage) {
                    CommonLogUtil.e("JCExtLog",
                            "广告平台[" + channel.getChannelName() + "]" + "初始化" + "失败");
                    // A failure is counted like a success, so one failing channel cannot hold back
                    // the completion notice.
                    initialized++;
                    notifyInitSuccess(initialized);
                }
            });
        }
    }

    private static void notifyInitSuccess(int num) {
        // Compares against the current map size: with 3 adapters, the third callback brings num to
        // 3 and fires the notice, and any later callback with num above 3 fires it again.
        if (num >= sdkAdapterMap.size()) {
            ADSubject.getInstance().notifyInitSuccess();
        }
    }
}
