package com.elvoria.router.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application calls the proxy application forwards; the shared list holds every registered
 * listener, which JCApplicationLifecycle walks for each call.
 */
public interface ApplicationLifecycleInterface {

    /**
     * Static and final like any interface field, so there is one shared list whose contents can
     * still change.
     */
    List<ApplicationLifecycleInterface> applicationLifecycleInterfaces = new ArrayList<>();

    void onProxyAttachBaseContext(Context context);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
