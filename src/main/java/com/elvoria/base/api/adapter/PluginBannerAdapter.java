/*
 * Base for banner adapters: init stores the SDK adapter, getSDKAdapter returns it, and subclasses
 * report isWork and load banners.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelBannerLoadListener;

public abstract class PluginBannerAdapter {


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

    public abstract void requestBannerAd(final String adid,
                                         final String adSourceUnitId,
                                         final String waterfallId,
                                         final ChannelBannerLoadListener adLoadListener);
}
