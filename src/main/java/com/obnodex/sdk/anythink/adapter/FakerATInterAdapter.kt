/*
 * Wraps one ATInterstitial built from the application and Const.INTERSTITIAL_SLOTID, and forwards
 * its callbacks to a FakerInterListener set through setListener. Loading keeps itself going:
 * closing an ad clears isLoaded and loads again, a load failure schedules a retry ten seconds
 * later, and isReady starts a load whenever no ad is ready. show runs on the main thread against
 * the current main activity.
 */
package com.obnodex.sdk.anythink.adapter

import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.obnodex.sdk.common.Const
import com.obnodex.sdk.common.FakerContext
import com.obnodex.sdk.common.listener.FakerInterListener
import com.obnodex.sdk.common.observer.FakerInter
import com.obnodex.sdk.common.utils.SDKTask

class FakerATInterAdapter : FakerInter {
    private val logTag = FakerATInterAdapter::class.java.simpleName

    private var mFakerInterListener: FakerInterListener? = null
    /**
     * True from a successful load until the ad closes. The delayed retry checks it, so it does not
     * repeat a load that already succeeded.
     */
    private var isLoaded = false

    /**
     * Built during construction, so it uses whatever application FakerContext holds at the moment
     * the adapter is created.
     */
    private var mATInterstitialAd = ATInterstitial(
        FakerContext.getApplication(),
        Const.INTERSTITIAL_SLOTID
    )

    private val mATInterstitialListener: ATInterstitialListener = object : ATInterstitialListener {
        override fun onInterstitialAdLoaded() {
            Log.i(logTag, "faker anythink interstitial load success")

            mFakerInterListener?.onRequestInterSuccess()

            isLoaded = true
        }

        override fun onInterstitialAdLoadFail(adError: AdError?) {
            Log.i(
                logTag,
                "faker anythink interstitial load failure, code=>" + adError?.code + ", msg=>" + adError?.desc + ", platformCode=>" + adError?.platformCode + ", platformMsg=>" + adError?.platformMSG
            )

            mFakerInterListener?.onRequestInterFailure(
                adError?.code,
                adError?.platformMSG
            )

            // Every failure schedules its own retry, so loads repeat every ten seconds for as long
            // as they keep failing.
            delayToLoad()
        }

        override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink interstitial click")

            mFakerInterListener?.onClickInter()
        }

        override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink interstitial show")

            mFakerInterListener?.onShowInterSuccess()
        }

        override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink interstitial close")

            mFakerInterListener?.onClosedInter(true)

            // Clearing the flag and reloading straight after a close starts preparing an ad for
            // the next show.
            isLoaded = false
            load()
        }

        override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink interstitial play video start")

            mFakerInterListener?.onShowInterVideoSuccess()
        }

        override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink interstitial play end")

        }

        override fun onInterstitialAdVideoError(adError: AdError?) {
            Log.i(
                logTag,
                "faker anythink interstitial play failure, code=>" + adError?.code + ", msg=>" + adError?.desc + ", platformCode=>" + adError?.platformCode + ", platformMsg=>" + adError?.platformMSG
            )
            // A video error is reported to both the show-failure and the video-failure callbacks.
            mFakerInterListener?.onShowInterFailure(
                adError?.code,
                adError?.platformMSG
            )
            mFakerInterListener?.onShowInterVideoFailure(
                adError?.code,
                adError?.platformMSG
            )
        }

    }

    /**
     * The listener property is declared above this block, so it is already initialized when
     * attached here, before any load call can run.
     */
    init {
        mATInterstitialAd.setAdListener(mATInterstitialListener)
    }

    fun load() {
        mATInterstitialAd.load()
    }

    override fun setListener(fakerInterListener: FakerInterListener) {
        mFakerInterListener = fakerInterListener
    }

    /**
     * Returns the SDK's current readiness, not isLoaded. A false answer also starts a load, so a
     * later check may succeed.
     */
    override fun isReady(): Boolean {
        val interstitialReady = mATInterstitialAd.isAdReady
        if (!interstitialReady) {
            load()
        }
        return interstitialReady
    }

    override fun show() {
        SDKTask.getInstance().runOnMainThread {
            mATInterstitialAd.show(FakerContext.getFakerSdkMainActivity())
        }
    }

    /**
     * The reload runs after 10000 ms, and only while isLoaded is false.
     */
    private fun delayToLoad() {
        SDKTask.getInstance().runOnMainThreadDelay(
            Runnable {
                if (!isLoaded) {
                    load()
                }
            },
            10000
        )
    }

}
