package com.elvoria.framework.router.adapter;

import android.os.Bundle;

import com.elvoria.framework.ADContext;
import com.elvoria.router.lifecycle.ActivityLifecycleAdapter;

/**
 * Starts the ad module when the game's main activity is created, so every ad kind finds its
 * config whichever is asked for first. Lazily created singleton via a holder class.
 */
public class ADActivityAdapter extends ActivityLifecycleAdapter {

    public static ADActivityAdapter getInstance() {
        return InnerSingletonHolder.instance;
    }

    /**
     * The holder class loads on the first getInstance(), so the instance is built then, once,
     * under the JVM's class init rules.
     */
    private static class InnerSingletonHolder {
        private static final ADActivityAdapter instance = new ADActivityAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls super first, so the base lifecycle handling runs before the ad module starts.
        super.onCreate(savedInstanceState);
        // initSDK returns at once while a config request is in flight or after the build, so a
        // repeated create starts nothing twice.
        ADContext.getInstance().initSDK(getELVORIAMainActivity());
    }
}
