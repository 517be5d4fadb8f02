/*
 * Holds one splash config entry together with the channel adapter that shows it. Entries sort by
 * ascending priority; compareTo calls getPriority() on this entry, so a null priority there throws
 * NullPointerException.
 */
package com.elvoria.framework.bean;

import com.elvoria.base.api.adapter.PluginSplashAdapter;

/**
 * Splash ad bean
 * 开屏广告的bean类
 */
public class Splash extends CustomAd implements Comparable<Splash> {

    /**
     * Plugin adapter
     * 开屏广告的具体适配类
     */
    private PluginSplashAdapter pluginSplashAdapter;

    public PluginSplashAdapter getPluginSplashAdapter() {
        return pluginSplashAdapter;
    }

    /**
     * PluginSplashAdapterManager sets this just before asking the channel to show the entry.
     */
    public void setPluginSplashAdapter(PluginSplashAdapter pluginSplashAdapter) {
        this.pluginSplashAdapter = pluginSplashAdapter;
    }

    @Override
    public int compareTo(Splash o) {
        return this.getPriority().compareTo(o.getPriority());
    }
}
