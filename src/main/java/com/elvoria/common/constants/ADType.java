package com.elvoria.common.constants;

/**
 * Ad formats, with the int key the track log carries and the name the ad config uses.
 */
public enum ADType {
    /**
     * typeKey is what the track log records; for example, Banner logs 4.
     */
    Unknown(0, "unknown"),
    RVideo(1, "reward_video"),
    Inter(2, "interstitial"),
    Splash(3, "splash"),
    Banner(4, "banner"),
    Native(5, "native"),
    NativeBanner(6, "native_banner");

    private final int typeKey;
    private final String typeName;

    ADType(int typeKey, String typeName) {
        this.typeKey = typeKey;
        this.typeName = typeName;
    }

    public int getTypeKey() {
        return typeKey;
    }

    /**
     * Unknown, never null, for an empty or unknown name.
     */
    public static ADType getADTypeByName(String name) {
        for (ADType type : values()) {
            // Exact, case-sensitive match. A null name gives Unknown, since equals(null) is false.
            if (type.typeName.equals(name)) {
                return type;
            }
        }
        return Unknown;
    }
}
