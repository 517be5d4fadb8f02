/*
 * Builds the attribution callback SDK configuration from manifest metadata, with one branch per
 * platform name. structureConfig is called from JCCallback.init with a builder that already
 * carries a log level. Each branch reads its own manifest keys, registers one platform type and
 * its sub-config on that builder, and calls builder() to produce the result. Names that match no
 * case leave the result null, which JCCallback treats as not initialised. A separate method builds
 * a config for an activation platform and returns null unless its required keys are present.
 */
package com.elvoria.callback;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonUtil;
import com.zensarel.callbackcore.CallBackConfig;
import com.zensarel.callbackcore.EventType;
import com.zensarel.callbackcore.PlatformType;

/**
 * 初始化第三方归因
 */

public class JCCallbackConfig {

    /**
     * Private constructor; the single instance comes only from the holder class below.
     */
    private JCCallbackConfig() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when the holder class is first initialised, on the
     * first getInstance call. Class initialisation makes this thread-safe without explicit
     * locking.
     */
    private static class CALLBACKCONFIG_HOLDER{
        private static final JCCallbackConfig INSTANCE = new JCCallbackConfig();

    }

    public static  JCCallbackConfig getInstance() {
        return CALLBACKCONFIG_HOLDER.INSTANCE;
    }

    /**
     * 配置第三方归因
     */

    public CallBackConfig structureConfig(Application pContext,
                                          String platform,
                                          CallBackConfig.Builder builder){
        // Stays null for any platform name that no case matches, and for the ttsdk branch when its
        // id fails to parse.
        CallBackConfig config = null;
        // Switching on a null String throws NullPointerException; JCCallback.init rules out null
        // and empty names before calling.
        switch (platform){
            case "reyun":
                // None of the three values is checked for emptiness before being passed to the
                // builder.
                String reyunKey = CommonUtil.getMainfestParams(pContext, "JCCallBack_ReYunSDK_ActionSetRYKey");
                String channelId = CommonUtil.getMainfestParams(pContext, "JCCallBack_ReYunSDK_ActionSetChannelID");
                String userId = CommonUtil.getMainfestParams(pContext, "JCCallBack_ReYunSDK_ActionSetUserID");
                config = builder.addPlatform(PlatformType.SDK_REYUN)
                        .addReYunConfig(
                                new CallBackConfig.ReYunConfig()
                                        .setAppKey(reyunKey)
                                        .setApplication(pContext)
                                        .setChannelId(channelId)
                                        .setDebug(false)// Debug模式关闭
                                        .setEncrypted(true)//是否使用RY加密模式
                                        .setUserid(userId))
                        .builder();
                break;
            // The channel here comes from SDKContext, not from a manifest key as in the other
            // branches.
            case "gdt" :
                String actionSetId = CommonUtil.getMainfestParams(pContext, "JCCallBack_GDT_ActionSetId");
                String GDTSecretKey = CommonUtil.getMainfestParams(pContext, "JCCallBack_GDT_AppSecretKey");
                config = builder.addPlatform(PlatformType.SDK_GDT)
                        .addGDTConfig(new CallBackConfig.GDTConfig()
                                .setActionSetId(actionSetId)
                                .setClientSecret(GDTSecretKey)
                                .setChannelId(SDKContext.getInstance().getChannel()))
                        .builder();
                break;
            case "tt":
                String eventType = CommonUtil.getMainfestParams(pContext, "JCCallBack_TT_EventType");
                // Defaults to INSTALL. An absent value, "Install" or any unrecognised text such as
                // "install" keeps INSTALL; only "SecondaryRetention" selects
                // APP_SecondaryRetention.
                EventType type = EventType.INSTALL;
                if (!TextUtils.isEmpty(eventType)){
                    if (eventType.equals("Install")) {
                        type = EventType.INSTALL;
                    }else if (eventType.equals("SecondaryRetention")) {
                        type = EventType.APP_SecondaryRetention;
                    }
                }
                config = builder.addPlatform(PlatformType.SDK_TT)
                        .addTTConfig(new CallBackConfig.TTConfig()
                                .setCallbackParam("__CALLBACK_PARAM__")
                                .setType(type))
                        .builder();
                break;
            case "pap":
                // The app id is read from a manifest key outside the JCCallBack_ naming used by
                // the other branches.
                String pAPPID = CommonUtil.getMainfestParams(pContext, "com.xunmeng.pap.APP_PM_ID");
                String pAPPID_KEY = CommonUtil.getMainfestParams(pContext, "JCCallBack_PaP_SecretKey");
                builder.addPlatform(PlatformType.SDK_PAP)
                        .addPapConfig(new CallBackConfig.PapConfig()
                                .setSecretKey(pAPPID_KEY)
                                .setAppPmId(pAPPID))
                        .builder();
                // falls through: the ttocean config is built on the same builder
            case "ttocean":
                String APPID = CommonUtil.getMainfestParams(pContext,"JCCallBack_TTOcean_AppId");
                // The channel is read from JCUmeng_Channel, not from a JCCallBack_ key.
                String channel = CommonUtil.getMainfestParams(pContext,"JCUmeng_Channel");
                config = builder.addPlatform(PlatformType.SDK_TTOCEAN)
                        .addTTOceanConfig(
                                new CallBackConfig.TTOceanConfig()
                                        .setAppid(APPID)
                                        .setChannel(channel)
                         )
                        .builder();
                break;
            case "ttsdk":
                String name = CommonUtil.getMainfestParams(pContext, "JCCallBack_TTSDK_ActionSetName");
                String channelID = CommonUtil.getMainfestParams(pContext, "JCCallBack_TTSDK_ActionSetChannelId");
                String appID = CommonUtil.getMainfestParams(pContext, "JCCallBack_TTSDK_ActionSetID");
                int appID_int;
                try {
                    // For example, "1001" parses to 1001, while null, an empty value or "10a"
                    // throw NumberFormatException.
                    appID_int = Integer.parseInt(appID);
                } catch (NumberFormatException e) {
                    // A missing or non-numeric app id builds no config, so init starts no SDK.
                    break;
                }
                config = builder.addPlatform(PlatformType.SDK_TTSDK)
                        .addTTSDKConfig(new CallBackConfig.TTSDKConfig()
                                .setAppName(name)
                                .setChannelId(channelID)
                                .setAppId(appID_int))
                        .builder();
                break;
            // Reads no manifest keys and registers only the same fixed callback-parameter literal
            // that the tt branch uses.
            case "ks":
                //快手回调参数返回带key
                config = builder.addPlatform(PlatformType.SDK_KS)
                        .addKSConfig(new CallBackConfig.KSConfig()
                                .setCallbackParam("__CALLBACK_PARAM__"))
                        .builder();
                break;
            case "wifi":
                // All five values are passed on unchanged as strings; stime is not parsed or
                // checked.
                String cid = CommonUtil.getMainfestParams(pContext,"JCCallBack_Wifi_Cid");
                String sid = CommonUtil.getMainfestParams(pContext,"JCCallBack_Wifi_Sid");
                String stime = CommonUtil.getMainfestParams(pContext,"JCCallBack_Wifi_Stime");
                String clientid = CommonUtil.getMainfestParams(pContext,"JCCallBack_Wifi_ClientId");
                String secretkey = CommonUtil.getMainfestParams(pContext,"JCCallBack_Wifi_SecretKey");
                config = builder.addPlatform(PlatformType.SDK_WIFI)
                        .addWifiConfig(new CallBackConfig.WifiConfig()
                                .setCid(cid)
                                .setSid(sid)
                                .setStime(stime)
                                .setClientid(clientid)
                                .setSecretKey(secretkey))
                        .builder();
                break;
            case "qtt":
                // Needs no manifest values; an empty QTTConfig is registered.
                config = builder.addPlatform(PlatformType.SDK_QTT)
                        .addQTTConfig(new CallBackConfig.QTTConfig())
                        .builder();
                break;
        }
        // Returns the config the matched branch built, or null.
        return config;
    }

