/*
 * Reports how a native ad request ended: success gives an agent for the loaded ad, and failure
 * gives the requesting adapter with an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * Result of a native ad request.
 */
public interface ChannelNativeLoadListener {

    void sendChannelRequestSuccess(PluginNativeAgent agent);

    void sendChannelRequestFailure(PluginNativeAdapter adapter, String errorCode, String errorMessage);
}
