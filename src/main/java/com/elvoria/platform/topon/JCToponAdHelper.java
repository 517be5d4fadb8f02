/*
 * Wires the TopOn channel into the ad framework. initSDK creates one init adapter and hands it to
 * each of six format adapters, then registers all seven with an ADBuilder for CHANNEL_TOPON. The
 * static isWork flag is written by the init adapter and read by the format adapters' isWork.
 */
package com.elvoria.platform.topon;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.framework.ADBuilder;

/**
 * TopOn AD 初始化入口类
 */
public class JCToponAdHelper {
    /**
     * Log tag used by the banner and interstitial adapters in this package.
     */
    static final String LOGGER = "JCToponAdHelper";
    /**
     * False until startInitAdChannelSDK finds a non-empty appid and appkey and calls ATSDK.init;
     * an empty value sets it back to false.
     */
    public static boolean isWork = false;

    /**
     * 绑定适配器到插件关系
     */
    public static void initSDK(Activity activity) {
        // 绑定TopOn广告适配器和插件关系
        JCToponInitAdapter toponInitAdapter = new JCToponInitAdapter();

        JCToponInterAdapter interAdapter = new JCToponInterAdapter(activity, toponInitAdapter);

        JCToponRewardVideoAdapter videoAdapter = new JCToponRewardVideoAdapter(activity, toponInitAdapter);

        JCToponBannerAdapter bannerAdapter = new JCToponBannerAdapter(activity, toponInitAdapter);

        JCToponNativeAdapter nativeAdapter = new JCToponNativeAdapter(activity, toponInitAdapter);

        JCToponSplashAdapterWrapper splashAdapter = new JCToponSplashAdapterWrapper(activity, toponInitAdapter);

        JCToponNativeBannerAdapter nativeBannerAdapter = new JCToponNativeBannerAdapter(activity, toponInitAdapter);

        // The same init adapter instance passed to every format adapter is registered here as the
        // plugin SDK adapter, so each format adapter's getSDKAdapter sees it.
        new ADBuilder.Builder(JCChannel.CHANNEL_TOPON)
                .addPluginSDKAdapter(toponInitAdapter)
                .addPluginInterAdapter(interAdapter)
                .addPluginSplashAdapter(splashAdapter)
                .addPluginRewardVideoAdapter(videoAdapter)
                .addPluginBannerAdapter(bannerAdapter)
                .addPluginNativeAdapter(nativeAdapter)
                .addPluginNativeBannerAdapter(nativeBannerAdapter)
                .builder();


    }
}
