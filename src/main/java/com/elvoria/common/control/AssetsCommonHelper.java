package com.elvoria.common.control;

import android.content.Context;

import com.elvoria.common.utils.SDKUtils;

import java.util.Map;

/**
 * Reads the game's app id and channel from the bundled asset jc_common.conf (key=value lines,
 * ';' starts a comment).
 */
public class AssetsCommonHelper {

    private static final String ASSET_NAME = "jc_common.conf";

    private static String mGameid;
    private static String mChannel;

    /**
     * Returns false when the asset has no app id.
     */
    public static boolean initData(Context context) {
        Map<String, String> config = SDKUtils.getAssetConfig(context, ASSET_NAME);
        // A missing key leaves null. Each call overwrites the values of the previous one.
        mGameid = config.get("gameid");
        mChannel = config.get("channel");
        // Only gameid is required; a missing channel still returns true.
        return mGameid != null;
    }

    public static String getMGameid() {
        return mGameid;
    }

    public static String getMChannel() {
        return mChannel;
    }
}
