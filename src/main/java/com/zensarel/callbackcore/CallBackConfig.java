/*
 * Holds per-platform settings for the callback SDK, assembled through the nested Builder. Builder
 * collects a log level, a set of PlatformType values and one settings object per platform.
 * builder() stores that Builder in the static mBuilder and then constructs CallBackConfig, whose
 * field initializer and constructor read mBuilder to copy the platform set and each non-null
 * settings object. Because mBuilder and logLevel are static, the latest builder() call decides the
 * log level that every instance reports. The nested settings classes are chainable setter holders,
 * and some of them substitute defaults for null or empty input.
 */
package com.zensarel.callbackcore;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;

public class CallBackConfig {
    /**
     * Shared by all instances; holds 1 only until the first builder() call, which overwrites it
     * with the Builder's level, 0 if setLogLevel was never called.
     */
    static int logLevel = 1;
    /**
     * Last Builder passed to setBuilder; the instance field initializer and the constructor both
     * read it, so it must be set before any CallBackConfig is created.
     */
    static Builder mBuilder;

    /**
     * Instance method that reads the static level, so two configs built one after the other both
     * report the level of the later one.
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * A null argument is ignored, leaving the previous builder and log level in place; builder()
     * always passes itself, so from the shown callers that branch is not taken.
     */
    private static void setBuilder(Builder b) {
        if (b != null) {
            mBuilder = b;
            logLevel = b.logLevel;
        }
    }

    /**
     * One slot per platform, filled by the constructor from mBuilder; it is the same reference the
     * Builder holds, so changing that object after builder() also changes what this config
     * returns.
     */
    TTConfig mTTConfig;
    KSConfig mKSConfig;
    QTTConfig mQTTConfig;
    GDTConfig mGDTConfig;
    ReYunConfig mReYunConfig;
    TTSDKConfig mTTSDKConfig;
    WifiConfig mWifiConfig;
    TTActivateConfig mTTActivateConfig;
    PapConfig mPapConfig;
    MpgConfig mMpgConfig;
    TTOceanConfig mTTOceanConfig;

    /**
     * Runs before the constructor body and needs mBuilder already set, which builder() ensures.
     * HashSet.clone makes a shallow copy, so platforms added to the Builder after builder() do not
     * reach this config, while the PlatformType values themselves are shared.
     */
    protected HashSet<PlatformType> mPlatformTypes = (HashSet<PlatformType>) mBuilder.mPlatformTypes.clone();

    public TTConfig getTTConfig() {
        return mTTConfig;
    }

    public QTTConfig getQTTConfig() {
        return mQTTConfig;
    }

    public KSConfig getKSConfig() {
        return mKSConfig;
    }

    public GDTConfig getGDTConfig() {
        return mGDTConfig;
    }

    public ReYunConfig getReYunConfig() {
        return mReYunConfig;
    }

    public TTSDKConfig getTTSDKConfig() {
        return mTTSDKConfig;
    }

    public WifiConfig getWifiConfig() {
        return mWifiConfig;
    }

    public TTActivateConfig getTTActivateConfig() {
        return mTTActivateConfig;
    }

    public PapConfig getPapConfig() {
        return mPapConfig;
    }

    public TTOceanConfig getTTOceanConfig() {
        return mTTOceanConfig;
    }

    /**
     * Collects settings through chainable methods; each add*Config call replaces the previous
     * object for that platform, so the last call wins, and calling builder() again produces
     * another config and also resets the static state.
     */
    public static final class Builder {
        Context mContext;

        protected TTConfig mTTConfig;
        protected KSConfig mKSConfig;
        protected QTTConfig mQTTConfig;
        protected GDTConfig mGDTConfig;
        protected ReYunConfig mReYunConfig;
        protected TTSDKConfig mTTSDKConfig;
        protected WifiConfig mWifiConfig;
        protected TTActivateConfig mTTActivateConfig;
        protected PapConfig mPapConfig;
        protected MpgConfig mMpgConfig;
        protected TTOceanConfig mTTOceanConfig;

        /**
         * Stays 0 unless setLogLevel is called, and builder() copies it into the static level
         * either way.
         */
        protected int logLevel;
        protected HashSet<PlatformType> mPlatformTypes;

