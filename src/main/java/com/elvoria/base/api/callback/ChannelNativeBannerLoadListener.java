/*
 * Reports how a native banner request ended: success yields an agent for the loaded banner, and
 * failure names only the requesting adapter with an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;

/**
 * Result of a native banner request.
 */
public interface ChannelNativeBannerLoadListener {

    void sendChannelRequestNativeBannerSuccess(PluginNativeBannerAgent agent);

    void sendChannelRequestNativeBannerFailure(PluginNativeBannerAdapter adapter, String errorCode, String errorMessage);
}
