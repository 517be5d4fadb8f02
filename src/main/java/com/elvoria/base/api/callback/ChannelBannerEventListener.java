/*
 * Callbacks a banner adapter raises about a banner once it is on screen. Each callback names the
 * agent that wraps that banner.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginBannerAgent;

/**
 * Events of a shown banner.
 */
public interface ChannelBannerEventListener {

    void sendChannelClick(PluginBannerAgent agent);

    void sendChannelClose(PluginBannerAgent agent);

    void sendChannelRefreshed(PluginBannerAgent agent);

    /**
     * Both failure callbacks pass an error code and a message as strings, alongside the agent.
     */
    void sendChannelRefreshFailure(PluginBannerAgent agent, String errorCode, String errorMessage);

    void sendChannelShowBannerSuccess(PluginBannerAgent agent);

    void sendChannelShowBannerFailure(PluginBannerAgent agent, String errorCode, String errorMessage);
}
