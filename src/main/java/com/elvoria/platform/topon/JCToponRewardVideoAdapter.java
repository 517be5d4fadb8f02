/*
 * Loads AnyThink reward video ads for the plugin layer. requestVideo checks the ad id, then
 * creates an ATRewardVideoAd and an agent wrapping it, and attaches a listener that turns SDK
 * callbacks into load results on the request listener and show events on the agent's event
 * listener. It then reports an already cached ad or starts a load. An eCPM record from the ad info
 * is stored on play start, close and click, and isWork reports the shared flag on JCToponAdHelper.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.elvoria.base.api.adapter.PluginRewardVideoAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.callback.ChannelRewardVideoLoadListener;
import com.elvoria.common.room.entity.AdSourceEcpm;
import com.elvoria.common.room.repository.AdSourceEcpmRepository;
import com.elvoria.common.utils.CommonLogUtil;

/**
 * desc: 适配层
 */
public class JCToponRewardVideoAdapter extends PluginRewardVideoAdapter {
    private final Activity mActivity;
    /**
     * Holds this adapter so the anonymous listener below can pass it, since this inside the
     * listener refers to the listener itself.
     */
    private final PluginRewardVideoAdapter mPluginRewardVideoAdapter;

    JCToponRewardVideoAdapter(Activity pActivity, PluginSDKAdapter pBaseSDKAdapter) {
        init(pBaseSDKAdapter);
        this.mActivity = pActivity;
        mPluginRewardVideoAdapter = this;
    }

    @Override
    public void requestVideo(String pAdId, String pWaterfallId,
                             String pAdBytes, ChannelRewardVideoLoadListener pChannelRewardVideoNotifyListener) {
        // The early failure, with code "20041", is sent only when a listener is present to receive
        // it.
        if (TextUtils.isEmpty(pAdId) && pChannelRewardVideoNotifyListener != null) {
            pChannelRewardVideoNotifyListener.sendChannelRequestFailure(
                    mPluginRewardVideoAdapter, "20041", "Topon adid is empty");
            return;
        }
        // Each request gets its own ad object and agent, and the agent carries the ad id,
        // waterfall id and channel for later reporting.
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(mActivity, pAdId);
        JCToponRewardVideoAgent rewardVideoAgent = new JCToponRewardVideoAgent(rewardVideoAd, pAdId,
                pWaterfallId, getSDKAdapter().getAdChannel());
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            // Set by onReward, so close reports a reward only for a play the network rewarded.
            private boolean mRewarded;

            @Override
            public void onRewardedVideoAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv request success.");
                //ad platform reward video ad ready
                if (pChannelRewardVideoNotifyListener != null) {
                    // Success hands over the agent, which the caller then uses to check readiness
                    // and show the ad.
                    pChannelRewardVideoNotifyListener.sendChannelRequestSuccess(rewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv request failure.【ATErrCode: " + adError.getCode() +
                        "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode() +
                        "=>AdSourceErrMsg" + adError.getPlatformMSG() + "】");
                if (pChannelRewardVideoNotifyListener != null) {//ad platform reward video ad request error
                    // Failure reports the adapter rather than the agent, together with the SDK
                    // error code and the ad source's message.
                    pChannelRewardVideoNotifyListener.sendChannelRequestFailure(mPluginRewardVideoAdapter,
                            adError.getCode(), adError.getPlatformMSG());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play start.");
                // Stores the network placement id, the TopOn placement id and the eCPM for this
                // impression.
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                // The event listener is a field on the agent and is not set here, so show events
                // are dropped while it is null. Source and unit id are refreshed from each
                // callback's info so they describe the network that served this play.
                if (rewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad show
                    rewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    rewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowSuccess(rewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play end.");
                if (rewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad completed
                    rewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    rewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowEnd(rewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                // The log carries both the SDK's code and description and the ad source's own code
                // and message.
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv play failure.【ATErrCode: " + adError.getCode() +
                        "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode() +
                        "=>AdSourceErrMsg" + adError.getPlatformMSG() + "】");
                if (rewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad show error
                    rewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    rewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    // Unlike a load failure, a play failure reports the SDK description rather
                    // than the ad source's message.
                    rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowFailure(rewardVideoAgent,
                            adError.getCode(), adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv close.");
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                if (rewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad close
                    rewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    rewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    // Close reports the reward after the close itself, and only when onReward
                    // fired during this play.
                    rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelClosed(rewardVideoAgent, true);
                    if (mRewarded) {
                        rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelRewarded(rewardVideoAgent, true);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv clicked.");
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                if (rewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad click
                    rewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    rewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    rewardVideoAgent.mChannelRewardVideoEventListener.sendChannelClick(rewardVideoAgent);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv rewarded.");
                mRewarded = true;
            }
        });
        // If the SDK already holds a ready ad, success is reported at once and no load is started;
        // without a listener, load runs even when an ad is ready.
        if (rewardVideoAd.isAdReady() && pChannelRewardVideoNotifyListener != null) {
            //ad platform already has cache
            pChannelRewardVideoNotifyListener.sendChannelRequestSuccess(rewardVideoAgent);
            return;
        }
        //request ad
        rewardVideoAd.load();
    }

    @Override
    public boolean isWork() {
        // Reflects the shared flag on JCToponAdHelper rather than state kept in this adapter.
        return JCToponAdHelper.isWork;
    }
}
