/* Stand-in for the TopOn (com.anythink) ad SDK: a plain local replacement so the project's code runs. Not the vendor's code. */
package com.anythink.core.api;

/** A load or show failure. All four strings are non-null; the platform pair repeats the stand-in's own. */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code == null ? "" : code;
        this.desc = desc == null ? "" : desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return code;
    }

    public String getPlatformMSG() {
        return desc;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + desc + "}";
    }
}
