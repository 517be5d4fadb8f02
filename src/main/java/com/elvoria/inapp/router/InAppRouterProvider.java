/*
 * Plugs the in-app module into the router. Its activity adapter receives the host's forwarded
 * activity calls, a new InAppServiceImpl becomes the in-app service, and registerApplication does
 * nothing.
 */
package com.elvoria.inapp.router;

import com.elvoria.inapp.router.adapter.InAppActivityAdapter;
import com.elvoria.inapp.router.service.InAppServiceImpl;
import com.elvoria.router.JCRouter;
import com.elvoria.router.provider.JCRouterProvider;

public class InAppRouterProvider extends JCRouterProvider {

    @Override
    public void registerActivity() {
        activityLifecycleInterface = InAppActivityAdapter.getInstance();
    }

    @Override
    public void registerApplication() {

    }

    @Override
    public void registerRouterService() {
        JCRouter.getInstance().registerInAppService(new InAppServiceImpl());
    }
}
