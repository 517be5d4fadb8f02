/*
 * Holds one banner ad's state on top of the shared CustomAd fields: the plugin adapter and agent
 * for plain banner, native banner and native display, the container view it renders into, and the
 * view and ad type of the banner shown before it. Callers fill it through setters. The only logic
 * here is copying a previous banner's container and ordering banners by priority, so sorting a
 * list of banners puts lower priority numbers first.
 */
package com.elvoria.framework.bean;

import android.view.ViewGroup;

import com.elvoria.base.api.adapter.PluginBannerAdapter;
import com.elvoria.base.api.adapter.PluginNativeAdapter;
import com.elvoria.base.api.adapter.PluginNativeBannerAdapter;
import com.elvoria.base.api.agent.PluginBannerAgent;
import com.elvoria.base.api.agent.PluginNativeAgent;
import com.elvoria.base.api.agent.PluginNativeBannerAgent;
import com.elvoria.common.constants.ADType;

public class Banner extends CustomAd implements Comparable<Banner> {

    private PluginBannerAdapter pluginBannerAdapter;
    private PluginNativeBannerAdapter pluginNativeBannerAdapter;
    private PluginNativeBannerAgent pluginNativeBannerAgent;
    private PluginNativeAdapter pluginNativeAdapter;
    private PluginNativeAgent pluginNativeAgent;
    private PluginBannerAgent pluginBannerAgent;
    private ViewGroup preBannerViewGroup;
    private ADType preADType;
    /**
     * The view this banner itself renders into; a later banner copies it through
     * setPreBannerViewGroup(Banner).
     */
    private ViewGroup bannerViewGroup;

    public PluginBannerAdapter getPluginBannerAdapter() {
        return pluginBannerAdapter;
    }

    public void setPluginBannerAdapter(
            PluginBannerAdapter pluginBannerAdapter) {
        this.pluginBannerAdapter = pluginBannerAdapter;
    }

    public PluginNativeBannerAdapter getPluginNativeBannerAdapter() {
        return pluginNativeBannerAdapter;
    }

    public void setPluginNativeBannerAdapter(
            PluginNativeBannerAdapter pluginNativeBannerAdapter) {
        this.pluginNativeBannerAdapter = pluginNativeBannerAdapter;
    }

    public PluginNativeBannerAgent getPluginNativeBannerAgent() {
        return pluginNativeBannerAgent;
    }

    public void setPluginNativeBannerAgent(
            PluginNativeBannerAgent pluginNativeBannerAgent) {
        this.pluginNativeBannerAgent = pluginNativeBannerAgent;
    }

    public PluginNativeAdapter getPluginNativeAdapter() {
        return pluginNativeAdapter;
    }

    public void setPluginNativeAdapter(
            PluginNativeAdapter pluginNativeAdapter) {
        this.pluginNativeAdapter = pluginNativeAdapter;
    }


    public PluginNativeAgent getPluginNativeAgent() {
        return pluginNativeAgent;
    }

    public void setPluginNativeAgent(PluginNativeAgent pluginNativeAgent) {
        this.pluginNativeAgent = pluginNativeAgent;
    }

    public PluginBannerAgent getPluginBannerAgent() {
        return pluginBannerAgent;
    }

    public void setPluginBannerAgent(PluginBannerAgent pluginBannerAgent) {
        this.pluginBannerAgent = pluginBannerAgent;
    }

    public ViewGroup getPreBannerViewGroup() {
        return preBannerViewGroup;
    }

    public void setPreBannerViewGroup(ViewGroup preBannerViewGroup) {
        this.preBannerViewGroup = preBannerViewGroup;
    }

    /**
     * Copies the other banner's current bannerViewGroup, not its preBannerViewGroup. A null banner
     * leaves the stored view unchanged rather than clearing it, while a banner whose container is
     * null does clear it.
     */
    public void setPreBannerViewGroup(Banner mBanner) {
        if (mBanner != null)
            this.preBannerViewGroup = mBanner.getBannerViewGroup();
    }

    public ADType getPreADType() {
        return preADType;
    }

    public void setPreADType(ADType preADType) {
        this.preADType = preADType;
    }


    public ViewGroup getBannerViewGroup() {
        return bannerViewGroup;
    }

    public void setBannerViewGroup(ViewGroup bannerViewGroup) {
        this.bannerViewGroup = bannerViewGroup;
    }

    /**
     * Orders by ascending priority, e.g. priorities 1 and 3 compare as negative, so 1 sorts first.
     * Both banners need a non-null priority, since a null on either side makes Integer.compareTo
     * throw NullPointerException.
     */
    @Override
    public int compareTo(Banner o) {
        return this.getPriority().compareTo(o.getPriority());
    }
}
