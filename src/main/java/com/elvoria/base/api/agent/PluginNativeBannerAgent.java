/*
 * Abstract base for native banner adapters, lighter than the other bases: it keeps only the
 * channel, the ad id, a public adapter object of type T given at construction, and one listener.
 * Subclasses implement show with an Activity and a tag string, plus readiness, visibility and
 * destruction.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelNativeBannerEventListener;

/**
 * 信息流广告
 */
public abstract class PluginNativeBannerAgent<T> {
    private JCChannel mJCChannel;
    private String mAdid;
    /**
     * Public, so outside code can read or swap the wrapped adapter after construction.
     */
    public T mAgent;

    /**
     * Null until set; each setChannelNativeBannerEventListener call replaces it.
     */
    public ChannelNativeBannerEventListener mChannelNativeBannerEventListener;

    protected PluginNativeBannerAgent(T agent) {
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


    /**
     * set ChannelNativeBannerEventListener
     *
     * @param listener
     */
    public void setChannelNativeBannerEventListener(ChannelNativeBannerEventListener listener) {
        mChannelNativeBannerEventListener = listener;
    }

    /**
     * show the ad
     *
     * @param activity
     */
    public abstract void show(final Activity activity, String tag);

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void visible();

    public abstract void gone();
}
