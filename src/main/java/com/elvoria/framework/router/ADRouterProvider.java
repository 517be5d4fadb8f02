package com.elvoria.framework.router;

import com.elvoria.framework.router.adapter.ADActivityAdapter;
import com.elvoria.framework.router.service.ADServiceImpl;
import com.elvoria.router.JCRouter;
import com.elvoria.router.provider.JCRouterProvider;

/**
 * Registers the ad service and the activity hook that starts the ad module.
 */
public class ADRouterProvider extends JCRouterProvider {

    /**
     * The hook assigned here receives activity lifecycle calls and starts the ad module on create.
     */
    @Override
    public void registerActivity() {
        activityLifecycleInterface = ADActivityAdapter.getInstance();
    }

    /**
     * Nothing to register at application level; the ad module starts from the activity hook.
     */
    @Override
    public void registerApplication() {

    }

    @Override
    public void registerRouterService() {
        JCRouter.getInstance().registerADService(new ADServiceImpl());
    }
}
