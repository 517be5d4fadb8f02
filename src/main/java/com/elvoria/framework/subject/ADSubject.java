/*
 * Routes ad SDK events to registered listeners. Init listeners form one global set, while
 * interstitial, rewarded-video and banner listeners are grouped in sets keyed by area id. Callers
 * register a listener, and each notify method then calls the matching callback on every listener
 * registered for that area, or on every init listener. All collections are static, so they are
 * shared by every use of the class. No method removes a listener, so registrations last as long as
 * the class is loaded.
 */
package com.elvoria.framework.subject;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInitListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ADSubject {

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once, by the JVM's class-initialization guarantee.
     */
    public static ADSubject getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * Init listeners are not keyed by area, so one init event reaches every registered listener.
     */
    private static final Set<JCInitListener> sdkInitListener = new HashSet<>();
    /**
     * Maps an area id to its interstitial listeners; an entry appears only after the first
     * registration for that area.
     */
    private static final Map<String, Set<JCInterstitialListener>> sdkInterListener = new HashMap<>();
    private static final Map<String, Set<JCRewardVideoListener>> sdkRewardVideoListener = new HashMap<>();
    private static final Map<String, Set<JCBannerListener>> sdkBannerListener = new HashMap<>();

    /**
     * sdk初始化监听
     */

    public void registerInitListener(JCInitListener listener) {
        // HashSet drops a listener equal to one already present, so registering it again does not
        // produce repeated callbacks.
        sdkInitListener.add(listener);
    }

    public void notifyInitSuccess() {
        // HashSet iteration order is unspecified, so listeners must not depend on being called in
        // registration order.
        for (JCInitListener listener : sdkInitListener) {
            listener.initSuccess();
        }
    }

    public void notifyInitFailure(String errorCode, String errorMsg) {
        for (JCInitListener listener : sdkInitListener) {
            listener.initFailure(errorCode, errorMsg);
        }
    }

    /**
     * 插屏广告监听
     */

    public void registerInterListener(String areaId, JCInterstitialListener listener) {
        // Creates the area's set on first use, so the add below always has a set to add to.
        if (!sdkInterListener.containsKey(areaId)) {
            sdkInterListener.put(areaId, new HashSet<JCInterstitialListener>());
        }
        Set<JCInterstitialListener> set = sdkInterListener.get(areaId);
        set.add(listener);
    }

    public void notifyInterRequestSuccess(String areaId) {
        // An area with no registered listeners is skipped silently, so events for unknown areas
        // are dropped.
        if (sdkInterListener.containsKey(areaId)) {
            Set<JCInterstitialListener> set = sdkInterListener.get(areaId);
            if(set!=null){
                for (JCInterstitialListener listener : set) {
                    listener.onRequestInterSuccess();
                }
            }
        }
    }

    public void notifyInterRequestFailure(String areaId, String errorCode, String errorMsg) {
        if (sdkInterListener.containsKey(areaId)) {
            Set<JCInterstitialListener> set = sdkInterListener.get(areaId);
            if(set!=null){
                for (JCInterstitialListener listener : set) {
                    listener.onRequestInterFailure(errorCode, errorMsg);
                }
            }
        }

    }

    /**
     * 激励视频广告监听
     */

    public void registerRewardVideoListener(String areaId, JCRewardVideoListener listener) {
        // Uses the same lazy set creation as for interstitials, in a separate map, so one area id
        // can hold both kinds of listener.
        if (!sdkRewardVideoListener.containsKey(areaId)) {
            sdkRewardVideoListener.put(areaId, new HashSet<JCRewardVideoListener>());
        }
        Set<JCRewardVideoListener> set = sdkRewardVideoListener.get(areaId);
        set.add(listener);
    }

    public void notifyRewardVideoRequestSuccess(String areaId) {
        if (sdkRewardVideoListener.containsKey(areaId)) {
            Set<JCRewardVideoListener> set = sdkRewardVideoListener.get(areaId);
            if(set!=null){
                for (JCRewardVideoListener listener : set) {
                    listener.onRequestVideoSuccess();
                }
            }
        }
    }

    public void notifyRewardVideoRequestFailure(String areaId, String errorCode, String errorMsg) {
        if (sdkRewardVideoListener.containsKey(areaId)) {
            Set<JCRewardVideoListener> set = sdkRewardVideoListener.get(areaId);
            if(set!=null) {
                for (JCRewardVideoListener listener : set) {
                    listener.onRequestVideoFailure(errorCode, errorMsg);
                }
            }
        }
    }

    /**
     * banner广告
     */
    public void registerBannerListener(String areaId, JCBannerListener listener){
        // Banner listeners receive both request and refresh events from this one map.
        if (!sdkBannerListener.containsKey(areaId)) {
            sdkBannerListener.put(areaId, new HashSet<JCBannerListener>());
        }
        Set<JCBannerListener> set = sdkBannerListener.get(areaId);
        set.add(listener);
    }

    public void notifyBannerRequestSuccess(String areaId){
        if (sdkBannerListener.containsKey(areaId)) {
            Set<JCBannerListener> set = sdkBannerListener.get(areaId);
            if(set!=null){
                for (JCBannerListener listener : set) {
                    listener.onRequestBannerSuccess();
                }
            }
        }
    }

    public void notifyBannerRequestFailure(String areaId, String errorCode, String errorMsg){
        if (sdkBannerListener.containsKey(areaId)) {
            Set<JCBannerListener> set = sdkBannerListener.get(areaId);
            if(set!=null){
                for (JCBannerListener listener : set) {
                    listener.onRequestBannerFailure(errorCode,errorMsg);
                }
            }
        }
    }

    /**
     * Refresh events go to the same banner listener set as request events, through different
     * callbacks.
     */
    public void notifyBannerRefreshSuccess(String areaId){
        if (sdkBannerListener.containsKey(areaId)) {
            Set<JCBannerListener> set = sdkBannerListener.get(areaId);
            if(set!=null){
                for (JCBannerListener listener : set) {
                    listener.onRefreshBannerSuccess();
                }
            }
        }
    }

    public void notifyBannerRefreshFailure(String areaId, String errorCode, String errorMsg){
        if (sdkBannerListener.containsKey(areaId)) {
            Set<JCBannerListener> set = sdkBannerListener.get(areaId);
            if(set!=null){
                for (JCBannerListener listener : set) {
                    listener.onRefreshBannerFailure(errorCode,errorMsg);
                }
            }
        }
    }

    /**
     * ADSubject实例持有者
     */
    private static class InnerSingletonHolder {
        private static final ADSubject instance = new ADSubject();
    }
}
