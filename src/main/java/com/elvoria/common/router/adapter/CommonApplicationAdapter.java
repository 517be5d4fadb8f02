package com.elvoria.common.router.adapter;

import android.app.Application;
import android.content.Context;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.router.lifecycle.ApplicationLifecycleAdapter;

/**
 * Lazily created singleton via a holder class, like the modules' activity adapters.
 */
public class CommonApplicationAdapter extends ApplicationLifecycleAdapter {

    public static CommonApplicationAdapter getInstance() {
        // The holder class loads on the first call, so the instance is built once, lazily, without
        // locking.
        return InnerSingletonHolder.instance;
    }

    private static class InnerSingletonHolder {
        private static final CommonApplicationAdapter instance = new CommonApplicationAdapter();
    }

    /**
     * init first: it reads the asset and preferences through the context; setApplication then
     * starts the foreground and top-activity tracking.
     */
    @Override
    public void onProxyAttachBaseContext(Context context) {
        super.onProxyAttachBaseContext(context);
        SDKContext.getInstance().init(context);
        // The cast holds because getApplicationContext returns the Application object on Android.
        SDKContext.getInstance().setApplication((Application) context.getApplicationContext());
    }
}
