/*
 * Wraps one ATRewardVideoAd with the ad id, waterfall id and channel given by the adapter.
 * Readiness is taken from the SDK ad, and both show methods do nothing unless it is ready.
 */
package com.elvoria.platform.topon;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.elvoria.base.api.JCChannel;
import com.elvoria.base.api.agent.PluginRewardVideoAgent;
import com.elvoria.common.framework.SDKContext;

/**
 * desc:实际广告功能的代理类
 */
public class JCToponRewardVideoAgent extends PluginRewardVideoAgent<ATRewardVideoAd> {

    JCToponRewardVideoAgent(ATRewardVideoAd pAgent, String pAdId, String pWaterfallId,
                            JCChannel pJCChannel) {
        super(pAgent);
        setAdid(pAdId);
        setWaterfallId(pWaterfallId);
        setJCChannel(pJCChannel);
    }

    @Override
    public boolean isReady() {
        //ad platform reward video ad ready
        return (mAgent != null && mAgent.isAdReady());
    }

    @Override
    public void show() {
        if (isReady()) {
            // Without an activity argument, the ad is shown on the top activity tracked by
            // SDKContext.
            mAgent.show(SDKContext.getInstance().getTaskTopActivity());
        }
    }

    @Override
    public void show(Activity pActivity) {
        if (isReady()) {
            mAgent.show(pActivity);
        }
    }
}
