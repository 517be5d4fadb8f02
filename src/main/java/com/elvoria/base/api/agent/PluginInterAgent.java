/*
 * Abstract base for interstitial ad adapters, shaped like the banner base. It holds a
 * constructor-supplied adapter of type T, setter and getter pairs for channel, ad id, waterfall
 * id, ad source and source unit id, and a single public listener field. Subclasses decide
 * readiness and display, with the no-argument show kept only as a deprecated variant.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelInterEventListener;

public abstract class PluginInterAgent<T> {
    private JCChannel mJCChannel;
    private String mAdid;
    private String mWaterfallId;
    private int mAdSource;
    private String mAdSourceUnitId;
    /**
     * Assigned only by the constructor within this class; protected so that subclasses can drive
     * the wrapped adapter.
     */
    protected T mAgent;
    /**
     * Null until setChannelInterEventListener is called; a later call replaces the earlier
     * listener.
     */
    public ChannelInterEventListener mChannelInterEventListener;

    protected PluginInterAgent(T agent) {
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

    public String getWaterfallId() {
        return mWaterfallId;
    }

    public void setWaterfallId(String mWaterfallId) {
        this.mWaterfallId = mWaterfallId;
    }

    public void setAdSource(int source) {
        this.mAdSource = source;
    }

    /**
     * Returns 0 when no source was ever set.
     */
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
     * set ChannelInterEventListener
     *
     * @param listener
     */
    public void setChannelInterEventListener(ChannelInterEventListener listener) {
        mChannelInterEventListener = listener;
    }

    /**
     * call once request is back
     *
     * @return
     */
    public abstract boolean isReady();

    /**
     * {@link #show(Activity)}
     */
    @Deprecated
    public abstract void show();

    /**
     * call once isReady returns true
     */
    public abstract void show(Activity activity);

}
