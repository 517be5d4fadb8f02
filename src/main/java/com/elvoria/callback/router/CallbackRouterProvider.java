package com.elvoria.callback.router;

import com.elvoria.callback.router.adapter.CallbackActivityAdapter;
import com.elvoria.callback.router.adapter.CallbackApplicationAdapter;
import com.elvoria.router.provider.JCRouterProvider;

/**
 * Starts the attribution callback module: the SDK on application create, the strategy on activity
 * create. Games report pay and register through JCCallback directly.
 */
public class CallbackRouterProvider extends JCRouterProvider {

    @Override
    public void registerApplication() {
        // Both adapters are singletons, so registering again installs the same instances.
        applicationLifecycleInterface = CallbackApplicationAdapter.getInstance();
    }

    @Override
    public void registerActivity() {
        activityLifecycleInterface = CallbackActivityAdapter.getInstance();
    }

    /**
     * Nothing to register: games call JCCallback directly.
     */
    @Override
    public void registerRouterService() {

    }
}
