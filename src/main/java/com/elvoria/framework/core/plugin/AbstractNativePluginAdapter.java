/*
 * Abstract base for native ad plugins. The constructor stores the listener that subclasses report
 * to, and subclasses supply rendering, positioned display, pause and resume, and teardown. The
 * inherited listener-based load and show entry points are deprecated no-ops.
 */
package com.elvoria.framework.core.plugin;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvoria.gameadapter.listener.JCNativeListener;

/**
 * 说明：信息流插件基类
 */
public abstract class AbstractNativePluginAdapter extends AbstractPluginAdapter<JCNativeListener> {

    protected JCNativeListener mNativeAdListener;

    public abstract void render();

    public abstract void show(int x, int y);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void destroy();

    public abstract void destroyNative();

    AbstractNativePluginAdapter(String areaId, JCNativeListener listener) {
        super(areaId);
        mNativeAdListener = listener;
    }

    @Override
    @Deprecated
    public boolean loadAD() {
        // Always returns false without starting any load.
        return false;
    }

    @Override
    @Deprecated
    public void show(JCNativeListener listener) {
    }

    @Override
    public void show(Activity activity, JCNativeListener iADListenerWrapper) {

    }

    /**
     * This does nothing unless a subclass overrides it.
     */
    public void loadFixedSizeNativeAd(int widthInDP, int heightInDP) {

    }

    public abstract void renderExpress(ViewGroup adContainerView);
}
