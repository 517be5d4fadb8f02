/*
 * Registers ad adapter objects per ad channel into static maps owned by the plugin manager
 * classes, and starts per-channel SDK setup from a loaded config. A caller fills a Builder for one
 * channel with any of seven adapter kinds and calls builder(), which passes it to setBuilder.
 * setBuilder copies each adapter that was set into its manager's map under that channel and leaves
 * the other kinds alone. buildSDKAdapter is a separate step, called from ADContext once a config
 * exists, that asks the adapter factory to set up every channel named in the config.
 */
package com.elvoria.framework;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.adapter.PluginSplashAdapter;
import com.elvoria.framework.control.ADConfig;
import com.elvoria.framework.core.plugin.PluginAdapterManager;
import com.elvoria.framework.core.plugin.PluginBannerAdapterManager;
import com.elvoria.framework.core.plugin.PluginInterAdapterManager;
import com.elvoria.framework.core.plugin.PluginNativeAdapterManager;
import com.elvoria.framework.core.plugin.PluginRewardVideoAdapterManager;
import com.elvoria.framework.core.plugin.PluginSplashAdapterManager;
import com.elvoria.framework.factory.PluginAdapterFactory;

public class ADBuilder {

    /**
     * Copies each non-null adapter into its manager map keyed by the builder's channel. Kinds left
     * null are skipped, so an entry registered earlier for the same channel survives. A kind that
     * is set again replaces the older entry for that channel.
     */
    private static void setBuilder(Builder builder) {
        if (builder.mPluginSDKAdapter != null) {
            PluginAdapterManager.sdkAdapterMap.put(builder.mJCChannel, builder.mPluginSDKAdapter);
        }
        if (builder.mPluginBannerAdapter != null) {
            PluginBannerAdapterManager.bannerAdapterMap.put(builder.mJCChannel, builder.mPluginBannerAdapter);
        }
        if (builder.mPluginNativeBannerAdapter != null) {
            PluginBannerAdapterManager.nativeBannerAdapterMap.put(builder.mJCChannel, builder.mPluginNativeBannerAdapter);
        }
        if (builder.mPluginInterAdapter != null) {
            PluginInterAdapterManager.interAdapterMap.put(builder.mJCChannel, builder.mPluginInterAdapter);
        }
        if (builder.mPluginRewardVideoAdapter != null) {
            PluginRewardVideoAdapterManager.videoAdapterMap.put(builder.mJCChannel, builder.mPluginRewardVideoAdapter);
        }
        if (builder.mPluginSplashAdapter != null) {
            // The splash and native managers expose their maps through a Kotlin companion getter
            // rather than a static field, so the put goes through Companion.
            PluginSplashAdapterManager.Companion.getSplashAdapterMap().
                    put(builder.mJCChannel, builder.mPluginSplashAdapter);
        }
        if (builder.mPluginNativeAdapter != null) {
            PluginNativeAdapterManager.Companion.getNativeAdapterMap().
                    put(builder.mJCChannel, builder.mPluginNativeAdapter);
        }
    }

    /**
     * Walks only the channel keys of the config's channel map and calls the factory once per
     * channel. The activity is passed through unchanged, so a channel that appears in the config
     * but has no registered adapters still reaches the factory.
     */
    static void buildSDKAdapter(Activity activity, ADConfig jcadConfig) {
        for (JCChannel channel : jcadConfig.getAllAdChannelMap().keySet()) {
            PluginAdapterFactory.getInstance().initSDK(activity, channel);
        }
    }

    /**
     * Collects the adapters for one channel before they are registered. Nothing is published to
     * the managers until builder() is called.
     */
    public final static class Builder {

        /**
         * Key used for every map entry this builder writes.
         */
        JCChannel mJCChannel;

        //初始化
        PluginSDKAdapter mPluginSDKAdapter;

        //banner
        PluginBannerAdapter mPluginBannerAdapter;

        //native_banner
        PluginNativeBannerAdapter mPluginNativeBannerAdapter;

        //interstitial
        PluginInterAdapter mPluginInterAdapter;

        //video
        PluginRewardVideoAdapter mPluginRewardVideoAdapter;

        //splash
        PluginSplashAdapter mPluginSplashAdapter;

        //native
        PluginNativeAdapter mPluginNativeAdapter;

        public Builder(JCChannel channel) {
            this.mJCChannel = channel;
        }

        /**
         * Each add method ignores null, so passing null never clears an adapter set earlier on the
         * same builder. The last non-null value wins, and the method returns this so calls can be
         * chained.
         */
        public Builder addPluginSDKAdapter(PluginSDKAdapter pluginSDKAdapter) {
            if (pluginSDKAdapter != null) {
                this.mPluginSDKAdapter = pluginSDKAdapter;
            }
            return this;
        }

        public Builder addPluginBannerAdapter(PluginBannerAdapter pluginBannerAdapter) {
            if (pluginBannerAdapter != null) {
                this.mPluginBannerAdapter = pluginBannerAdapter;
            }
            return this;
        }

        public Builder addPluginNativeBannerAdapter(PluginNativeBannerAdapter pluginNativeBannerAdapter) {
            if (pluginNativeBannerAdapter != null) {
                this.mPluginNativeBannerAdapter = pluginNativeBannerAdapter;
            }
            return this;
        }

        public Builder addPluginInterAdapter(PluginInterAdapter pluginInterAdapter) {
            if (pluginInterAdapter != null) {
                this.mPluginInterAdapter = pluginInterAdapter;
            }
            return this;
        }

        public Builder addPluginRewardVideoAdapter(PluginRewardVideoAdapter pluginRewardVideoAdapter) {
            if (pluginRewardVideoAdapter != null) {
                this.mPluginRewardVideoAdapter = pluginRewardVideoAdapter;
            }
            return this;
        }

        public Builder addPluginSplashAdapter(PluginSplashAdapter pluginSplashAdapter) {
            if (pluginSplashAdapter != null) {
                this.mPluginSplashAdapter = pluginSplashAdapter;
            }
            return this;
        }

        public Builder addPluginNativeAdapter(PluginNativeAdapter pluginNativeAdapter) {
            if (pluginNativeAdapter != null) {
                this.mPluginNativeAdapter = pluginNativeAdapter;
            }
            return this;
        }

        /**
         * Publishes the current fields through setBuilder. Calling it again re-puts the same
         * adapters under the same channel.
         */
        public void builder() {
            setBuilder(this);
        }
    }
}
