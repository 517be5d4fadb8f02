/*
 * Banner ad object for one area that forwards each call to a banner adapter manager created once
 * in the constructor. The listener is registered with both the adapter and ADSubject, and only
 * once. Loads run on the caller's thread, while show, visible and gone are posted to the main
 * thread. After release the adapter field is null, so later calls do nothing and getBannerView
 * returns null.
 */
package com.elvoria.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.task.SDKTask;
import com.elvoria.framework.core.plugin.AbstractBannerPluginAdapter;
import com.elvoria.framework.factory.PluginAdapterFactory;
import com.elvoria.framework.subject.ADSubject;
import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.listener.JCBannerListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class JCBannerImpl implements JCBanner {

    /**
     * Held weakly so this object does not keep the context alive; this class stores it but never
     * reads it.
     */
    private WeakReference<Context> mContext;
    private String mAreaId;
    /**
     * Records that a listener went to both the adapter and ADSubject, so a second listener is
     * never forwarded.
     */
    private AtomicBoolean hasBeenSetListener = new AtomicBoolean(false);
    private AbstractBannerPluginAdapter mBannerAdapterManager;

    public JCBannerImpl(Context mContext, String areaId) {
        this.mContext = new WeakReference<Context>(mContext);
        this.mAreaId = areaId;
        mBannerAdapterManager = PluginAdapterFactory.getInstance().createPluginBannerAdapterManager(mAreaId);

    }


    @Override
    public void setBannerListener(JCBannerListener mListener) {
        // After release there is no adapter, so the listener is neither stored nor counted.
        if(mBannerAdapterManager == null){
            return;
        }
            // Only the first listener takes effect; later ones are dropped rather than swapped in.
            if (!hasBeenSetListener.get()) {
                hasBeenSetListener.set(true);
                mBannerAdapterManager.setBannerListener(mListener);
                ADSubject.getInstance().registerBannerListener(mAreaId, mListener);
            }
    }

    @Override
    public View getBannerView() {
        if(mBannerAdapterManager != null){
            return mBannerAdapterManager.getBannerView();
        }
        return null;
    }

    @Override
    public void loadBanner() {
        if(mBannerAdapterManager != null){
                // proxyCallLoad is set before every load through this entry point.
                mBannerAdapterManager.loadType = AbstractBannerPluginAdapter.proxyCallLoad;
                 mBannerAdapterManager.loadAD();
        }
    }

    @Override
    public void showBanner() {
        if(mBannerAdapterManager != null){
                // Showing touches views, so it is posted to the main thread; the adapter is read
                // when the task runs, so a release in between leaves nothing to show.
                SDKTask.getInstance().runOnMainThread(() -> {
                    if (mBannerAdapterManager != null) {
                        mBannerAdapterManager.show(SDKContext.getInstance().getELVORIAMainActivity());
                    }
                });
        }
    }

    @Override
    public void showBanner(Activity activity) {
        // Unlike the no-argument overload, which uses the framework's main activity, this one
        // shows on the caller's activity.
        if(mBannerAdapterManager != null){
                SDKTask.getInstance().runOnMainThread(() -> {
                    if (mBannerAdapterManager != null) {
                        mBannerAdapterManager.show(activity);
                    }
                });
        }
    }

    @Override
    public void visible() {
        if(mBannerAdapterManager != null){
                SDKTask.getInstance().runOnMainThread(() -> {
                    if (mBannerAdapterManager != null) {
                        mBannerAdapterManager.visible();
                    }
                });
        }
    }

    @Override
    public void gone() {
        if(mBannerAdapterManager != null){
                SDKTask.getInstance().runOnMainThread(() -> {
                    if (mBannerAdapterManager != null) {
                        mBannerAdapterManager.gone();
                    }
                });
        }
    }

    @Override
    public void release() {
        if(mBannerAdapterManager != null){
                mBannerAdapterManager.release();
                // Clearing the field after release makes the null checks elsewhere, including
                // those inside tasks already posted, skip the released adapter.
                mBannerAdapterManager = null;
        }
    }
}
