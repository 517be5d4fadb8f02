/*
 * Base for native ad adapters, which keep the SDK adapter from init and an ad id field for
 * subclasses, and implement isWork and requestNativeAd.
 */
package com.elvoria.base.api.adapter;

import com.elvoria.base.api.callback.ChannelNativeLoadListener;

public abstract class PluginNativeAdapter {

    protected String mAdid;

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


    /**
     * The parameter order here is waterfallId, adSourceUnitId, adid, unlike the other adapters.
     */
    public abstract void requestNativeAd(final String waterfallId,
                                         final String adSourceUnitId,
                                         final String adid,
                                         final ChannelNativeLoadListener channelNativeLoadListener);
}
