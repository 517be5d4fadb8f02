/*
 * Abstract base for banner ad adapters. It wraps an adapter object of type T, passed once to the
 * constructor. It stores the placement metadata (channel, ad id, waterfall id, ad source, source
 * unit id) and one event listener through plain setters and getters. Subclasses supply showing,
 * readiness, visibility toggling, destruction and the banner View.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;
import android.view.View;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelBannerEventListener;

public abstract class PluginBannerAgent<T> {
    private JCChannel mJCChannel;
    private String mAdid;
    private String mWaterfallId;
    /**
     * Stays 0 until setAdSource is called, while the String metadata fields stay null until their
     * setters run.
     */
    private int mAdSource;
    private String mAdSourceUnitId;
    protected T mAgent;

    /**
     * Public and null until setChannelBannerEventListener runs; each later call replaces the
     * previous listener.
     */
    public ChannelBannerEventListener mChannelBannerEventListener;


    protected PluginBannerAgent(T agent) {
        this.mAgent = agent;
    }


    public void setJCChannel(JCChannel mJCChannel) {
        this.mJCChannel = mJCChannel;
    }

    public JCChannel getJCChannel() {
        return mJCChannel;
    }

    public void setAdid(String adid) {
        this.mAdid = adid;
    }

    public String getAdid() {
        return mAdid;
    }

    public void setWaterfallId(String mWaterfallId) {
        this.mWaterfallId = mWaterfallId;
    }

    public String getWaterfallId() {
        return mWaterfallId;
    }

    public void setAdSource(int source) {
        this.mAdSource = source;
    }

    public int getAdSource() {
        return mAdSource;
    }

    public void setAdSourceUnitId(String mAdSourceUnitId) {
        this.mAdSourceUnitId = mAdSourceUnitId;
    }

    public String getAdSourceUnitId() {
        return mAdSourceUnitId;
    }

    /**
     * set ChannelBannerEventListener
     *
     * @param listener
     */
    public void setChannelBannerEventListener(ChannelBannerEventListener listener) {
        mChannelBannerEventListener = listener;
    }

    public abstract void show(final Activity activity, String adid);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void visible();

    public abstract void gone();

    /**
     * Returns the View a subclass builds for the banner; the base class keeps no reference of its
     * own to it.
     */
    public abstract View getBannerView();
}
