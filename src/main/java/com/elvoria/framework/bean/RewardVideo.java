package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;

/**
 * Reward video ad bean. It carries the plugin adapter and agent for reward videos along with the
 * reward video pool size.
 */
public class RewardVideo extends CustomAd {

    /**
     * Plugin adapter interface
     */
    private PluginRewardVideoAdapter pluginRewardVideoAdapter;

    /**
     * Plugin agent interface
     */
    private PluginRewardVideoAgent pluginRewardVideoAgent;

    /**
     * RewardVideo pool size config
     * Default 1
     */
    private int poolSize = 1;

    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Stored as given. A value below 1 is not corrected here.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    /**
     * Both plugin fields start null and stay null until their setters run, so callers must check
     * before use.
     */
    public PluginRewardVideoAdapter getPluginRewardVideoAdapter() {
        return pluginRewardVideoAdapter;
    }

    public void setPluginRewardVideoAdapter(PluginRewardVideoAdapter pluginRewardVideoAdapter) {
        this.pluginRewardVideoAdapter = pluginRewardVideoAdapter;
    }

    public PluginRewardVideoAgent getPluginRewardVideoAgent() {
        return pluginRewardVideoAgent;
    }

    public void setPluginRewardVideoAgent(PluginRewardVideoAgent pluginRewardVideoAgent) {
        this.pluginRewardVideoAgent = pluginRewardVideoAgent;
    }

}
