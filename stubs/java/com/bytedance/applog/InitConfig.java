/* Stand-in for the ByteDance AppLog SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.bytedance.applog;

/** Holds what AppLog is started with. */
public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public int getUriConfig() {
        return uriConfig;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }
}
