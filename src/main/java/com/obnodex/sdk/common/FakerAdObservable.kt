/*
 * Holds at most one callback per ad type (reward video, interstitial, splash and banner) so other
 * code can fetch it by type. Registering again replaces the earlier callback, and each getter
 * returns null until its register method has been called.
 */
package com.obnodex.sdk.common

import com.obnodex.sdk.common.observer.FakerBanner
import com.obnodex.sdk.common.observer.FakerInter
import com.obnodex.sdk.common.observer.FakerRewardVideo
import com.obnodex.sdk.common.observer.FakerSplash

/**
 * 广告观察者管理类(这里支持,横幅广告,开屏广告,激励视频,插屏广告)
 */
object FakerAdObservable {

    private var mRewardVideoAdapter: FakerRewardVideo? = null
    private var mInterAdapter: FakerInter? = null
    private var mSplashAdapter: FakerSplash? = null
    private var mBannerAdapter: FakerBanner? = null

    //注册激励视频回调接口
    fun registerRewardVideo(rewardVideo: FakerRewardVideo) {
        // No unregister method exists here, so the last callback registered stays held.
        mRewardVideoAdapter = rewardVideo
    }

    fun getRewardVideo(): FakerRewardVideo? {
        return mRewardVideoAdapter
    }


    //注册插屏广告回调接口
    fun registerInter(inter: FakerInter) {
        mInterAdapter = inter
    }

    fun getInter(): FakerInter? {
        return mInterAdapter
    }

    //注册开屏回调接口
    fun registerSplash(splash: FakerSplash) {
        mSplashAdapter = splash
    }

    fun getSplash(): FakerSplash? {
        return mSplashAdapter
    }

    //注册banner回调接口
    fun registerBanner(banner: FakerBanner) {
        mBannerAdapter = banner
    }

    fun getBanner(): FakerBanner? {
        return mBannerAdapter
    }

}
