package com.elvoria.base.api.adapter;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelSDKNotifyInterface;

/**
 * Starts one channel's ad SDK. The ad-type adapters of the channel share one instance, through
 * which they report their channel.
 */
public abstract class PluginSDKAdapter {

    /**
     * Abstract with no shown default, so each channel adapter must state for itself whether it
     * works.
     */
    public abstract boolean isWork();

    /**
     * The ad-type adapters of one channel report this value through the instance they share.
     */
    public abstract JCChannel getAdChannel();

    public abstract String getAdChannelVersion();

    /**
     * @param configJson the channel's "init" entry of the ad config, as a JSON string
     */
    public abstract void startInitAdChannelSDK(String configJson, ChannelSDKNotifyInterface channelSDKNotifyInterface);

    public abstract void adChannelExitGame();
}
