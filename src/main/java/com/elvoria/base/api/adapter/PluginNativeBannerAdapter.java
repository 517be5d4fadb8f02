/*
 * Base for native banner adapters, which keep the SDK adapter from init and implement isWork and
 * requestNativeBanner.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelNativeBannerLoadListener;

public abstract class PluginNativeBannerAdapter {

    private PluginSDKAdapter mChannelPluginSDKAdapter;

    /**
     * Returns null until init has been called.
     */
    public PluginSDKAdapter getSDKAdapter() {
        return mChannelPluginSDKAdapter;
    }

    public void init(PluginSDKAdapter channelPluginSDKAdapter) {
        this.mChannelPluginSDKAdapter = channelPluginSDKAdapter;
    }

    public abstract boolean isWork();

    public abstract void requestNativeBanner(final String adid,
                                             final String adSourceUnitId,
                                             final ChannelNativeBannerLoadListener bannerLoadListener);
}
