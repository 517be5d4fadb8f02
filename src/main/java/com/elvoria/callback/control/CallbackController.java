/*
 * Holds the process-wide callback strategy. It reads the stored strategy text, asks the server for
 * a fresh copy, falls back to a bundled asset, and builds one CallbackConfig from the text. It
 * also keeps the persisted flags that CallbackHandler uses to choose a path (strategy applied,
 * events lost, target user), fetches and saves the REYUN device id, and reports attribution. The
 * text lives in callbackStrategy and in preferences under "jcext_cb"/"JC_SPU_CALLBACK_CONFIG". The
 * first getCallbackConfig call fixes the config for the rest of the process.
 */
package com.elvoria.callback.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvoria.callback.JCCallback;
import com.elvoria.callback.net.CallbackLoader;
import com.elvoria.callback.net.CallbackTrackingLoader;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.Retryer;
import com.elvoria.common.utils.SDKUtils;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.router.JCRouter;
import com.elvoria.router.service.TrackService;
import com.elvoria.router.service.UserService;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackController {
    /**
     * Raw strategy JSON text; it stays empty until init or getCallbackConfig reads it from
     * preferences, or the asset fallback fills it.
     */
    private String callbackStrategy;
    private CallbackConfig mCallbackConfig;

    public interface CallbackLoaderListener {
        void onResult(String callbackStrategy);
    }

    /**
     * Holder idiom: class initialization creates the single instance once, the first time
     * getInstance touches this class.
     */
    private static class InnerSingletonHolder {
        private static final CallbackController instance = new CallbackController();
    }

    public static CallbackController getInstance() {
        return CallbackController.InnerSingletonHolder.instance;
    }

    /**
     * Each attempt reads the stored text and starts a network load whose result is written to the
     * same key asynchronously, so a later attempt can pick it up. The attempt lambda returns true
     * while the text is still empty. The after-task passes the text to the listener. The timeout
     * branch instead stores and passes the parsed convCB.json asset, and if that yields nothing
     * the listener is not called.
     */
    void init(CallbackLoaderListener listener) {
        new Retryer()
                .setDelayTime(2000)
                .setRetryCounts(5)
                .setRetryCallback(() -> {
                    callbackStrategy = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_CONFIG", "");
                    loader();
                    return TextUtils.isEmpty(callbackStrategy);
                })
                .setAfterRetryerTask(() -> listener.onResult(callbackStrategy))
                .timeout(() -> {
                    String assetJson = SDKUtils.getAssetString(SDKContext.getInstance().getContext(), "convCB.json");
                    String newAssetJson = SDKUtils.parseJson(assetJson);
                    try {
                        if (!TextUtils.isEmpty(newAssetJson)) {
                            // Re-serializing through JSONObject rejects non-JSON text with a
                            // JSONException; then nothing is stored and the listener is not
                            // called.
                            callbackStrategy = new JSONObject(newAssetJson).toString().trim();
                            SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_CONFIG", callbackStrategy);
                            listener.onResult(callbackStrategy);
                        } else {
                            Log.e("JCExtLog", "assets callback config is empty or not json string");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .start();
    }

    /**
     * Builds the config only once, so later changes to the text, such as a late network response,
     * never reach the returned object. An empty field is first filled from preferences, and with
     * nothing stored the config keeps its defaults.
     */
    public CallbackConfig getCallbackConfig() {
        if (TextUtils.isEmpty(callbackStrategy)) {
            callbackStrategy = SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_CONFIG", "");
        }
        if (mCallbackConfig == null) {
            mCallbackConfig = new CallbackConfig(callbackStrategy);
        }
        return mCallbackConfig;
    }


    /**
     * Polls Tracking.getDeviceId and treats an empty value or the literal "unknown" as not ready,
     * then saves the id; router or service exceptions are printed and swallowed.
     */
    public void reyunInitSuccess() {
        new Retryer()
                .setDelayTime(500)
                .setRetryCounts(10)
                .setRetryCallback(() -> {
                    String reyunDeviceId = Tracking.getDeviceId();
                    return TextUtils.isEmpty(reyunDeviceId) || reyunDeviceId.equals("unknown");
                })
                .setAfterRetryerTask(() -> {
                    String reyunDeviceId = Tracking.getDeviceId();
                    try {
                        JCRouter.getInstance().getUserService().saveReyunUserId(reyunDeviceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .timeout(() -> {
                    Log.e("JCExtLog", "get reyun deviceId is null");
                })
                .start();
    }

    /**
     * This flag and the lost and target flags below are 0/1 ints in "jcext_cb", where an absent
     * value counts as 0. Once set to 1, nothing here clears them.
     */
    public boolean isEventInited() {
        int init = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_EVENT_INIT_FLAG", 0);
        return init == 1;
    }

    public void eventInited() {
        SharedPreferencesUtil.putIntSync(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_EVENT_INIT_FLAG", 1);
    }

    public boolean isLostEvent() {
        int lost = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_LOST_FLAG", 0);
        return lost == 1;
    }

    public void lostEvent() {
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_LOST_FLAG", 1);
    }

    public boolean isTargetEvent() {
        int targetCallback = SharedPreferencesUtil.getInt(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_TARGET_CALLBACK", 0);
        return targetCallback == 1;
    }

    public void targetEvent() {
        SharedPreferencesUtil.putInt(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_TARGET_CALLBACK", 1);
    }

    public void trackAttributeError(String realThirdParty, String strategyThirdParty) {
        try {
            TrackService trackService = JCRouter.getInstance().getTrackService();
            Map<String, String> params = new HashMap<>();
            params.put("real_thirdparty", realThirdParty);
            params.put("strategy_thireparty", strategyThirdParty);
            trackService.upNormalEvent("event_jc_callback_attribute_error", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response only overwrites the stored text, never the callbackStrategy field, so this
     * process sees it only through a later preference read.
     */
    private void loader() {
        String appid = SDKContext.getInstance().getAppid();
        String advid = SDKContext.getInstance().getChannel();
        Context context = SDKContext.getInstance().getContext();
        CallbackLoader loader = new CallbackLoader(context, appid, advid);
        loader.start(0, new OnHttpLoaderAdapter() {
            @Override
            public void onLoadFinish(int code, Object result) {
                super.onLoadFinish(code, result);
                if (result != null) {
                    SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(), "jcext_cb", "JC_SPU_CALLBACK_CONFIG", result.toString());
                }
            }
        });
    }

    /**
     * Waits for a non-empty user id, then sends appid, channel, user id, a platform code and the
     * given priority to the tracking endpoint, and reports the same code to the track service.
     */
    public void eventAttribute(String priority) {
        try {
            UserService userService = JCRouter.getInstance().getUserService();
            new Retryer()
                    .setDelayTime(2000)
                    .setRetryCounts(5)
                    .setRetryCallback(() -> TextUtils.isEmpty(userService.getUserId()))
                    .setAfterRetryerTask(() -> {
                        String appid = SDKContext.getInstance().getAppid();
                        String advid = SDKContext.getInstance().getChannel();
                        String userId = userService.getUserId();
                        JCCallback.ThirdParty realPlatform = JCCallback.getRealPlatform();
                        JCCallback.ThirdParty strategyPlatform = CallbackController.getInstance().getCallbackConfig().getThirdParty();
                        // "2" stays whenever the strategy platform is UMENG, whatever is really
                        // integrated. Otherwise the real platform decides: strategy PAP with real
                        // REYUN sends "1", and OTHER sends "0".
                        String platform = "2";
                        if (strategyPlatform != JCCallback.ThirdParty.UMENG) {
                            switch (realPlatform) {
                                case REYUN:
                                    platform = "1";
                                    break;
                                case UMENG:
                                    platform = "2";
                                    break;
                                case PAP:
                                    platform = "3";
                                    break;
                                case TTOCEAN:
                                    platform = "4";
                                    break;
                                case OTHER:
                                    platform = "0";
                            }
                        }
                        Context context = SDKContext.getInstance().getContext();
                        CallbackTrackingLoader trackingLoader = new CallbackTrackingLoader(context, appid, advid, userId, platform, priority);
                        trackingLoader.start(1, new OnHttpLoaderAdapter());
                        try {
                            JCRouter.getInstance().getTrackService().reportStartCallback(platform);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .timeout(() -> Log.e("JCExtLog", "Event callback attribute failure. UserService is null or UserId is empty."))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
