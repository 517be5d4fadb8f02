/*
 * Decides at each call how callback platforms are initialized. With the applied flag set, it
 * re-initializes the strategy's platform plus UMENG. Otherwise, unless events are marked lost, it
 * waits for CallbackController.init. It then uses the definition and a random draw against the
 * priority to apply the strategy, mark events lost, or mark a target user and start the observer.
 * State carries across launches only through the controller's preference flags.
 */
package com.elvoria.callback.control;

import android.util.Log;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.observer.CallbackObserver;
import com.elvoria.common.framework.SdkBehaviorSubject;

import java.security.SecureRandom;
import java.util.Map;

public class CallbackHandler {

    public static void handle() {
        if (CallbackController.getInstance().isEventInited()) {
            //加载过配置，再次读取本地配置 还原三方初始化
            eventedHandler();
        } else {
            // 未加载过本地加载
            unEventHandler();
        }
    }

    //未初始化过
    private static void unEventHandler() {
        // Lost is sticky: no config is loaded, and UMENG is initialized only when the strategy
        // names another platform.
        if (CallbackController.getInstance().isLostEvent()) {
            //初始化丢失事件
            if (CallbackController.getInstance().getCallbackConfig().getThirdParty() != JCCallback.ThirdParty.UMENG) {
                JCCallback.eventInitUmeng();
            }
            return;
        }
        CallbackController.getInstance().init(callbackStrategy -> {
            //获取本地配置
            CallbackConfig callbackConfig = CallbackController.getInstance().getCallbackConfig();
            // Target users skip the draws. A missed CALLBACK draw with a non-empty strategy map, a
            // missed NO_CALLBACK draw, or any other definition value also reaches the target path.
            if (!CallbackController.getInstance().isTargetEvent()) { //是否为目标用户
                if (callbackConfig.getDefinition() == CallbackConfig.CALLBACK) {
                    // 回传优先级
                    if (callbackPriorityEvent(callbackConfig)) return;
                    // 丢失事件
                    if (lostEvent(CallbackConfig.CALLBACK, callbackConfig)) return;
                }
                if (callbackConfig.getDefinition() == CallbackConfig.NO_CALLBACK) {
                    // 不回传优先级
                    if (noCallbackPriorityEvent(callbackConfig)) return;
                }
            }
            // 目标用户事件
            targetEvent(callbackConfig);
            CallbackObserver instance = CallbackObserver.getInstance();
            SdkBehaviorSubject.getInstance().registerSdkBehavior(instance);
            instance.enterGame();
        });
    }

    //回传优先级
    private static boolean callbackPriorityEvent(CallbackConfig callbackConfig) {
        // The draw gives 1 to 100 and hits when it is at most priority. With priority 30, nextInt
        // values 0 to 29 hit, a 30% chance; 0 never hits and 100 or more always does. A hit sets
        // the applied flag so later calls take eventedHandler, then reports attribution with "1".
        int priority = callbackConfig.getPriority();
        int random = new SecureRandom().nextInt(100);
        if (random + 1 <= priority) {
            //命中
            JCCallback.ThirdParty strategyThirdParty = callbackConfig.getThirdParty();
            JCCallback.ThirdParty realThirdParty = JCCallback.getRealPlatform();
            // A mismatch is only reported; initialization still follows the strategy's platform.
            if (strategyThirdParty != realThirdParty) {
                CallbackController.getInstance().trackAttributeError(realThirdParty.getThirdParty(), strategyThirdParty.getThirdParty());
            }
            if (strategyThirdParty == JCCallback.ThirdParty.REYUN) {
                JCCallback.eventInit();
                CallbackController.getInstance().reyunInitSuccess();
            }
            if (strategyThirdParty == JCCallback.ThirdParty.PAP) {
                JCCallback.eventInit();
            }
            if (strategyThirdParty == JCCallback.ThirdParty.TTOCEAN) {
                JCCallback.eventInit();
            }
            JCCallback.eventInitUmeng();
            CallbackController.getInstance().eventInited();
            CallbackController.getInstance().eventAttribute("1");
            return true;
        }
        return false;
    }

    //不回传优先级
    private static boolean noCallbackPriorityEvent(CallbackConfig callbackConfig) {
        // Same 1-to-100 draw as the callback case; a hit always marks events lost.
        int priorityNo = callbackConfig.getPriority();
        int randomNo = new SecureRandom().nextInt(100);
        if (randomNo + 1 <= priorityNo) {
            // 丢失事件
            lostEvent(CallbackConfig.NO_CALLBACK, callbackConfig);
            return true;
        }
        return false;
    }

    //丢失事件
    private static boolean lostEvent(int definition, CallbackConfig callbackConfig) {
        // CALLBACK marks lost only for an empty strategy map, and the config never leaves that map
        // null; NO_CALLBACK always marks lost.
        Map<String, Integer> strategy = callbackConfig.getCallbackStrategy();
        if (definition == CallbackConfig.CALLBACK) {
            if (strategy != null && strategy.size() == 0) {
                CallbackController.getInstance().lostEvent();
                if (callbackConfig.getThirdParty() != JCCallback.ThirdParty.UMENG) {
                    JCCallback.eventInitUmeng();
                }
                return true;
            }
        } else {
            CallbackController.getInstance().lostEvent();
            if (callbackConfig.getThirdParty() != JCCallback.ThirdParty.UMENG) {
                JCCallback.eventInitUmeng();
            }
            return true;
        }
        return false;
    }

    //目标事件
    private static void targetEvent(CallbackConfig callbackConfig) {
        // Setting the target flag first means later launches that reach the listener skip both
        // draws.
        CallbackController.getInstance().targetEvent();
        if (callbackConfig.getThirdParty() != JCCallback.ThirdParty.UMENG) {
            JCCallback.eventInitUmeng();
        }
    }

    /**
     * The config comes from stored preferences, since init is not called on this path. Rewriting
     * the applied flag leaves it at 1.
     */
    private static void eventedHandler() {
        JCCallback.ThirdParty strategyThirdParty = CallbackController.getInstance().getCallbackConfig().getThirdParty();
        JCCallback.ThirdParty realThirdParty = JCCallback.getRealPlatform();
        if (strategyThirdParty != realThirdParty) {
            Log.e("JCExtLog", "回传策略配置第三方回传平台与本地不一致");
            CallbackController.getInstance().trackAttributeError(realThirdParty.getThirdParty(), strategyThirdParty.getThirdParty());
        }
        if (strategyThirdParty == JCCallback.ThirdParty.REYUN) {
            JCCallback.eventInit();
            CallbackController.getInstance().reyunInitSuccess();
        }
        if (strategyThirdParty == JCCallback.ThirdParty.PAP) {
            JCCallback.eventInit();
        }
        if (strategyThirdParty == JCCallback.ThirdParty.TTOCEAN) {
            JCCallback.eventInit();
        }
        JCCallback.eventInitUmeng();
        CallbackController.getInstance().eventInited();
    }

}
