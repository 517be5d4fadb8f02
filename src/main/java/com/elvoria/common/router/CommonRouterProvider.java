package com.elvoria.common.router;

import com.elvoria.common.router.adapter.CommonApplicationAdapter;
import com.elvoria.router.provider.JCRouterProvider;

/**
 * Starts the SDK core: the application adapter initialises SDKContext on the attach call this
 * provider delivers. Declared with the highest initOrder so it runs before the other SDK
 * providers.
 */
public class CommonRouterProvider extends JCRouterProvider {

    @Override
    public void registerApplication() {
        // The shared singleton, so every registration hands over the same adapter instead of
        // building another.
        applicationLifecycleInterface = CommonApplicationAdapter.getInstance();
    }

    @Override
    public void registerActivity() {

    }

    @Override
    public void registerRouterService() {

    }
}
