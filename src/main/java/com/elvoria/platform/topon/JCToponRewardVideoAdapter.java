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
    /**
     * Keeps a reference to this adapter so the anonymous listener can pass it back in failure
     * callbacks.
     */
    private final Activity mActivity;
    private final PluginRewardVideoAdapter mPluginRewardVideoAdapter;

    JCToponRewardVideoAdapter(Activity pActivity, PluginSDKAdapter pBaseSDKAdapter) {
        // init runs before the fields are set, so anything it triggers cannot read mActivity yet.
        init(pBaseSDKAdapter);
        this.mActivity = pActivity;
        mPluginRewardVideoAdapter = this;
    }

    @Override
    public void requestVideo(String pAdId, String pWaterfallId,
                             String pAdBytes, ChannelRewardVideoLoadListener pChannelRewardVideoNotifyListener) {
        // An empty id is reported as failure code 20041 only when a listener exists. With a null
        // listener the request continues with the empty id.
        if (TextUtils.isEmpty(pAdId) && pChannelRewardVideoNotifyListener != null) {
            pChannelRewardVideoNotifyListener.sendChannelRequestFailure(
                    mPluginRewardVideoAdapter, "20041", "Topon adid is empty");
            return;
        }
        // A new ad object and agent are created on every request. The agent's event listener is
        // read later, so events before it is attached are dropped.
        ATRewardVideoAd mRewardVideoAd = new ATRewardVideoAd(mActivity, pAdId);
        JCToponRewardVideoAgent mRewardVideoAgent = new JCToponRewardVideoAgent(mRewardVideoAd, pAdId,
                pWaterfallId, getSDKAdapter().getAdChannel());
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            // Set by onReward, so close reports a reward only for a play the network rewarded.
            private boolean mRewarded;

            @Override
            public void onRewardedVideoAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv request success.");
                //ad platform reward video ad ready
                if (pChannelRewardVideoNotifyListener != null) {
                    pChannelRewardVideoNotifyListener.sendChannelRequestSuccess(mRewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv request failure.【ATErrCode: " + adError.getCode() +
                        "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode() +
                        "=>AdSourceErrMsg" + adError.getPlatformMSG() + "】");
                // The failure is reported with the network's own message, not the TopOn
                // description that is logged.
                if (pChannelRewardVideoNotifyListener != null) {//ad platform reward video ad request error
                    pChannelRewardVideoNotifyListener.sendChannelRequestFailure(mPluginRewardVideoAdapter,
                            adError.getCode(), adError.getPlatformMSG());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play start.");
                // The eCPM record is stored on play start, close and click alike, so one
                // impression can add several rows.
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                if (mRewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad show
                    mRewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    mRewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowSuccess(mRewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv play end.");
                if (mRewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad completed
                    mRewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    mRewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowEnd(mRewardVideoAgent);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad rv play failure.【ATErrCode: " + adError.getCode() +
                        "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode() +
                        "=>AdSourceErrMsg" + adError.getPlatformMSG() + "】");
                if (mRewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad show error
                    mRewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    mRewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelShowFailure(mRewardVideoAgent,
                            adError.getCode(), adError.getDesc());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv close.");
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                if (mRewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad close
                    mRewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    mRewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    // Close reports the reward after the close itself, and only when onReward
                    // fired during this play.
                    mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelClosed(mRewardVideoAgent, true);
                    if (mRewarded) {
                        mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelRewarded(mRewardVideoAgent, true);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv clicked.");
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(entity.getNetworkPlacementId(), entity.getTopOnPlacementId(), entity.getEcpm()));
                if (mRewardVideoAgent.mChannelRewardVideoEventListener != null) {
                    //ad platform reward video ad click
                    mRewardVideoAgent.setAdSource(entity.getNetworkFirmId());
                    mRewardVideoAgent.setAdSourceUnitId(entity.getNetworkPlacementId());
                    mRewardVideoAgent.mChannelRewardVideoEventListener.sendChannelClick(mRewardVideoAgent);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad rv rewarded.");
                mRewarded = true;
            }
        });
        // A cached ad reports success at once and skips load. With a null listener, load runs even
        // if an ad is cached.
        if (mRewardVideoAd.isAdReady() && pChannelRewardVideoNotifyListener != null) {
            //ad platform already has cache
            pChannelRewardVideoNotifyListener.sendChannelRequestSuccess(mRewardVideoAgent);
            return;
        }
        //request ad
        mRewardVideoAd.load();
    }

    @Override
    public boolean isWork() {
        // Mirrors a shared flag on the helper, so all adapters report the same state.
        return JCToponAdHelper.isWork;
    }
}
