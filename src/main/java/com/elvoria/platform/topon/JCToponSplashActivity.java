/*
 * Its callbacks show the loaded ad, store the ad's eCPM, and set its source and unit id before
 * they notify the listener. On a load failure or a dismiss the activity finishes itself.
 */
package com.elvoria.platform.topon;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.elvoria.base.api.adapter.PluginSplashAdapter;
import com.elvoria.base.api.callback.ChannelSplashEventListener;
import com.elvoria.common.room.entity.AdSourceEcpm;
import com.elvoria.common.room.repository.AdSourceEcpmRepository;
import com.elvoria.common.utils.CommonLogUtil;

/**
 * TopOn splash screen, started by JCToponSplashAdapterWrapper with the adid in its intent. It
 * loads the TopOn splash, shows it full screen and reports to the listener stored under the adid.
 */
public class JCToponSplashActivity extends PluginSplashAdapter {

    private ATSplashAd mATSplashAd;
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // mAdid must be read before loadSplashAd, which loads with it, and before any callback,
        // because the listener lookup is keyed by it.
        mAdid = getIntent().getStringExtra(SPLASH_ADID_TAG);
        // The splash is drawn into this container, which is the whole content view.
        mSplashContainer = new FrameLayout(this);
        setContentView(mSplashContainer);
        loadSplashAd();
    }

    @Override
    protected boolean isWork() {
        return JCToponAdHelper.isWork;
    }

    @Override
    protected void loadSplashAd() {
        mATSplashAd = new ATSplashAd(this, mAdid, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash request success.");
                // If the activity is already finishing when the load completes, the ad is not
                // shown.
                if (!isFinishing()) {
                    mATSplashAd.show(JCToponSplashActivity.this, mSplashContainer);
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                CommonLogUtil.e(JCToponAdHelper.LOGGER, "topon ad splash failure.\u3010ATErrCode: " + adError.getCode()
                        + "=>ATErrMsg: " + adError.getDesc() + "=>AdSourceErrCode: " + adError.getPlatformCode()
                        + "=>AdSourceErrMsg" + adError.getPlatformMSG() + "\u3011");
                // The listener may be null if none was stored under this adid; the activity
                // finishes either way.
                ChannelSplashEventListener listener = getChannelSplashNotifyListener();
                if (listener != null) {
                    listener.sendChannelShowFailure(JCToponSplashActivity.this, adError.getCode(), adError.getPlatformMSG());
                }
                finish();
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash show.");
                // Each show adds one row pairing the network placement id and TopOn placement id
                // with the eCPM TopOn reports for it.
                AdSourceEcpmRepository.INSTANCE.insert(new AdSourceEcpm(
                        atAdInfo.getNetworkPlacementId(),
                        atAdInfo.getTopOnPlacementId(),
                        atAdInfo.getEcpm()));
                // Source and unit id are set before the success callback, so they are already in
                // place when the listener receives this adapter.
                setAdSource(atAdInfo.getNetworkFirmId());
                setAdSourceUnitId(atAdInfo.getNetworkPlacementId());
                ChannelSplashEventListener listener = getChannelSplashNotifyListener();
                if (listener != null) {
                    listener.sendChannelShowSuccess(JCToponSplashActivity.this);
                }
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash click.");
                ChannelSplashEventListener listener = getChannelSplashNotifyListener();
                if (listener != null) {
                    listener.sendChannelClick(JCToponSplashActivity.this);
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo) {
                CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash close.");
                // finish only schedules teardown, so sendChannelClose still runs on this activity
                // after it.
                finish();
                sendChannelClose();
            }
        });
        // loadAd starts the request; onAdLoaded then shows the ad, or onNoAdError reports and
        // finishes.
        mATSplashAd.loadAd();
    }

    @Override
    public void showSplash(String adid, String extInfo, String localExtras, ChannelSplashEventListener channelSplashNotify) {
        // This activity shows the splash it was started for; new shows go through the wrapper.
    }
}
