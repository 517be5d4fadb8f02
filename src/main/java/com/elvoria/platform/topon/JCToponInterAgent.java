/*
 * Wraps an ATInterstitial for the framework: isReady defers to isAdReady, and both show methods
 * display the ad only when it is ready, doing nothing otherwise.
 */
package com.elvoria.platform.topon;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.common.framework.SDKContext;

/**
 * TopOn inter agent
 */

public class JCToponInterAgent extends PluginInterAgent<ATInterstitial> {

    JCToponInterAgent(ATInterstitial object, String adID, String waterfallId, JCChannel channel) {
        super(object);
        setAdid(adID);
        setWaterfallId(waterfallId);
        setJCChannel(channel);
    }

    @Override
    public boolean isReady() {
        if (mAgent == null) {
            return false;
        }
        return mAgent.isAdReady();
    }

    @Override
    @Deprecated
    public void show() {
        if (isReady()) {
            // Shows on the task's top activity from SDKContext rather than a caller-supplied one.
            mAgent.show(SDKContext.getInstance().getTaskTopActivity());
        }
    }

    @Override
    public void show(Activity activity) {
        if (isReady()) {
            mAgent.show(activity);
        }
    }
}
