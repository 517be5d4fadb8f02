/*
 * Base for interstitial adapters, which keep the SDK adapter passed to init and implement isWork
 * and requestInterAd.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelInterLoadAdListener;

public abstract class PluginInterAdapter {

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


    public abstract void requestInterAd(String adid, String waterfallId, String adSourceUnitId, ChannelInterLoadAdListener channelInterLoadAdListener);
}
