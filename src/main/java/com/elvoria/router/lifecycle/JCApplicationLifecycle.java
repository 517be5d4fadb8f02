/*
 * Singleton dispatcher that forwards application creation, configuration changes and termination
 * to each non-null entry in the shared applicationLifecycleInterfaces collection, in iteration
 * order.
 */
package com.elvoria.router.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public final class JCApplicationLifecycle implements ApplicationLifecycleInterface {

    private static class InnerSingleInstance {
        private static final JCApplicationLifecycle INSTANCE = new JCApplicationLifecycle();
    }

    public static JCApplicationLifecycle getInstance() {
        return InnerSingleInstance.INSTANCE;
    }

    private JCApplicationLifecycle() {
    }

    /**
     * Empty, so attach-base-context notices reach no listener through this dispatcher;
     * JCRouterProvider instead calls that method directly on its own applicationLifecycleInterface
     * field.
     */
    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyCreate(Application application) {
        // An exception from one listener ends the loop, so listeners after it are not told the
        // application was created.
        for (ApplicationLifecycleInterface applicationLifecycleInterface : applicationLifecycleInterfaces) {
            if (applicationLifecycleInterface != null) {
                applicationLifecycleInterface.onProxyCreate(application);
            }
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        for (ApplicationLifecycleInterface applicationLifecycleInterface : applicationLifecycleInterfaces) {
            if (applicationLifecycleInterface != null) {
                applicationLifecycleInterface.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onProxyTerminate() {
        for (ApplicationLifecycleInterface applicationLifecycleInterface : applicationLifecycleInterfaces) {
            if (applicationLifecycleInterface != null) {
                applicationLifecycleInterface.onProxyTerminate();
            }
        }
    }

}