        public Builder(Context context) {
            mContext = context;
            mPlatformTypes = new HashSet<>();
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * The set drops duplicates, so adding SDK_TT twice still yields one entry and, in
         * CallBackSDK.init, one adapter.
         */
        public Builder addPlatform(PlatformType platformType) {
            mPlatformTypes.add(platformType);
            return this;
        }

        public Builder addTTConfig(TTConfig ttConfig) {
            mTTConfig = ttConfig;
            return this;
        }

        public Builder addQTTConfig(QTTConfig config) {
            mQTTConfig = config;
            return this;
        }

        public Builder addKSConfig(KSConfig config) {
            mKSConfig = config;
            return this;
        }

        public Builder addGDTConfig(GDTConfig config) {
            mGDTConfig = config;
            return this;
        }

        public Builder addReYunConfig(ReYunConfig config) {
            this.mReYunConfig = config;
            return this;
        }

        public Builder addTTSDKConfig(TTSDKConfig config) {
            this.mTTSDKConfig = config;
            return this;
        }

        public Builder addWifiConfig(WifiConfig config) {
            this.mWifiConfig = config;
            return this;
        }

        public Builder addTTActivateConfig(TTActivateConfig config) {
            this.mTTActivateConfig = config;
            return this;
        }

        public Builder addPapConfig(PapConfig config) {
            this.mPapConfig = config;
            return this;
        }

        public Builder addTTOceanConfig(TTOceanConfig config) {
            this.mTTOceanConfig = config;
            return this;
        }

        public Builder addMpgConfig(MpgConfig config) {
            this.mMpgConfig = config;
            return this;
        }

        /**
         * Order matters: setBuilder must run before new CallBackConfig(), since the new object's
         * field initializer clones mBuilder's platform set and its constructor copies from
         * mBuilder.
         */
        public CallBackConfig builder() {
            setBuilder(this);
            return new CallBackConfig();
        }
    }

    /**
     * Private, so builder() is the only way in. Each slot takes the Builder's object when it is
     * non-null; a null leaves the field at its default null, so unset platforms read as null
     * through the getters.
     */
    private CallBackConfig() {
        if (mBuilder.mTTConfig != null) {
            mTTConfig = mBuilder.mTTConfig;
        }
        if (mBuilder.mKSConfig != null) {
            mKSConfig = mBuilder.mKSConfig;
        }
        if (mBuilder.mQTTConfig != null) {
            mQTTConfig = mBuilder.mQTTConfig;
        }
        if (mBuilder.mGDTConfig != null) {
            mGDTConfig = mBuilder.mGDTConfig;
        }
        if (mBuilder.mReYunConfig != null) {
            mReYunConfig = mBuilder.mReYunConfig;
        }
        if (mBuilder.mTTSDKConfig != null) {
            mTTSDKConfig = mBuilder.mTTSDKConfig;
        }
        if (mBuilder.mWifiConfig != null) {
            mWifiConfig = mBuilder.mWifiConfig;
        }
        if (mBuilder.mTTActivateConfig != null) {
            mTTActivateConfig = mBuilder.mTTActivateConfig;
        }
        if (mBuilder.mPapConfig != null) {
            mPapConfig = mBuilder.mPapConfig;
        }
        if (mBuilder.mMpgConfig != null) {
            mMpgConfig = mBuilder.mMpgConfig;
        }
        if (mBuilder.mTTOceanConfig != null) {
            mTTOceanConfig = mBuilder.mTTOceanConfig;
        }

    }

    /**
     * Settings for the GDT platform; only callback_param gets a default, and only when
     * setCallbackParam is called.
     */
    public static class GDTConfig {
        public String clientId;
        public String clientSecret;
        public String accountId;
        public String actionSetId;
        public String callback_param;
        public String channelId;

        public GDTConfig setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public GDTConfig setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public GDTConfig setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public GDTConfig setActionSetId(String actionSetId) {
            this.actionSetId = actionSetId;
            return this;
        }

        public GDTConfig setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Input that CommonUtil.isNullOrEmpty reports as null or empty is replaced by the
         * placeholder "__CALLBACK_PARAM__"; for example setCallbackParam("") stores
         * "__CALLBACK_PARAM__", while never calling the setter leaves the field null.
         */
        public GDTConfig setCallbackParam(String callbackParam) {
            if (CommonUtil.isNullOrEmpty(callbackParam)) {
                callbackParam = "__CALLBACK_PARAM__";
            }
            this.callback_param = callbackParam;
            return this;
        }
    }


    /**
     * Every setter substitutes a default for missing input; fields that are assigned directly, or
     * never set, skip those defaults and may stay null.
     */
    public static class TTConfig {
        public String callback_param;
        public EventType eventType;
        public String source;

        /**
         * A null or empty source becomes "cbsdk"; any other value is stored as given.
         */
        public TTConfig setSource(String source) {
            if (CommonUtil.isNullOrEmpty(source)) {
                source = "cbsdk";
            }
            this.source = source;
            return this;
        }

        public TTConfig setCallbackParam(String callbackParam) {
            if (CommonUtil.isNullOrEmpty(callbackParam)) {
                callbackParam = "__CALLBACK_PARAM__";
            }
            this.callback_param = callbackParam;
            return this;
        }

