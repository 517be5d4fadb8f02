/*
 * Plugs the user module into the router: registerActivity installs the shared UserActivityAdapter
 * as the lifecycle hook, registerRouterService hands JCRouter a new UserServiceImpl, and
 * registerApplication adds nothing.
 */
package com.elvoria.user.router;

import com.elvoria.router.JCRouter;
import com.elvoria.router.provider.JCRouterProvider;
import com.elvoria.user.router.adapter.UserActivityAdapter;
import com.elvoria.user.router.service.UserServiceImpl;

public class UserRouterProvider extends JCRouterProvider {

    @Override
    public void registerActivity() {
        activityLifecycleInterface = UserActivityAdapter.getInstance();
    }

    @Override
    public void registerApplication() {

    }

    @Override
    public void registerRouterService() {
        JCRouter.getInstance().registerUserService(new UserServiceImpl());
    }
}
