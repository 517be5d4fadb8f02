package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginSplashAdapter;

/**
 * Events of a splash shown by a channel splash adapter.
 */
public interface ChannelSplashEventListener {

    /**
     * Splash events carry the adapter itself where the other formats pass an agent.
     */
    void sendChannelShowSuccess(PluginSplashAdapter adapter);

    void sendChannelShowFailure(PluginSplashAdapter adapter, String errorCode, String errorMessage);

    void sendChannelClick(PluginSplashAdapter adapter);

    void sendChannelClose(PluginSplashAdapter adapter);
}
