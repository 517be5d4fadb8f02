/*
 * Lazily created singleton that starts a channel's third-party ad SDK and hands out plugin adapter
 * managers for each ad kind, keyed by area ID. Every create call builds a new manager and keeps no
 * reference to it, so sharing a manager is up to the caller; the native manager also receives its
 * listener at creation.
 */
package com.elvoria.framework.factory;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.common.utils.ReflectUtil;
import com.elvoria.framework.core.plugin.AbstractBannerPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractNativePluginAdapter;
import com.elvoria.framework.core.plugin.AbstractPluginAdapter;
import com.elvoria.framework.core.plugin.AbstractSplashPluginAdapter;
import com.elvoria.framework.core.plugin.PluginBannerAdapterManager;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.core.plugin.PluginNativeAdapterManager;
import com.elvoria.framework.core.plugin.PluginRewardVideoAdapterManager;
import com.elvoria.framework.core.plugin.PluginSplashAdapterManager;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

/**
 * 广告插件适配器创建工厂
 */
public class PluginAdapterFactory {

    private static class InnerSingleInstance {
        private static final PluginAdapterFactory INSTANCE = new PluginAdapterFactory();
    }

    /**
     * The nested holder class is initialized on the first call, and JVM class initialization makes
     * that a single instance across threads without locking.
     */
    public static PluginAdapterFactory getInstance() {
        return InnerSingleInstance.INSTANCE;
    }

    /**
     * 初始化第三方广告平台的sdk
     */
    public void initSDK(Activity mActivity, JCChannel channel) {
        // Reflectively calls a method named initSDK on the channel's adapter class and passes the
        // activity; the channel's adapter name is read first, so the channel must be non-null.
        ReflectUtil.invokeInitMethod(channel.getAdapterName(), "initSDK", mActivity);
    }


    /**
     * 创建插屏广告适配器
     */
    public AbstractPluginAdapter<JCInterstitialListener> createPluginInterAdapterManager(String areaId) {
        return new PluginInterAdapterManager(areaId);
    }


    /**
     * 创建激励视频广告适配器
     */
    public AbstractPluginAdapter<JCRewardVideoListener> createPluginRewardVideoAdapterManager(String areaId) {
        return new PluginRewardVideoAdapterManager(areaId);
    }

    /**
     * 创建横幅广告适配器
     */
    public AbstractBannerPluginAdapter createPluginBannerAdapterManager(String areaId) {
        return new PluginBannerAdapterManager(areaId);
    }

    /**
     * 创建开屏广告适配器
     */
    public AbstractSplashPluginAdapter createPluginSplashAdapterManager(String areaId) {
        return new PluginSplashAdapterManager(areaId);
    }

    /**
     * 创建原生广告适配器
     */
    public AbstractNativePluginAdapter createPluginNativeAdapterManager(String areaId, JCNativeListener listener) {
        return new PluginNativeAdapterManager(areaId, listener);
    }
}
