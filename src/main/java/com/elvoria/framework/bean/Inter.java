/*
 * Interstitial ad bean that adds the interstitial plugin adapter and agent and a pool size to the
 * shared CustomAd fields; it is a plain holder filled through setters.
 */
package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;

public class Inter extends CustomAd {

    /**
     * Plugin adapter interface
     */
    private PluginInterAdapter pluginInterAdapter;

    /**
     * Plugin agent interface
     */
    private PluginInterAgent pluginInterAgent;

    /**
     * Inter pool size config
     * Default 1
     */
    private int poolSize = 1;

    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Stored as given with no range check, so zero or negative values are kept.
     */
    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public PluginInterAdapter getPluginInterAdapter() {
        return pluginInterAdapter;
    }

    public void setPluginInterAdapter(PluginInterAdapter pluginInterAdapter) {
        this.pluginInterAdapter = pluginInterAdapter;
    }

    public PluginInterAgent getPluginInterAgent() {
        return pluginInterAgent;
    }

    public void setPluginInterAgent(PluginInterAgent pluginInterAgent) {
        this.pluginInterAgent = pluginInterAgent;
    }

}
