/*
 * Enumerates reporting platforms, each with an integer code, a string key and a description. The
 * setters mutate the shared constants, so a change is seen process-wide.
 */
package com.zensarel.callbackcore;

public enum PlatformType {
    SDK_TT(35, "SDK_TT", "头条"),
    SDK_KS(31, "SDK_KS", "快手平台"),
    SDK_FB(32, "SDK_FB", "facebook"),
    SDK_MTG(33, "SDK_MTG", "MTG平台"),
    SDK_QTT(34, "SDK_QTT", "QTT"),
    SDK_GDT(36, "SDK_GDT", "GDT"),
    SDK_TTSDK(37, "SDK_TTSDK", "头条回传sdk版本"),
    SDK_REYUN(111, "SDK_REYUN", "热云"),
    SDK_WIFI(38, "SDK_WIFI", "wifi"),
    SDK_TTACTIVATE(39, "SDK_TTACTIVATE", "穿山甲流量监测"),
    SDK_PAP(40, "SDK_PAP", "拼多多"),
    SDK_TTOCEAN(41, "SDK_TTOCEAN", "巨量头条回传"),

    SKD_OTHER(0, "SKD_OTHER", "其他自定义"),
    ;

    /**
     * getName returns this int code. It is separate from Enum.name(), which still returns the
     * constant's identifier, such as "SDK_TT".
     */
    private int name;
    private String sdkTypeKey;
    private String desc;

    private PlatformType(int name, String sdkTypeKey, String desc) {
        this.name = name;
        this.sdkTypeKey = sdkTypeKey;
        this.desc = desc;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public String getSdkTypeKey() {
        return sdkTypeKey;
    }

    public void setSdkTypeKey(String sdkTypeKey) {
        this.sdkTypeKey = sdkTypeKey;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
