/*
 * Native ad object that passes each call straight to a native adapter manager, which is built in
 * the constructor together with the caller's listener. The adapter exists only when the area ID is
 * non-empty, and no method checks for it, so callers must construct this with a non-empty area ID
 * before using any method.
 */
package com.elvoria.framework.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.elvoria.framework.core.plugin.AbstractNativePluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.listener.JCNativeListener;

public class JCNativeAdImpl implements JCNativeAd {

    private Context mContext;
    private String mAreaId;
    private JCNativeListener mListener;
    private AbstractNativePluginAdapter mNativeAdAdapterManager;

    public JCNativeAdImpl(Context mContext, String areaId, JCNativeListener listener) {
        this.mContext = mContext;
        this.mAreaId = areaId;
        mListener = listener;
        // The listener is handed to the adapter only here; this class has no setter, so it stays
        // fixed for the object's lifetime.
        if(!TextUtils.isEmpty(areaId)) {
            mNativeAdAdapterManager = PluginAdapterFactory.getInstance().createPluginNativeAdapterManager(areaId, listener);
        }
    }

    @Override
    public void loadNativeAd(int width, int height) {
        // Width and height are forwarded unchanged to the adapter's fixed-size load.
        mNativeAdAdapterManager.loadFixedSizeNativeAd(width,height);
    }

    @Override
    public void render() {
        mNativeAdAdapterManager.render();
    }

    @Override
    public void renderExpress(ViewGroup nativeLayout) {
        mNativeAdAdapterManager.renderExpress(nativeLayout);
    }

    @Override
    public void onResume() {
        mNativeAdAdapterManager.onResume();
    }

    @Override
    public void onPause() {
        mNativeAdAdapterManager.onPause();
    }

    @Override
    public void destroy() {
        mNativeAdAdapterManager.destroy();
    }

    @Override
    public void show(int width, int height) {
        mNativeAdAdapterManager.show(width,height);
    }

    @Override
    public void destroyNative() {
        mNativeAdAdapterManager.destroyNative();
    }
}
