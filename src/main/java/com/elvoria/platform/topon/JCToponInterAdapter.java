/*
 * Requests TopOn interstitials and relays their events. Each requestInterAd call builds a new
 * ATInterstitial and JCToponInterAgent for the adid, attaches a listener that sends load results
 * to the caller's listener and show, click, close and video events to the agent's event listener,
 * then either reports success at once if an ad is already ready or starts a load. Show, click and
 * close also store the ad source's eCPM in AdSourceEcpmRepository.
 */
package com.elvoria.platform.topon;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.elvoria.base.api.adapter.PluginInterAdapter;
import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.agent.PluginInterAgent;
import com.elvoria.base.api.callback.ChannelInterLoadAdListener;
import com.elvoria.common.room.entity.AdSourceEcpm;
import com.elvoria.common.room.repository.AdSourceEcpmRepository;
import com.elvoria.common.utils.CommonLogUtil;

/**
 * TopOn interstitial adapter
 *
 */

public class JCToponInterAdapter extends PluginInterAdapter {

    JCToponInterAdapter(Activity activity, PluginSDKAdapter initAdapter) {
        // The init adapter stored here supplies the channel given to each agent.
        init(initAdapter);
        mActivity = activity;
        mPluginInterAdapter = this;
    }

    @Override
    public boolean isWork() {
        return JCToponAdHelper.isWork;
    }

    /**
     * Both fields are set once in the constructor; mPluginInterAdapter is this and identifies the
     * adapter in failure callbacks.
     */
    private PluginInterAdapter mPluginInterAdapter;
    private Activity mActivity;

    @Override
    public void requestInterAd(String adid, String ext_params, String extra, final ChannelInterLoadAdListener pChannelInterNotifyAdListener) {
        // An empty adid with a listener ends here with code 4001.
        if (TextUtils.isEmpty(adid) && pChannelInterNotifyAdListener != null) {
            pChannelInterNotifyAdListener.sendChannelRequestFailure(mPluginInterAdapter, "4001", "inter adid is null");
            return;
        }

        // A fresh object per request with no cache, so each listener only hears callbacks for its
        // own interstitial.
        final ATInterstitial atInterstitial = new ATInterstitial(mActivity, adid);

        // ext_params is stored as the agent's waterfall id as it stands, with no JSON parsing.
        final PluginInterAgent interAgent = new JCToponInterAgent(atInterstitial, adid, ext_params, getSDKAdapter().getAdChannel());

        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter request success.");
                // With no load listener the success is only logged.
                if (pChannelInterNotifyAdListener != null) {
                    pChannelInterNotifyAdListener.sendChannelRequestSuccess(interAgent);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad inter request failure.\u3010ATErrCode: " + adError.getCode()
                        + "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode()
                        + "=>AdSourceErrMsg" + adError.getPlatformMSG() + "\u3011");
                if (pChannelInterNotifyAdListener != null) {
                    // Forwards TopOn's error code together with the source network's message.
                    pChannelInterNotifyAdListener.sendChannelRequestFailure(
                            mPluginInterAdapter,
                            adError.getCode(),
                            adError.getPlatformMSG());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter click.");
                // The eCPM row is stored before the listener check, so it is recorded even without
                // an event listener.
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                        atAdInfo.getNetworkPlacementId(),
                        atAdInfo.getTopOnPlacementId(),
                        atAdInfo.getEcpm()));
                // Source fields are refreshed from atAdInfo before each forwarded event so the
                // receiver sees the network that filled this ad.
                if (interAgent.mChannelInterEventListener != null) {
                    interAgent.setAdSource(atAdInfo.getNetworkFirmId());
                    interAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                    interAgent.mChannelInterEventListener.sendChannelClick(interAgent);
                }

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter show.");
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                        atAdInfo.getNetworkPlacementId(),
                        atAdInfo.getTopOnPlacementId(),
                        atAdInfo.getEcpm()));
                if (interAgent.mChannelInterEventListener != null) {
                    interAgent.setAdSource(atAdInfo.getNetworkFirmId());
                    interAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                    interAgent.mChannelInterEventListener.sendChannelShowSuccess(interAgent);
                }

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter close.");
                // Unlike banner close, interstitial close also stores an eCPM row.
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                        atAdInfo.getNetworkPlacementId(),
                        atAdInfo.getTopOnPlacementId(),
                        atAdInfo.getEcpm()));
                if (interAgent.mChannelInterEventListener != null) {
                    interAgent.setAdSource(atAdInfo.getNetworkFirmId());
                    interAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                    // The second argument is always true.
                    interAgent.mChannelInterEventListener.sendChannelClosed(interAgent, true);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter video start.");
                // Video start and end are forwarded without recording eCPM.
                if (interAgent.mChannelInterEventListener != null) {
                    interAgent.setAdSource(atAdInfo.getNetworkFirmId());
                    interAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                    interAgent.mChannelInterEventListener.sendChannelShowInterVideoSuccess(interAgent);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad inter video end.");
                if (interAgent.mChannelInterEventListener != null) {
                    interAgent.setAdSource(atAdInfo.getNetworkFirmId());
                    interAgent.setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                    interAgent.mChannelInterEventListener.sendChannelShowInterEnd(interAgent);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // Video errors are only logged; neither listener is told.
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad inter video error.\u3010ATErrCode: " + adError.getCode()
                        + "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode()
                        + "=>AdSourceErrMsg" + adError.getPlatformMSG() + "\u3011");
            }

        });


        // If TopOn already holds a ready ad for this placement, success is reported at once and no
        // load starts; with a null listener it loads anyway.
        if (atInterstitial.isAdReady() && pChannelInterNotifyAdListener != null) {
            pChannelInterNotifyAdListener.sendChannelRequestSuccess(interAgent);
            return;
        }
        // The result arrives through onInterstitialAdLoaded or onInterstitialAdLoadFail above.
        atInterstitial.load();
    }

}
