package com.elvoria.common.framework;

import com.elvoria.common.framework.callback.SdkBehaviorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches SDK behaviour events to registered listeners
 */
public class SdkBehaviorSubject {

    // Registered listeners
    private List<SdkBehaviorListener> adCallbacks = new ArrayList<>();

    /**
     * Lazy holder idiom; there is a single shared instance.
     */
    private static class InnerSingletonHolder {
        private static final SdkBehaviorSubject INSTANCE = new SdkBehaviorSubject();
    }

    public static SdkBehaviorSubject getInstance() {
        return InnerSingletonHolder.INSTANCE;
    }

    /**
     * Register a behaviour listener once
     */
    public void registerSdkBehavior(SdkBehaviorListener cb) {
        // Duplicate registrations are ignored, unlike SDKContext's activity callbacks. There is no
        // way to unregister.
        if (!adCallbacks.contains(cb)) {
            adCallbacks.add(cb);
        }
    }

    /**
     * Notifies that a rewarded video was shown successfully
     */
    public void callRewardVideoShowSuccess() {
        // A plain ArrayList: registering a listener from inside a callback during this loop throws
        // ConcurrentModificationException.
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.showRewardVideoSuccess();
        }
    }

    /**
     * Click callback to trigger an incentive video
     */
    public void callClickRewardVideo() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.clickRewardVideo();
        }
    }

    /**
     * Triggers callback for incentive video playback end
     */
    public void callPlayRewardVideoEnd() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.playRewardVideoEnd();
        }
    }


    /**
     * Notifies that a rewarded video was closed
     */
    public void callCloseRewardVideo() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.closeRewardVideo();
        }
    }


    /**
     * Trigger interstitial ads show successful callbacks
     */
    public void callInterShowSuccess() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.showInterSuccess();
        }
    }


    /**
     * Trigger callback for interstitial video playback end
     */
    public void callPlayInterVideoEnd() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.playInterVideoEnd();
        }
    }

    /**
     * Click callback to trigger an interstitial advertisement
     */
    public void callClickInter() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.clickInter();
        }
    }


    /**
     * Triggers callback for interstitial ads close
     */
    public void callCloseInter() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.closeInter();
        }
    }

    /**
     * Trigger the banner click callback
     */
    public void callClickBanner() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.clickBanner();
        }
    }


    /**
     * Notifies listeners of an online event
     */
    public void online() {
        // Like every call* method here, listeners run in registration order on the caller's
        // thread, and an exception from one listener stops delivery to the rest.
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.online();
        }
    }


    /**
     * Notifies listeners of a total online time event
     */
    public void totalOnline() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.totalOnline();
        }
    }


    /**
     * Notifies listeners of a today's total online time event
     */
    public void todayTotalOnline() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.todayTotalOnline();
        }
    }


    /**
     * Notifies listeners of the SDK exit event
     */
    public void exit() {
        for (SdkBehaviorListener listener : adCallbacks) {
            listener.exit();
        }
    }
}
