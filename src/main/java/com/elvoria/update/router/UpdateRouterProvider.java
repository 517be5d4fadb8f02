/*
 * Router provider for the update module that registers only the singleton update activity adapter
 * as its activity lifecycle hook, and leaves application and service registration empty.
 */
package com.elvoria.update.router;

import com.elvoria.router.provider.JCRouterProvider;
import com.elvoria.update.router.adapter.UpdateActivityAdapter;

public class UpdateRouterProvider extends JCRouterProvider {

    @Override
    public void registerActivity() {
        activityLifecycleInterface = UpdateActivityAdapter.getInstance();
    }

    @Override
    public void registerApplication() {

    }

    @Override
    public void registerRouterService() {

    }
}