    /**
     * Adds the activation platform to the caller's builder and builds from it, reading five
     * manifest keys.
     */
    public CallBackConfig structureActivateConfig(Context context, CallBackConfig.Builder builder) {
        String appId = CommonUtil.getMainfestParams(context, "JCCallBack_TTActivate_AppId");
        String userId = CommonUtil.getMainfestParams(context, "JCCallBack_TTActivate_UserId");
        String secureKey = CommonUtil.getMainfestParams(context, "JCCallBack_TTActivate_SecureKey");
        String channel = CommonUtil.getMainfestParams(context, "JCCallBack_TTActivate_Channel");
        String subChannel = CommonUtil.getMainfestParams(context, "JCCallBack_TTActivate_SubChannel");

        // appId, userId, secureKey and channel must all be non-empty, or null is returned and
        // nothing is added to the builder; subChannel alone may be empty. For example, a missing
        // channel key returns null even when the other three are set.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(secureKey) || TextUtils.isEmpty(channel)) {
            return null;
        }

        return builder.addPlatform(PlatformType.SDK_TTACTIVATE)
                .addTTActivateConfig(new CallBackConfig.TTActivateConfig()
                    .setAppid(appId)
                    .setUserid(userId)
                    .setSecureKey(secureKey)
                    .setChannel(channel)
                    .setSubChannel(subChannel))
                .builder();
    }
}
