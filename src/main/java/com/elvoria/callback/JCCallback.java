/*
 * Starts an attribution callback SDK from manifest metadata and forwards lifecycle and business
 * events to it. init reads the platform name, asks JCCallbackConfig to build a config for it, and
 * sets the init flag only once a config exists. Each method that calls the callback SDK checks
 * that flag first and does nothing when it is false, so init must run before those events are
 * reported. The platform string stays in static state and getRealPlatform later maps it to a
 * ThirdParty constant.
 */
package com.elvoria.callback;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;
import com.elvoria.common.utils.CommonUtil;
import com.elvoria.router.JCRouter;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.CallBackSDK;

import java.util.concurrent.atomic.AtomicBoolean;

public class JCCallback {

    private static final String LOG_TAG = "JCCallback";
    /**
     * 第三方归因
     */
    private static String platform;
    /**
     * 初始化完成
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);

    /**
     * 返回具体的Platform
     * @return
     */
    public static ThirdParty getRealPlatform() {
        // Maps the stored name. A null platform, or any name other than the four listed such as
        // "gdt", gives OTHER.
        return ThirdParty.getThirdParty(platform);
    }

    public enum ThirdParty {
        /**
         * 热云
         */
        REYUN("reyun"),
        /**
         * 友盟
         */
        UMENG("umeng"),
        /**
         * pap
         */
        PAP("pap"),
        TTOCEAN("ttocean"),
        /**
         * 第三方
         */
        OTHER("other");

        private String mThirdParty;

        ThirdParty(String thirdParty) {
            this.mThirdParty = thirdParty;
        }

        public String getThirdParty() {
            return mThirdParty;
        }

        /**
         * Calls equals on the constant's own string, so a null target yields false instead of
         * throwing.
         */
        public boolean isSame(String target) {
            return mThirdParty.equals(target);
        }

        /**
         * Checks names in order and matches case-sensitively: "reyun" gives REYUN, while "Reyun"
         * or null give OTHER.
         */
        public static ThirdParty getThirdParty(String targetName) {
            if (REYUN.isSame(targetName)) {
                return REYUN;
            } else if (UMENG.isSame(targetName)) {
                return UMENG;
            }else if (PAP.isSame(targetName)) {
                return PAP;
            } else if (TTOCEAN.isSame(targetName)) {
                return TTOCEAN;
            } else {
                return OTHER;
            }
        }
    }

    /**
     * Callback初始化
     *
     * @param pContext 全局Context
     */
    public static void init(Application pContext) {
        platform = CommonUtil.getMainfestParams(pContext, "JCCallBack_Platform");
        // An empty value or the literal "false" turns the SDK off: the flag is cleared and no
        // config is built.
        if (TextUtils.isEmpty(platform) || platform.equals("false")) {
            CommonLogUtil.e(LOG_TAG, "Callback Return meta-data channel is empty.");
            isInited.set(false);
            return;
        }
        CallBackConfig.Builder builder = new CallBackConfig.Builder(pContext)
                .setLogLevel(0);
        CallBackConfig config = JCCallbackConfig.getInstance().structureConfig(pContext, platform, builder);
        // A null config leaves the flag unset and the SDK not initialised. This happens for an
        // unrecognised platform or for a ttsdk app id that fails to parse.
        if (config != null) {
            CallBackSDK.getInstance().init(pContext, config);
            isInited.set(true);
        }
    }

    /**
     * Unlike the methods below, this one ignores the init flag and goes through the router's track
     * service. Any exception is caught and printed, so the caller carries on.
     */
    public static void eventInitUmeng() {
        try {
            JCRouter.getInstance().getTrackService().eventInitUmeng();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化事件
     */
    public static void eventInit() {
        if (!isInited.get()) {
            CommonLogUtil.e(LOG_TAG, "Return JCCallback is not inited");
            return;
        }
        // Logs under a separate tag, with the SDK context's current step, before reporting.
        CommonLogUtil.i(
            "JCExtLog",
            String.format("[step %s] report callback active", SDKContext.getInstance().getStep()));
        CallBackSDK.getInstance().eventInit();
    }

    /**
     * 埋点统计事件(onResume)
     *
     * @param pActivity Activity
     */
    public static void eventOnResume(Activity pActivity) {
        // Returns without logging, unlike eventInit, eventPay and eventRegister.
        if (!isInited.get()) {
            return;
        }
        // Checked only after the init flag, so a null activity before init is ignored without a
        // log line.
        if (pActivity == null) {
            CommonLogUtil.e(LOG_TAG, "activity is null");
            return;
        }
        CallBackSDK.getInstance().eventOnResume(pActivity);
    }

    /**
     * 埋点统计事件(onPause)
     *
     * @param pActivity Activity
     */
    public static void eventOnPause(Activity pActivity) {
        if (!isInited.get()) {
            return;
        }
        if (pActivity == null) {
            CommonLogUtil.e(LOG_TAG, "activity is null");
            return;
        }
        CallBackSDK.getInstance().eventOnPause(pActivity);
    }

    /**
     * 埋点统计事件(付费)
     */
    public static void eventPay() {
        if (!isInited.get()) {
            CommonLogUtil.e(LOG_TAG, "Return JCCallback is not eventPay");
            return;
        }
        CallBackSDK.getInstance().eventPay();
    }


    /**
     * 埋点统计事件(注册)
     */
    public static void eventRegister() {
        if (!isInited.get()) {
            CommonLogUtil.e(LOG_TAG, "Return JCCallback is not eventRegister");
            return;
        }
        CallBackSDK.getInstance().eventRegister();
    }
}
