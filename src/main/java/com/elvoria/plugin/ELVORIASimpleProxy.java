/*
 * Forwards ad calls without position ids to the router's single InAppService, storing the
 * listeners in static fields that also act as initialized flags. Interstitial, reward video and
 * banner calls log and return (false or null) until their listener is set; splash and native calls
 * have no such gate. Each method fetches the service again and catches any exception, logging it,
 * so failures do not reach the caller. Native events pass from the service's JCNativeListener to a
 * JCProxyNativeListener, which does not receive the rendered View. trackEvent and getActivity
 * behave like the ones in ELVORIAProxy2.
 */
package com.elvoria.plugin;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvoria.gameadapter.listener.JCBannerListener;
import com.elvoria.gameadapter.listener.JCInterstitialListener;
import com.elvoria.gameadapter.listener.JCNativeListener;
import com.elvoria.gameadapter.listener.JCRewardVideoListener;
import com.elvoria.gameadapter.listener.JCSplashListener;
import com.elvoria.plugin.listener.JCProxyNativeListener;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.InAppService;
import com.elvoria.router.service.TrackService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ELVORIASimpleProxy {
    private static final String LOGGER = "ELVORIAProxy3";
    /**
     * A non-null value means the matching init or load has run. The interstitial, reward video and
     * banner fields are read only as gates by later calls.
     */
    private static JCInterstitialListener interstitialListener;
    private static JCRewardVideoListener rewardVideoListener;
    private static JCBannerListener bannerListener;
    private static JCSplashListener splashListener;

    /**
     * A null listener is rejected before assignment, so an earlier listener stays in place. The
     * field is set before the service lookup, so if the lookup throws, later isInterReady and
     * showInter calls still get past the gate and reach the service.
     */
    public static void initInter(JCInterstitialListener listener) {
        if (listener == null) {
            Log.e(LOGGER, "initInter error. JCInterstitialListener must not be null");
            return;
        }

        interstitialListener = listener;

        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            service.setInterListener(interstitialListener);
        } catch (Exception e) {
            Log.e(LOGGER, "initInter error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Returns false on two paths: when initInter has not stored a listener, and when the service
     * call throws. Otherwise the service's own answer is returned.
     */
    public static boolean isInterReady() {
        if (interstitialListener == null) {
            Log.e(LOGGER, "isInterReady error. you must call initInter first");
            return false;
        }

        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            return service.isInterReady();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
        return false;
    }

    /**
     * Shows without checking readiness. Callers that need a ready ad call isInterReady first.
     */
    public static void showInter() {
        if (interstitialListener == null) {
            Log.e(LOGGER, "showInter error. you must call initInter first");
            return;
        }

        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            service.showInter();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Same order as initInter: null is rejected and the field is stored before the service lookup.
     */
    public static void initRewardVideo(JCRewardVideoListener listener) {
        if (listener == null) {
            Log.e(LOGGER, "initRewardVideo error. JCRewardVideoListener must not be null");
            return;
        }

        rewardVideoListener = listener;

        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            service.setRewardVideoListener(rewardVideoListener);
        } catch (Exception e) {
            Log.e(LOGGER, "initRewardVideo error. you must call ELVORIA to repackage");
        }
    }

    public static boolean isRewardVideoReady() {
        if (rewardVideoListener == null) {
            Log.e(LOGGER, "isRewardVideoReady error. you must call initRewardVideo first");
            return false;
        }

        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            return service.isRewardVideoReady();
        } catch (Exception e) {
            Log.e(LOGGER, "isRewardVideoReady error. you must call ELVORIA to repackage");
        }
        return false;
    }

    /**
     * The service is fetched before the listener check, so a failing lookup logs the repackage
     * message even when initRewardVideo was never called. Nothing is shown in either case.
     */
    public static void showRewardVideo() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            if (rewardVideoListener == null) {
                Log.e(LOGGER, "showRewardVideo error. you must call initRewardVideo first");
                return;
            }

            service.showRewardVideo();
        } catch (Exception e) {
            Log.e(LOGGER, "isInterReady error. you must call ELVORIA to repackage");
        }
    }

    /**
     * The listener is assigned before the null check, so loadBanner(L) followed by
     * loadBanner(null) clears L, and later show, gone, visible and getBannerView calls log and
     * return. If getInAppService throws first, the field keeps its old value.
     */
    public static void loadBanner(JCBannerListener listener) {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            bannerListener = listener;
            if (bannerListener == null) {
                Log.e(LOGGER, "loadBanner error. JCBannerListener must not be null");
                return;
            }

            // The listener is set before loadBanner so that the load's callbacks reach it.
            service.setBannerListener(bannerListener);
            service.loadBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "loadBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Returns null both when no banner listener is set and when the service throws, so callers
     * must handle a null View.
     */
    public static View getBannerView() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            if (bannerListener == null) {
                Log.e(LOGGER, "showBanner error. JCBannerListener must not be null");
                return null;
            }

            return service.getBannerView();
        } catch (Exception e) {
            Log.e(LOGGER, "showBanner error. you must call ELVORIA to repackage");
            return null;
        }
    }

    /**
     * Like gone and visible below, this needs a non-null banner listener from loadBanner and
     * otherwise only logs.
     */
    public static void showBanner() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            if (bannerListener == null) {
                Log.e(LOGGER, "showBanner error. JCBannerListener must not be null");
                return;
            }

            service.showBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "showBanner error. you must call ELVORIA to repackage");
        }
    }

    public static void goneBanner() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            if (bannerListener == null) {
                Log.e(LOGGER, "goneBanner error. JCBannerListener must not be null");
                return;
            }

            service.goneBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "goneBanner error. you must call ELVORIA to repackage");
        }
    }

    public static void visibleBanner() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            if (bannerListener == null) {
                Log.e(LOGGER, "visibleBanner error. JCBannerListener must not be null");
                return;
            }

            service.visibleBanner();
        } catch (Exception e) {
            Log.e(LOGGER, "visibleBanner error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Only stores the listener; it is not passed to the service here, and showSplash does not
     * check it.
     */
    public static void initSplash(JCSplashListener listener) {
        try {
            splashListener = listener;
        } catch (Exception e) {
            Log.e(LOGGER, "initSplash error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Has no listener gate, so it reaches the service whether or not initSplash ran.
     */
    public static void showSplash() {
        try {
            InAppService service = JCRouter.getInstance().getInAppService();

            service.showSplash();
        } catch (Exception e) {
            Log.e(LOGGER, "initSplash error. you must call ELVORIA to repackage");
        }
    }

    /**
     * The listener must be non-null, because each callback calls it directly. A new adapter wraps
     * it on every load.
     */
    public static void loadNativeAd(int widthPx, int heightPx, final JCProxyNativeListener listener) {
        try {
            Log.i(LOGGER, "loadNativeAd");
            InAppService service = JCRouter.getInstance().getInAppService();

            service.loadNativeAd(widthPx, heightPx, new JCNativeListener() {
                @Override
                public void onShowNativeSuccess() {
                    listener.onShowNativeSuccess();
                }

                @Override
                public void onShowNativeFailure(String code, String msg) {
                    listener.onShowNativeFailure(code, msg);
                }

                @Override
                public void onRequestNativeSuccess() {
                    Log.i("ELVORIAProxy2.0", "onRequestNativeSuccess");
                    listener.onRequestNativeSuccess();
                }

                @Override
                public void onRequestNativeFailure(String code, String msg) {
                    listener.onRequestNativeFailure(code, msg);
                }

                // The rendered View is not forwarded; the proxy listener gets only the success
                // signal.
                @Override
                public void onRenderSuccess(View view) {
                    Log.i("ELVORIAProxy2.0", "onRenderSuccess");
                    listener.onRenderSuccess();
                }

                @Override
                public void onRenderFailure(String code, String msg) {
                    listener.onRenderFailure(code, msg);
                }

                @Override
                public void onNativeClose() {
                    listener.onNativeClose();
                }

                @Override
                public void onNativeClicked() {
                    listener.onNativeClicked();
                }
            });
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Render, show and destroy reach the service with no gate, so whether a load happened first is
     * left to the service.
     */
    public static void renderNativeAd() {
        try {
            Log.i(LOGGER, "renderNativeAd");
            InAppService service = JCRouter.getInstance().getInAppService();
            service.renderNative();
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }


    /**
     * The coordinates go to showNative unchanged.
     */
    public static void showNativeAd(int xPx, int yPx) {
        try {
            Log.i(LOGGER, "showNativeAd");
            InAppService service = JCRouter.getInstance().getInAppService();
            service.showNative(xPx, yPx);
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Any exception from the lookup or from destroyNative is logged and not rethrown.
     */
    public static void destroyNativeAd() {
        try {
            Log.i(LOGGER, "destroyNativeAd");
            InAppService service = JCRouter.getInstance().getInAppService();
            service.destroyNative();
        } catch (Exception e) {
            Log.e(LOGGER, "loadNativeAd error. you must call ELVORIA to repackage");
        }
    }

    /**
     * Converts values the same way as in ELVORIAProxy2: {"score":10} is sent as score="10", and a
     * malformed string is logged with no event sent.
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

    // Returns the first non-paused activity found through ActivityThread reflection.
    public static Activity getActivity() {
        // Same lookup as ELVORIAProxy2.getActivity. The first unpaused record in map order wins,
        // only the listed reflection exceptions are printed, and the method returns null when no
        // record qualifies.
        try {
            Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadCls.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadCls.getDeclaredField("mActivities");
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

}
