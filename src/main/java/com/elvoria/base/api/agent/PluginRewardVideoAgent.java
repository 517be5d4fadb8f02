/*
 * Abstract base for rewarded video adapters, matching the interstitial base. The adapter object of
 * type T is fixed by the constructor, and placement metadata and one listener are stored through
 * setters. Subclasses implement readiness and two show variants, of which the no-argument one is
 * deprecated.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelRewardVideoEventListener;

/**
 * 视频广告
 */
public abstract class PluginRewardVideoAgent<T> {
    private JCChannel mJCChannel;
    private String mAdid;
    private String mWaterfallId;
    private int mAdSource;
    /**
     * Like the other String metadata, this is null until its setter runs; mAdSource above defaults
     * to 0.
     */
    private String mAdSourceUnitId;
    protected T mAgent;

    /**
     * Public and null until setChannelRewardVideoEventListener is called.
     */
    public ChannelRewardVideoEventListener mChannelRewardVideoEventListener;


    protected PluginRewardVideoAgent(T agent) {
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
     * set ChannelRewardVideoEventListener
     *
     * @param listener
     */
    public void setChannelRewardVideoEventListener(ChannelRewardVideoEventListener listener) {
        mChannelRewardVideoEventListener = listener;
    }
    public abstract boolean isReady();
    @Deprecated
    public abstract void show();
    /**
     * Takes the Activity to display in. Nothing in this base checks isReady before the call, so
     * that ordering rests with callers and subclasses.
     */
    public abstract void show(final  Activity activity);

}
