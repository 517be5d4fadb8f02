/*
 * Callbacks about a rendered native ad: show result, video start and end, click, reward and close.
 * Each callback names the agent of that ad, and show failure adds an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * Events of a rendered native ad.
 */
public interface ChannelNativeEventListener {

    void sendChannelShowSuccess(PluginNativeAgent agent);

    void sendChannelShowFailure(PluginNativeAgent agent, String errorCode, String errorMessage);

    void sendChannelClosed(PluginNativeAgent agent, boolean clicked);

    void sendChannelVideoStart(PluginNativeAgent agent);

    void sendChannelVideoEnd(PluginNativeAgent agent);

    void sendChannelClicked(PluginNativeAgent agent);

    void sendChannelReward(PluginNativeAgent agent);
}
