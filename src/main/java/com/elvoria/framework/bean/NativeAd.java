/*
 * Native ad bean that pairs a native plugin adapter and agent with the shared CustomAd fields and
 * orders instances by priority.
 */
package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.agent.PluginNativeAgent;

/**
 * Native ad bean
 * 信息流广告的bean类
 */
public class NativeAd extends CustomAd implements Comparable<NativeAd> {

    /**
     * Plugin adapter interface
     * 信息流广告的具体适配类
     */
    private PluginNativeAdapter pluginNativeAdapter;


    /**
     *  Plugin agent interface
     *  信息流广告的代理类
     */
    private PluginNativeAgent pluginNativeAgent;

    public PluginNativeAdapter getPluginNativeAdapter() {
        return pluginNativeAdapter;
    }

    public void setPluginNativeAdapter(PluginNativeAdapter pluginNativeAdapter) {
        this.pluginNativeAdapter = pluginNativeAdapter;
    }

    public PluginNativeAgent getPluginNativeAgent() {
        return pluginNativeAgent;
    }

    public void setPluginNativeAgent(PluginNativeAgent pluginNativeAgent) {
        this.pluginNativeAgent = pluginNativeAgent;
    }


    /**
     * Ascending by priority, so an ad with priority 2 sorts before one with 5; a null priority on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(NativeAd o) {
        return this.getPriority().compareTo(o.getPriority());
    }
}
