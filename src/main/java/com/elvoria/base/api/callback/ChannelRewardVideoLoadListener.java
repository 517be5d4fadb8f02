/*
 * Reports how a reward video request ended: success yields an agent for the loaded video, and
 * failure yields the requesting adapter with an error code and message.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * Result of a reward video request.
 */
public interface ChannelRewardVideoLoadListener {

    void sendChannelRequestSuccess(PluginRewardVideoAgent agent);

    void sendChannelRequestFailure(PluginRewardVideoAdapter adapter, String errorCode, String errorMessage);
}
