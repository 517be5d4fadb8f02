package com.zensarel.callbackcore;

/**
 * Error passed to OnHttpLoaderListener.onLoadError. Not a Throwable: printStackTrace() returns
 * the description that callers append to their log lines.
 */
public class JCError {

    /**
     * The fields have no getters, so the string from printStackTrace is their only way out.
     */
    private String code;
    private String desc;
    private String platformName;
    private String adType;

    public JCError(String code, String desc, String platformName, String adType) {
        this.code = code;
        this.desc = desc;
        this.platformName = platformName;
        this.adType = adType;
    }

    /**
     * The text is returned instead of printed. Null fields appear as "null".
     */
    public String printStackTrace() {
        return "code:" + code + ", desc:" + desc + ", platformName:" + platformName + ", adType:" + adType;
    }
}
