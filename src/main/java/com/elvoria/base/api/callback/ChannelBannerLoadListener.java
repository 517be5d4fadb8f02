/*
 * Reports how a banner request ended: success hands back an agent for the loaded banner, while
 * failure passes the requesting adapter with an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;

/**
 * Result of a banner request.
 */
public interface ChannelBannerLoadListener {

    void sendChannelRequestBannerSuccess(PluginBannerAgent agent);

    void sendChannelRequestBannerFailure(PluginBannerAdapter adapter, String errorCode, String errorMessage);
}
