/*
 * Callbacks about a native banner once shown: click, show and close, plus the result of each
 * automatic refresh. Each callback names the agent of that banner.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginNativeBannerAgent;

/**
 * Events of a shown native banner.
 */
public interface ChannelNativeBannerEventListener {

    void onNativeBannerClicked(PluginNativeBannerAgent agent);

    void onNativeBannerShow(PluginNativeBannerAgent agent);

    void onNativeBannerClose(PluginNativeBannerAgent agent);

    void onNativeBannerAutoRefreshed(PluginNativeBannerAgent agent);

    /**
     * A failed automatic refresh also carries an error code and message.
     */
    void onNativeBannerAutoRefreshFail(PluginNativeBannerAgent agent, String errorCode, String errorMessage);
}
