/*
 * Holds an error code, description, platform name and ad type. toString joins them into one log
 * line and prints null for any field left unset, as the HTTP loader does with platform and ad
 * type.
 */
package com.elvoria.common.core;

/**
 * Error passed to OnHttpLoaderListener.onLoadError.
 */
public class JCError {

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

    @Override
    public String toString() {
        return "code:" + code + ", desc:" + desc + ", platformName:" + platformName + ", adType:" + adType;
    }
}
