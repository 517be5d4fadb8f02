/*
 * Base class for application lifecycle listeners: constructing any subclass adds it to the shared
 * applicationLifecycleInterfaces collection from ApplicationLifecycleInterface, and each callback
 * is an empty hook to override.
 */
package com.elvoria.router.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class ApplicationLifecycleAdapter implements ApplicationLifecycleInterface{

    protected ApplicationLifecycleAdapter() {
        register();
    }

    private void register() {
        // The contains check keeps one instance from being listed twice.
        if (!applicationLifecycleInterfaces.contains(this)) {
            applicationLifecycleInterfaces.add(this);
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyCreate(Application application) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
