/*
 * Keeps one ad object per position id for each of five ad kinds (interstitial, reward video,
 * banner, splash, native) in static maps, and routes every later call for that id to the stored
 * object. The router's ad service creates the object on the first init call for an id, using the
 * Activity returned by getActivity. Every other method looks the id up and logs and returns (false
 * for the ready checks) when no object is stored. Banner and native have no public init; their
 * load methods create the object on first use. trackEvent flattens a JSON string into a string map
 * for the tracking service.
 */
package com.elvoria.plugin;

import android.app.Activity;
import android.util.Log;

import com.elvoria.gameadapter.api.JCBanner;
import com.elvoria.gameadapter.api.JCInter;
import com.elvoria.gameadapter.api.JCNativeAd;
import com.elvoria.gameadapter.api.JCRewardVideo;
import com.elvoria.gameadapter.api.JCSplash;
import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ELVORIAProxy2 {
    private static final String LOGGER = "ELVORIAProxy2";
    /**
     * The maps are keyed by position id. An entry is only put after creation and listener setup
     * both succeed, so a failed creation leaves no key and the next init for that id tries again.
     */
    private static final Map<String, JCInter> mJCInterMap = new HashMap<String, JCInter>();
    private static final Map<String, JCRewardVideo> mJCRewardVideoMap = new HashMap<String, JCRewardVideo>();
    private static final Map<String, JCBanner> mJCBannerMap = new HashMap<String, JCBanner>();
    private static final Map<String, JCSplash> mJCSplashMap = new HashMap<String, JCSplash>();
    private static final Map<String, JCNativeAd> mJCNativeAdMap = new HashMap<String, JCNativeAd>();

    /**
     * Creation runs only when the id has no key, so a second initInter with a different listener
     * keeps the first object and its first listener. Any exception during creation, including one
     * caused by a null Activity, is logged and leaves the id uninitialized.
     */
    public static void initInter(String positionId, JCInterstitialListener listener) {
        if (!mJCInterMap.containsKey(positionId)) {
            try {
                JCInter jcInter = JCRouter.getInstance().getADService().createInterAd(getActivity(), positionId);
                jcInter.setInterListener(listener);
                mJCInterMap.put(positionId, jcInter);
            } catch (Exception e) {
                Log.e(LOGGER, "initInter error.");
            }
        }
    }

    /**
     * Returns false without touching the ad when the id was never initialized; otherwise the
     * answer comes from the stored JCInter.
     */
    public static boolean isInterReady(String positionId) {
        if (!mJCInterMap.containsKey(positionId) || mJCInterMap.get(positionId) == null) {
            Log.e(LOGGER, "isInterReady error. you must call initInter first");
            return false;
        }
        JCInter jcInter = mJCInterMap.get(positionId);
        return jcInter.isReady();
    }

    /**
     * Calls show without checking isInterReady first; what an unready ad does on show is decided
     * by JCInter.
     */
    public static void showInter(String positionId) {
        if (!mJCInterMap.containsKey(positionId) || mJCInterMap.get(positionId) == null) {
            Log.e(LOGGER, "showInter error. you must call initInter first");
            return;
        }
        JCInter jcInter = mJCInterMap.get(positionId);
        jcInter.show();
    }

    /**
     * Same create-once pattern as initInter: a repeat call for a known id changes nothing, and a
     * failure stores nothing.
     */
    public static void initRewardVideo(String positionId, JCRewardVideoListener listener) {
        if (!mJCRewardVideoMap.containsKey(positionId)) {
            try {
                JCRewardVideo rewardVideo = JCRouter.getInstance().getADService().createRewardVideoAd(getActivity(), positionId);
                rewardVideo.setRewardVideoListener(listener);
                mJCRewardVideoMap.put(positionId, rewardVideo);
            } catch (Exception e) {
                Log.e(LOGGER, "initRewardVideo error.");
            }
        }
    }

    public static boolean isRewardVideoReady(String positionId) {
        if (!mJCRewardVideoMap.containsKey(positionId) || mJCRewardVideoMap.get(positionId) == null) {
            Log.e(LOGGER, "isRewardVideoReady error. you must call initRewardVideo first");
            return false;
        }
        JCRewardVideo rewardVideo = mJCRewardVideoMap.get(positionId);
        return rewardVideo.isReady();
    }

    public static void showRewardVideo(String positionId) {
        if (!mJCRewardVideoMap.containsKey(positionId) || mJCRewardVideoMap.get(positionId) == null) {
            Log.e(LOGGER, "showRewardVideo error. you must call initRewardVideo first");
            return;
        }
        JCRewardVideo rewardVideo = mJCRewardVideoMap.get(positionId);
        rewardVideo.show();
    }

    /**
     * Only loadBanner calls this, so the banner is created on its first load. For example,
     * loadBanner("a", L1) followed by loadBanner("a", L2) reuses the first banner, and events keep
     * going to L1.
     */
    private static void initBanner(String positionId, JCBannerListener listener) {
        if (!mJCBannerMap.containsKey(positionId)) {
            try {
                JCBanner jcBanner = JCRouter.getInstance().getADService().createBannerAd(getActivity(), positionId);
                jcBanner.setBannerListener(listener);
                mJCBannerMap.put(positionId, jcBanner);
            } catch (Exception e) {
                Log.e(LOGGER, "initBanner error.");
            }
        }
    }

    public static void loadBanner(String positionId, JCBannerListener listener) {
        initBanner(positionId, listener);
        // This check catches the case where initBanner just failed and stored nothing for the id.
        if (!mJCBannerMap.containsKey(positionId) || mJCBannerMap.get(positionId) == null) {
            Log.e(LOGGER, "loadBanner error. you must call initBanner first");
            return;
        }
        JCBanner jcBanner = mJCBannerMap.get(positionId);
        jcBanner.loadBanner();
    }

    public static void showBanner(String positionId) {
        if (!mJCBannerMap.containsKey(positionId) || mJCBannerMap.get(positionId) == null) {
            Log.e(LOGGER, "showBanner error. you must call initBanner first");
            return;
        }
        JCBanner jcBanner = mJCBannerMap.get(positionId);
        jcBanner.showBanner();
    }

    /**
     * Same lookup as the overload above, but passes the caller's Activity to the banner instead of
     * leaving the choice to it.
     */
    public static void showBanner(String positionId, Activity activity) {
        if (!mJCBannerMap.containsKey(positionId) || mJCBannerMap.get(positionId) == null) {
            Log.e(LOGGER, "showBanner error. you must call initBanner first");
            return;
        }
        JCBanner jcBanner = mJCBannerMap.get(positionId);
        jcBanner.showBanner(activity);
    }

    /**
     * gone and visible act on the stored banner only; neither removes it from the map, so the
     * banner stays loaded between toggles.
     */
    public static void goneBanner(String positionId) {
        if (!mJCBannerMap.containsKey(positionId) || mJCBannerMap.get(positionId) == null) {
            Log.e(LOGGER, "goneBanner error. you must call initBanner first");
            return;
        }
        JCBanner jcBanner = mJCBannerMap.get(positionId);
        jcBanner.gone();
    }

    public static void visibleBanner(String positionId) {
        if (!mJCBannerMap.containsKey(positionId) || mJCBannerMap.get(positionId) == null) {
            Log.e(LOGGER, "visibleBanner error. you must call initBanner first");
            return;
        }
        JCBanner jcBanner = mJCBannerMap.get(positionId);
        jcBanner.visible();
    }

    /**
     * Same create-once pattern as the other init methods; showSplash below needs this call to have
     * succeeded first.
     */
    public static void initSplash(String positionId, JCSplashListener listener) {
        if (!mJCSplashMap.containsKey(positionId)) {
            try {
                JCSplash jcSplash = JCRouter.getInstance().getADService().createSplashAd(getActivity(), positionId);
                jcSplash.setSplashListener(listener);
                mJCSplashMap.put(positionId, jcSplash);
            } catch (Exception e) {
                Log.e(LOGGER, "initSplash error.");
            }
        }
    }

    public static void showSplash(String positionId) {
        if (!mJCSplashMap.containsKey(positionId) || mJCSplashMap.get(positionId) == null) {
            Log.e(LOGGER, "showSplash error. you must call initSplash first");
            return;
        }
        JCSplash splash = mJCSplashMap.get(positionId);
        splash.showSplash();
    }

    /**
     * Unlike the other ad kinds, the listener is handed to createNativeAd at creation rather than
     * set on the object afterwards.
     */
    private static void initNativeAd(String positionId, JCNativeListener listener) {
        if (!mJCNativeAdMap.containsKey(positionId)) {
            try {
                JCNativeAd jcNativeAd = JCRouter.getInstance().getADService().createNativeAd(getActivity(), positionId, listener);
                mJCNativeAdMap.put(positionId, jcNativeAd);
            } catch (Exception e) {
                Log.e(LOGGER, "initNativeAd error.");
            }
        }
    }

    /**
     * Width and height are passed to every load, but the object and listener come from the first
     * call for the id.
     */
    public static void loadNativeAd(String positionId, int width, int height, JCNativeListener listener) {
        initNativeAd(positionId, listener);
        if (!mJCNativeAdMap.containsKey(positionId) || mJCNativeAdMap.get(positionId) == null) {
            Log.e(LOGGER, "loadNativeAd error. you must call initNativeAd first");
            return;
        }
        JCNativeAd nativeAd = mJCNativeAdMap.get(positionId);
        nativeAd.loadNativeAd(width, height);
    }

    /**
     * Both render and destroy need an earlier loadNativeAd to have stored the object.
     */
    public static void renderNativeAd(String positionId) {
        if (!mJCNativeAdMap.containsKey(positionId) || mJCNativeAdMap.get(positionId) == null) {
            Log.e(LOGGER, "renderNativeAd error. you must call loadNativeAd first");
            return;
        }
        JCNativeAd nativeAd = mJCNativeAdMap.get(positionId);
        nativeAd.render();
    }

    /**
     * The entry stays in the map after destroy, so later load, render or destroy calls for the
     * same id go to this same object.
     */
    public static void destroyNativeAd(String positionId) {
        if (!mJCNativeAdMap.containsKey(positionId) || mJCNativeAdMap.get(positionId) == null) {
            Log.e(LOGGER, "destroyNativeAd error. you must call loadNativeAd first");
            return;
        }
        JCNativeAd nativeAd = mJCNativeAdMap.get(positionId);
        nativeAd.destroy();
    }

    // Returns the first non-paused activity found through ActivityThread reflection.
    public static Activity getActivity() {
        // When several records are unpaused, the map's iteration order decides which one is
        // returned. Only the listed reflection exceptions are caught and printed; a failed cast or
        // another runtime exception reaches the caller.
        try {
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = activityThreadCls.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadCls.getDeclaredField("mActivities");
            // The fields read here are not public, so each one is made accessible before get.
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClz = activityRecord.getClass();
                Field pausedField = activityRecordClz.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every top-level value is turned into a string with optString, so {"level":3,"mode":"hard"}
     * becomes level="3" and mode="hard", and a nested object becomes its JSON text. If the string
     * is malformed, the exception is thrown before upNormalEvent and is only logged, so no event
     * is sent.
     */
    public static void trackEvent(String eventType, String jsonData) {
        try {
            TrackService service = JCRouter.getInstance().getTrackService();
            JSONObject jObject = new JSONObject(jsonData);
            Map<String, String> map = new HashMap<>();
            Iterator<String> it = jObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jObject.optString(key);
                map.put(key, value);
            }
            service.upNormalEvent(eventType, map);
        } catch (Exception e) {
            Log.e(LOGGER, "trackEvent error.");
        }
    }

}
