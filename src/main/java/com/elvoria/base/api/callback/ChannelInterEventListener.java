/*
 * Callbacks raised while an interstitial is shown, covering show success or failure, video
 * playback success, failure and end, click, and close. Each callback names the agent of that ad.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginInterAgent;

/**
 * Events of a shown interstitial.
 */
public interface ChannelInterEventListener {

    void sendChannelShowSuccess(PluginInterAgent agent);

    void sendChannelShowFailure(PluginInterAgent agent, String errorCode, String errorMessage);

    void sendChannelShowInterVideoSuccess(PluginInterAgent agent);

    void sendChannelShowInterVideoFailure(PluginInterAgent agent, String errorCode, String errorMessage);

    void sendChannelShowInterEnd(PluginInterAgent agent);

    /**
     * The boolean tells listeners whether the user triggered the close.
     */
    void sendChannelClosed(PluginInterAgent agent, boolean triggeredByUser);

    void sendChannelClick(PluginInterAgent agent);
}
