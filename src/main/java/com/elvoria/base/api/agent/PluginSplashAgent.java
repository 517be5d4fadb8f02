/*
 * Abstract base for splash ad adapters, holding a constructor-supplied adapter of type T, the
 * channel, the ad id and one listener. Its accessors use m-prefixed names (getmAdid,
 * setmJCChannel, getmAgent) instead of the getAdid and setJCChannel names of the other agent
 * bases. It stores no waterfall or ad-source fields.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelSplashEventListener;

/**
 * 开屏广告
 */
public abstract class PluginSplashAgent<T> {
    private JCChannel mJCChannel;
    private String mAdid;
    protected T mAgent;

    public ChannelSplashEventListener getmChannelSplashEventListener() {
        return mChannelSplashEventListener;
    }

    /**
     * Public and null until setmChannelSplashEventListener runs; getmChannelSplashEventListener
     * returns this same reference.
     */
    public ChannelSplashEventListener mChannelSplashEventListener;

    /**
     * Exposes the protected adapter object to any caller.
     */
    public T getmAgent() {
        return mAgent;
    }

    protected PluginSplashAgent(T agent) {
        this.mAgent = agent;
    }


    public String getmAdid() {
        return mAdid;
    }

    public void setmAdid(String adid) {
        this.mAdid = adid;
    }

    public JCChannel getmJCChannel() {
        return mJCChannel;
    }

    public void setmJCChannel(JCChannel mJCChannel) {
        this.mJCChannel = mJCChannel;
    }
    /**
     * set Listener
     *
     * @param listener
     */
    public void setmChannelSplashEventListener(ChannelSplashEventListener listener) {
        mChannelSplashEventListener = listener;
    }

    /**
     * 请求结束后回调
     *
     * @return
     */
    public abstract boolean isReady();

    /**
     * 展示广告
     *
     * @param activity 当前Activity
     * @param param
     */
    public abstract void show(final Activity activity,final String param);
}
