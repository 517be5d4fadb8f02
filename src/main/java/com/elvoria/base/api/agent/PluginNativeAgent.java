/*
 * Abstract base for native ad adapters. Unlike the other agent bases it has no constructor
 * argument, so the adapter object of type T is attached afterwards with setAgent. It holds size
 * values, a show-type code drawn from the four constants, the rendered View, placement metadata
 * and one listener. Subclasses implement three render paths (render, renderNativeBanner,
 * renderExpress) plus resume, pause, visibility, readiness and destruction.
 */
package com.elvoria.base.api.agent;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.callback.ChannelNativeEventListener;

public abstract class PluginNativeAgent<T> {
    /**
     * Show-type codes 0 to 3, stored in mShowType; the base class itself never branches on them.
     */
    public static final int NATIVE = 0;
    public static final int NATIVE_BANNER = 1;
    public static final int NATIVE_SPLASH = 2;
    public static final int FILL_EXPRESS_NATIVE = 3;
    /**
     * Public and null until setAgent runs, so outside code can read or replace it at any time.
     */
    public T mAgent;
    public ChannelNativeEventListener mChannelNativeEventListener;
    /**
     * Height and width are 0 until setHeight or setWidth is called; the base class only stores
     * them and passes them nowhere.
     */
    protected int mHeight;
    protected int mWidth;
    /**
     * Starts as NATIVE. There is no setter here, so only subclasses or code in the same package
     * can change it.
     */
    protected int mShowType = NATIVE;
    protected View mNativeRenderView;
    private JCChannel mJCChannel;
    private String mAdid;
    private String mWaterfallId;
    private int mAdSource;
    private String mAdSourceUnitId;

    public void setAgent(T agent) {
        this.mAgent = agent;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * Protected, so only subclasses or package code can publish the rendered View. Any caller may
     * read it through getNativeRenderView, which returns null until this has run.
     */
    protected void setNativeRenderView(View view) {
        mNativeRenderView = view;
    }

    public View getNativeRenderView() {
        return mNativeRenderView;
    }

    public void setJCChannel(JCChannel jcChannel) {
        this.mJCChannel = jcChannel;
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

    public void setChannelNativeEventListener(ChannelNativeEventListener listener) {
        mChannelNativeEventListener = listener;
    }

    public abstract void render();

    public abstract void renderNativeBanner(Activity activity, String adid);

    public abstract void renderExpress(ViewGroup container);

    public abstract void onResume();

    public abstract void onPause();

    public abstract boolean isReady();

    public abstract void visible();

    public abstract void gone();

    public abstract void destroy();
}
