package com.elvoria.track.router;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.router.JCRouter;
import com.elvoria.router.provider.JCRouterProvider;
import com.elvoria.track.adlog.TrackAdLog;
import com.elvoria.track.online.observer.TrackSDKLifecycleObserver;
import com.elvoria.track.router.adapter.TrackActivityAdapter;
import com.elvoria.track.router.service.TrackServiceImpl;

/**
 * Registers the track service and activity hook, and starts the ad log consumer and the online
 * observer.
 */
public class TrackRouterProvider extends JCRouterProvider {

    @Override
    public void registerActivity() {
        // Only the activity hook is registered; the application callbacks stay empty.
        activityLifecycleInterface = TrackActivityAdapter.getInstance();
    }

    @Override
    public void registerApplication() {

    }

    @Override
    public void registerRouterService() {
        // Registered before the ad log consumer and observer start, so the service is already in
        // the router then.
        JCRouter.getInstance().registerTrackService(new TrackServiceImpl());
        // A provider is created once per process, so this starts the one ad log consumer.
        TrackAdLog.Companion.init();
        // Providers are created on the main thread, where the observer's Handler must live.
        SDKContext.getInstance().registerSDKLifecycleCallbacks(new TrackSDKLifecycleObserver());
    }
}
