/*
 * Starts third-party attribution through JCCallback when the application is created, after the
 * base adapter has done its own create work.
 */
package com.elvoria.callback.router.adapter;

import android.app.Application;

import com.elvoria.callback.JCCallback;
import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;

public class CallbackApplicationAdapter extends ApplicationLifecycleAdapter {

    /**
     * One shared instance, created lazily by the holder class on first call.
     */
    public static CallbackApplicationAdapter getInstance() {
        return CallbackApplicationAdapter.InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CallbackApplicationAdapter instance = new CallbackApplicationAdapter();
    }

    @Override
    public void onProxyCreate(Application application) {
        super.onProxyCreate(application);
        // 第三方归因初始化
        JCCallback.init(application);
    }
}
