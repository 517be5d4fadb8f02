/*
 * Holds a splash adapter manager for one area and passes the listener, the show request and the
 * local extra params on to it.
 */
package com.elvoria.framework.impl;

import android.content.Context;
import android.text.TextUtils;

import com.elvoria.framework.core.plugin.AbstractSplashPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCSplashListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A splash is only usable when built with a non-empty area id; otherwise every call is a no-op.
 */
public class JCSplashImpl implements JCSplash {

    private AtomicBoolean hasBeenSetListener = new AtomicBoolean(false);
    private Context mContext;
    private JCSplashListener mJCListener;
    private AbstractSplashPluginAdapter mSplashAdapterManager;

    public JCSplashImpl(Context context, String areaId) {
        mContext = context;
        if (!TextUtils.isEmpty(areaId)) {
            mSplashAdapterManager = PluginAdapterFactory.getInstance().createPluginSplashAdapterManager(areaId);
        }
    }

    @Override
    public void setSplashListener(JCSplashListener listener) {
        // Only the first listener set on a usable splash is passed to the manager, and later calls
        // are ignored. A null listener also counts as that first one, since it is not checked.
        if (!hasBeenSetListener.get() && mSplashAdapterManager != null) {
            hasBeenSetListener.set(true);
            mJCListener = listener;
            mSplashAdapterManager.setSplashListener(listener);
        }
    }

    @Override
    public void showSplash() {
        if (mSplashAdapterManager != null) {
            mSplashAdapterManager.show();
        }
    }

    @Override
    public void localExtraParams(String params) {
        // Params go straight to the manager, and no copy is kept here.
        if (mSplashAdapterManager != null) {
            mSplashAdapterManager.setLocalExtraParams(params);
        }
    }
}
