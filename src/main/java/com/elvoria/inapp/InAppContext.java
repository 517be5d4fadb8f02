package com.elvoria.inapp;

import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.net.OnHttpLoaderAdapter;
import com.elvoria.common.utils.SharedPreferencesUtil;
import com.elvoria.inapp.net.InAppLoader;

/**
 * Loads the in-app strategy and keeps the last one received in the preferences, so a later start
 * has it before its own load finishes.
 */
public class InAppContext {

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the instance lazily
     * and only once.
     */
    private static class InnerSingletonHolder {
        private static final InAppContext instance = new InAppContext();
    }

    public static InAppContext getInstance() {
        return InnerSingletonHolder.instance;
    }

    private InAppContext() {
    }

    public void loadInAppStrategy() {
        // The app id and channel are read from SDKContext at each call, so they must be set before
        // a load.
        new InAppLoader(SDKContext.getInstance().getContext(), SDKContext.getInstance().getAppid(),
                SDKContext.getInstance().getChannel())
                .start(0, new OnHttpLoaderAdapter() {
                    @Override
                    public void onLoadFinish(int id, Object result) {
                        // A null result leaves the strategy kept from before.
                        if (result != null) {
                            // Stored as text under file "jcext_ia". getInAppStrategy reads the
                            // same file and key, so both names must change together.
                            SharedPreferencesUtil.putString(SDKContext.getInstance().getContext(),
                                    "jcext_ia", "JC_SPU_INAPP_STRATEGY", result.toString());
                        }
                    }
                });
    }

    /**
     * The strategy JSON as received, or "" before any load succeeded.
     */
    public String getInAppStrategy() {
        // InAppController reads this "" default as no area ids configured.
        return SharedPreferencesUtil.getString(SDKContext.getInstance().getContext(),
                "jcext_ia", "JC_SPU_INAPP_STRATEGY", "");
    }
}
