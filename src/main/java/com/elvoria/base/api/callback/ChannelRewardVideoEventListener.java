/*
 * Callbacks about a reward video once shown: show result, play end, reward, click and close. Each
 * callback names the agent, and reward and close also carry a boolean flag.
 */
package com.elvoria.base.api.callback;

import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * Events of a shown reward video.
 */
public interface ChannelRewardVideoEventListener {

    void sendChannelShowSuccess(PluginRewardVideoAgent agent);

    void sendChannelShowFailure(PluginRewardVideoAgent agent, String errorCode, String errorMessage);

    void sendChannelShowEnd(PluginRewardVideoAgent agent);

    void sendChannelRewarded(PluginRewardVideoAgent agent, boolean isComplete);

    void sendChannelClosed(PluginRewardVideoAgent agent, boolean isError);

    void sendChannelClick(PluginRewardVideoAgent agent);
}
