package com.elvoria.platform.topon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elvoria.base.api.adapter.PluginSDKAdapter;
import com.elvoria.base.api.adapter.PluginSplashAdapter;
import com.elvoria.base.api.callback.ChannelSplashEventListener;
import com.elvoria.common.framework.SDKContext;
import com.elvoria.common.utils.CommonLogUtil;

/**
 * TopOn splash adapter. It is never started as an activity itself: showSplash stores the listener
 * under the adid and starts JCToponSplashActivity, which loads and shows the TopOn splash and
 * reports through that listener.
 */
public class JCToponSplashAdapterWrapper extends PluginSplashAdapter {

    /**
     * The activity given here is only a fallback; showSplash replaces it with the top activity
     * when there is one.
     */
    JCToponSplashAdapterWrapper(Activity activity, PluginSDKAdapter initAdapter) {
        init(initAdapter);
        mActivity = activity;
        mSplashAdapter = this;
    }

    @Override
    protected boolean isWork() {
        return JCToponAdHelper.isWork;
    }

    /**
     * Loading happens in JCToponSplashActivity, right before the splash is shown.
     */
    @Override
    protected void loadSplashAd() {
    }

    @Override
    public void showSplash(String adid, String extInfo, String localExtras, ChannelSplashEventListener channelSplashNotify) {
        if (!isWork()) {
            // Both checks use code 10001; only the message tells them apart.
            channelSplashNotify.sendChannelShowFailure(this, "10001", "topon sdk is not init.");
            return;
        }
        if (TextUtils.isEmpty(adid)) {
            channelSplashNotify.sendChannelShowFailure(this, "10001", "topon splash adid is empty.");
            return;
        }
        CommonLogUtil.i(JCToponAdHelper.LOGGER, "topon ad splash start.");
        // The splash starts from the activity on top now; the one given at init may be gone.
        Activity topActivity = SDKContext.getInstance().getTaskTopActivity();
        if (topActivity != null) {
            // With no top activity, the splash starts from the last activity held.
            mActivity = topActivity;
        }
        // mAdid must be set before the listener is stored, since the map is keyed by it.
        mAdid = adid;
        setChannelSplashNotifyListener(channelSplashNotify);
        // JCToponSplashActivity reads the adid back from its intent to find the listener stored
        // above.
        startSplashActivity(new Intent(mActivity, JCToponSplashActivity.class), adid, extInfo, localExtras);
    }
}
