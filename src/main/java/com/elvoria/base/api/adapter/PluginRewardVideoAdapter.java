/*
 * Base for rewarded video adapters, which keep the SDK adapter from init and implement isWork and
 * requestVideo.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;

public abstract class PluginRewardVideoAdapter {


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

    public abstract void requestVideo(String adid, String waterfallId, String adSourceUnitId, ChannelRewardVideoLoadListener channelRewardVideoLoadListener);
}