        /**
         * A null event type falls back to EventType.INSTALL, so after this call eventType is never
         * null.
         */
        public TTConfig setType(EventType eventType) {
            if (eventType == null) {
                eventType = EventType.INSTALL;
            }
            this.eventType = eventType;
            return this;
        }
    }

    public static class QTTConfig {
        public String callback_param;

        /**
         * Same null-or-empty placeholder rule as GDTConfig.setCallbackParam.
         */
        public QTTConfig setCallbackParam(String callbackParam) {
            if (CommonUtil.isNullOrEmpty(callbackParam)) {
                callbackParam = "__CALLBACK_PARAM__";
            }
            this.callback_param = callbackParam;
            return this;
        }
    }

    public static class KSConfig {
        public String callback_param;

        /**
         * Same null-or-empty placeholder rule as GDTConfig.setCallbackParam.
         */
        public KSConfig setCallbackParam(String callbackParam) {
            if (CommonUtil.isNullOrEmpty(callbackParam)) {
                callbackParam = "__CALLBACK_PARAM__";
            }
            this.callback_param = callbackParam;
            return this;
        }
    }


    /**
     * Settings for the ReYun platform; starts with isDebug false and isEncrypted true, and the
     * strings and application stay null until set.
     */
    public static class ReYunConfig {
        public String appKey;
        public String channelId;
        public String userid;
        public Application application;
        public boolean isDebug = false;
        public boolean isEncrypted = true;

        public ReYunConfig setApplication(Application application) {
            this.application = application;
            return this;
        }

        public ReYunConfig setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public ReYunConfig setEncrypted(boolean encrypted) {
            isEncrypted = encrypted;
            return this;
        }

        public ReYunConfig setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ReYunConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ReYunConfig setUserid(String userid) {
            this.userid = userid;
            return this;
        }
    }

    /**
     * The getters for the two strings map null to an empty string, so callers never get null from
     * them; appId is a primitive and reads 0 until set.
     */
    public static class TTSDKConfig {
        public String appName;
        public String channelId;
        public int appId;

        public String getAppName() {
            return appName == null ? "" : appName;
        }

        public TTSDKConfig setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public String getChannelId() {
            return channelId == null ? "" : channelId;
        }

        public TTSDKConfig setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public int getAppId() {
            return appId;
        }

        public TTSDKConfig setAppId(int appId) {
            this.appId = appId;
            return this;
        }
    }


    /**
     * cid, sid, clientid and secretKey start as empty strings while stime starts null; the setters
     * store whatever they get, null included, replacing those starting values.
     */
    public static class WifiConfig {
        public String cid = "";
        public String sid = "";
        public String stime;
        public String clientid = "";
        public String secretKey = "";

        public WifiConfig setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public WifiConfig setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public WifiConfig setStime(String stime) {
            this.stime = stime;
            return this;
        }

        public WifiConfig setClientid(String clientid) {
            this.clientid = clientid;
            return this;
        }

        public WifiConfig setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

    }

    /**
     * Plain holder whose getters return the raw fields, so unset values come back as null, unlike
     * TTSDKConfig.
     */
    public static class TTActivateConfig {
        public String appid;
        public String userid;
        public String secureKey;
        public String channel;
        public String subChannel;

        public String getAppid() {
            return appid;
        }

        public TTActivateConfig setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public String getUserid() {
            return userid;
        }

        public TTActivateConfig setUserid(String userid) {
            this.userid = userid;
            return this;
        }

        public String getSecureKey() {
            return secureKey;
        }

        public TTActivateConfig setSecureKey(String secureKey) {
            this.secureKey = secureKey;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public TTActivateConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getSubChannel() {
            return subChannel;
        }

        public TTActivateConfig setSubChannel(String subChannel) {
            this.subChannel = subChannel;
            return this;
        }
    }

    /**
     * Plain holder; its getters return null for values never set.
     */
    public static class PapConfig {
        public String appPmId;
        public String secretKey;

        public String getAppPmId() {
            return appPmId;
        }

        public PapConfig setAppPmId(String appPmId) {
            this.appPmId = appPmId;
            return this;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public PapConfig setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }
    }

    /**
     * Same plain pattern; getAppid and getChannel return null until set.
     */
    public static class TTOceanConfig {
        public String appid;
        public String channel;

        public String getAppid() {
            return appid;
        }

        public TTOceanConfig setAppid(String appid) {
            this.appid = appid;
            return this;
        }

        public String getChannel() {
            return channel;
        }

        public TTOceanConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }

    /**
     * Holder for one app key; the constructor copies it into mMpgConfig when the Builder has one.
     */
    public static class MpgConfig {
        public String appKey;

        public String getAppKey() {
            return appKey;
        }

        public MpgConfig setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
    }

}
