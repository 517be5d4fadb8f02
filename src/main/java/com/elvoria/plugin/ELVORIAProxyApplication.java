package com.elvoria.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.elvoria.router.lifecycle.JCApplicationLifecycle;

/**
 * The proxy application: declared as the game's application, it forwards the application calls
 * to JCApplicationLifecycle, which relays them to the modules' application adapters.
 */
public class ELVORIAProxyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so adapters get the base context before any activity exists.
        JCApplicationLifecycle.getInstance().onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JCApplicationLifecycle.getInstance().onProxyCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JCApplicationLifecycle.getInstance().onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so adapters cannot rely on it for
        // cleanup.
        JCApplicationLifecycle.getInstance().onProxyTerminate();
    }
}
