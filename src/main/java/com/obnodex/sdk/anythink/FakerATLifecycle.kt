/*
 * Connects the AnyThink adapters to the host's lifecycle callbacks. When the application is
 * created, it registers the reward video, interstitial and banner adapters with FakerAdObservable
 * and runs init with the keys from Const. On each activity onCreate it loads the reward video and
 * interstitial ads and shows the splash and banner. On front it shows the splash again. Each
 * adapter field is created lazily and then reused, so later calls work on the same instances.
 */
package com.obnodex.sdk.anythink

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.obnodex.sdk.anythink.adapter.FakerATBannerAdapter
import com.obnodex.sdk.anythink.adapter.FakerATInterAdapter
import com.obnodex.sdk.anythink.adapter.FakerATRewardVideoAdapter
import com.obnodex.sdk.anythink.adapter.FakerATSplashAdapter
import com.obnodex.sdk.common.Const
import com.obnodex.sdk.common.FakerAdObservable
import com.obnodex.sdk.common.FakerContext

class FakerATLifecycle : FakerContext.FakerSdkLifecycleCallback {

    /**
     * These adapter instances are kept across callbacks. The splash one is first built in
     * preLoadAD or front, not at registration.
     */
    private var mFakerATRewardVideoAdapter: FakerATRewardVideoAdapter? = null
    private var mFakerATInterAdapter: FakerATInterAdapter? = null
    private var mFakerATSplashAdapter: FakerATSplashAdapter? = null
    private var mFakerATBannerAdapter: FakerATBannerAdapter? = null

    override fun onApplicationCreate(application: Application) {
        // Creates the reward video, interstitial and banner adapters here, so preLoadAD finds them
        // non-null. Its null-safe load calls would skip a missing adapter.
        registerADAdapter()

        val params = mutableMapOf<String, String>()
        params["app_key"] = Const.APPKEY
        params["app_id"] = Const.APPID
        // Passes a null listener, so the init outcome can only be seen through
        // FakerATInitManager.isInited.
        FakerATInitManager.init(application, params, null)
    }

    private fun registerADAdapter() {
        if (mFakerATRewardVideoAdapter == null) {
            mFakerATRewardVideoAdapter = FakerATRewardVideoAdapter()
        }
        FakerAdObservable.registerRewardVideo(mFakerATRewardVideoAdapter!!)

        if (mFakerATInterAdapter == null) {
            mFakerATInterAdapter = FakerATInterAdapter()
        }
        FakerAdObservable.registerInter(mFakerATInterAdapter!!)

        if (mFakerATBannerAdapter == null) {
            mFakerATBannerAdapter = FakerATBannerAdapter()
        }
        FakerAdObservable.registerBanner(mFakerATBannerAdapter!!)
    }


    override fun attachBaseContext(context: Context) {

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        preLoadAD()
    }

    private fun preLoadAD() {
        // 预加载激励、插屏广告
        mFakerATRewardVideoAdapter?.load()
        mFakerATInterAdapter?.load()
        // 开屏广告、Banner 直接展示
        if (mFakerATSplashAdapter != null) {
            mFakerATSplashAdapter!!.show()
        } else {
            mFakerATSplashAdapter = FakerATSplashAdapter()
            mFakerATSplashAdapter!!.show()
        }

        if (mFakerATBannerAdapter != null) {
            // This assumes FakerContext already holds a main activity. A null here throws from the
            // !! assertion.
            mFakerATBannerAdapter!!.show(FakerContext.getFakerSdkMainActivity()!!)
        } else {
            mFakerATBannerAdapter = FakerATBannerAdapter()
            mFakerATBannerAdapter!!.show(FakerContext.getFakerSdkMainActivity()!!)
        }
    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    /**
     * Runs when the app returns to the foreground. It reuses or creates the splash adapter and
     * shows it.
     */
    override fun front() {
        if (mFakerATSplashAdapter != null) {
            mFakerATSplashAdapter!!.show()
        } else {
            mFakerATSplashAdapter = FakerATSplashAdapter()
            mFakerATSplashAdapter!!.show()
        }
    }

    override fun background() {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onTerminate() {

    }
}
