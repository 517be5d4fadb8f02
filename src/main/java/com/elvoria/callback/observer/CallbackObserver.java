/*
 * Checks the callback strategy's aims again each time a tracked event fires, and reports
 * activation once today's progress meets every aim. The three overridden events and enterGame all
 * lead into one synchronized check. That check reads the aims and platform from
 * CallbackController's config and today's counters from SDKContext and AdBehaviorContext. The
 * check returns at once while controller.isEventInited() is true, and calls eventInited() after
 * its init steps, before the attribution report.
 */
package com.elvoria.callback.observer;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.control.CallbackController;
import com.elvoria.common.framework.AdBehaviorContext;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.framework.callback.SdkBehaviorAdapter;

import java.util.Map;

/**
 * Watches a target user's progress for today against the callback strategy (strategy key → aims:
 * enter_game, online, show_rvideo_success, show_inter_success). Once every aim is reached it
 * reports activation and attribution, as a priority hit in CallbackHandler does.
 */
public class CallbackObserver extends SdkBehaviorAdapter {

    /**
     * One shared instance, created lazily by the holder class on first call.
     */
    public static CallbackObserver getInstance() {
        return InnerSingletonHolder.instance;
    }

    private CallbackObserver() {
    }

    private static class InnerSingletonHolder {
        private static final CallbackObserver instance = new CallbackObserver();
    }

    @Override
    public void todayTotalOnline() {
        handleCallbackTarget();
    }

    @Override
    public void showRewardVideoSuccess() {
        handleCallbackTarget();
    }

    @Override
    public void showInterSuccess() {
        handleCallbackTarget();
    }

    /**
     * Not a listener event: the game side calls it directly, and it runs the same check.
     */
    public void enterGame() {
        handleCallbackTarget();
    }

    /**
     * synchronized, so events arriving on different threads run the check and report one at a
     * time.
     */
    private synchronized void handleCallbackTarget() {
        CallbackController controller = CallbackController.getInstance();
        if (controller.isEventInited()) {
            return;
        }
        // Each aim maps a strategy key to a threshold, and one unmet aim ends the check. For
        // example, aims {online: 600, show_rvideo_success: 2} with online progress 700 but one
        // reward show return here. An empty aim map passes straight through to the report.
        for (Map.Entry<String, Integer> aim : controller.getCallbackConfig().getCallbackStrategy().entrySet()) {
            if (getProgress(aim.getKey()) < aim.getValue()) {
                return;
            }
        }
        //目标达成，回传
        JCCallback.ThirdParty strategyThirdParty = controller.getCallbackConfig().getThirdParty();
        JCCallback.ThirdParty realThirdParty = JCCallback.getRealPlatform();
        // A mismatch between the configured platform and the detected one is tracked, but the
        // steps below still follow the configured platform.
        if (strategyThirdParty != realThirdParty) {
            controller.trackAttributeError(realThirdParty.getThirdParty(), strategyThirdParty.getThirdParty());
        }
        // Only these three platforms get eventInit. The Umeng init below runs whatever the
        // platform.
        if (strategyThirdParty == JCCallback.ThirdParty.REYUN || strategyThirdParty == JCCallback.ThirdParty.PAP
                || strategyThirdParty == JCCallback.ThirdParty.TTOCEAN) {
            JCCallback.eventInit();
        }
        if (strategyThirdParty == JCCallback.ThirdParty.REYUN) {
            controller.reyunInitSuccess();
        }
        JCCallback.eventInitUmeng();
        controller.eventInited();
        // "0": reported because the target was reached ("1" is a priority hit)
        controller.eventAttribute("0");
    }

    /**
     * Today's progress for a strategy key; an unknown key has no progress.
     */
    private int getProgress(String strategy) {
        // An unrecognised key yields 0, so an aim with a positive threshold on such a key is never
        // met.
        switch (strategy) {
            case "enter_game":
                return SDKContext.getInstance().getTodayStartCounts();
            case "online":
                return SDKContext.getInstance().getTodayTotalOnlineTime();
            case "show_rvideo_success":
                return AdBehaviorContext.getInstance().getTodayShowRewardVideoCounts();
            case "show_inter_success":
                return AdBehaviorContext.getInstance().getTodayShowInterCounts();
            default:
                return 0;
        }
    }
}
