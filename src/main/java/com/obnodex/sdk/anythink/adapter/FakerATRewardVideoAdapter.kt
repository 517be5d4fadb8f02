/*
 * Wraps an AnyThink rewarded video ad for one slot behind the FakerRewardVideo interface and
 * forwards each SDK callback to one optional FakerRewardVideoListener. Reloading is driven by the
 * callbacks: a failed load schedules a retry ten seconds later, and a close reloads at once.
 * isReady also starts a load whenever nothing is ready. The reward flag is set by onReward but
 * only reported, then reset, when the ad closes, so the listener learns whether the reward was
 * earned through onRewarded, right after onVideoClosed.
 */
package com.obnodex.sdk.anythink.adapter

import android.content.Context
import android.util.Log

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.obnodex.sdk.common.Const
import com.obnodex.sdk.common.FakerContext
import com.obnodex.sdk.common.listener.FakerRewardVideoListener
import com.obnodex.sdk.common.observer.FakerRewardVideo
import com.obnodex.sdk.common.utils.SDKTask

class FakerATRewardVideoAdapter : FakerRewardVideo {
    private val logTag =
        FakerATRewardVideoAdapter::class.java.simpleName
    /**
     * Holds one listener at a time; setListener replaces it, and null stops forwarding, since
     * every callback reaches it through a safe call.
     */
    private var mFakerRewardVideoListener: FakerRewardVideoListener? = null
    /**
     * Built when the adapter is constructed, against the application context, so FakerContext must
     * already provide the application by then.
     */
    private var mATRewardVideoAd = ATRewardVideoAd(
        FakerContext.getApplication() as Context,
        Const.REWARD_VIDEO_SLOTID
    )

    override fun setListener(fakerRewardVideoListener: FakerRewardVideoListener?) {
        mFakerRewardVideoListener = fakerRewardVideoListener
    }

    fun load() = mATRewardVideoAd.load()

    /**
     * Set true on load success and cleared on close; it is read only by the delayed retry, which
     * skips loading if a load succeeded in the meantime.
     */
    private var isLoaded = false

    /**
     * Collects the reward between onReward and the close callback, where it is reported and reset.
     */
    private var isRewarded = false

    /**
     * The returned value is the readiness before the load request, so false means a load was just
     * started and the caller should check again later; each false call requests another load.
     */
    override fun isReady(): Boolean {
        val isReady = mATRewardVideoAd.isAdReady

        if (!isReady) {
            load()
        }

        return isReady
    }

    /**
     * Does not check readiness itself, so callers are expected to check isReady first; the SDK
     * show call is posted to the main thread.
     */
    override fun show() {
        SDKTask.getInstance()
            .runOnMainThread(Runnable {
                mATRewardVideoAd.show(FakerContext.getFakerSdkMainActivity())
            })
    }

    /**
     * Retries after 10 seconds (10 * 1000 ms), and only if isLoaded is still false when the delay
     * ends.
     */
    private fun delayToLoad() {
        SDKTask.getInstance()
            .runOnMainThreadDelay(Runnable {
                if (!isLoaded) {
                    load()
                }
            },10 * 1000L)
    }

    private val mATRewardVideoAdListener = object: ATRewardVideoListener {
        override fun onRewardedVideoAdLoaded() {
            Log.i(logTag, "faker anythink rewardVideo load success")
            mFakerRewardVideoListener?.onRequestVideoSuccess()
            isLoaded = true
        }

        // Every failure schedules a new delayed retry, so a slot that keeps failing is retried
        // every ten seconds.
        override fun onRewardedVideoAdFailed(adError: AdError?) {
            Log.i(logTag, "faker anythink rewardVideo load failure, code=>${adError?.code}, msg=>${adError?.desc}, platformCode=>${adError?.platformCode}, platformMsg=>${adError?.platformMSG}")
            mFakerRewardVideoListener?.onRequestVideoFailure(adError?.code, adError?.platformMSG)
            delayToLoad()
        }

        override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo play start")
            mFakerRewardVideoListener?.onShowVideoSuccess()
        }

        override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo play end")
            mFakerRewardVideoListener?.onShowVideoEnd()
        }

        override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo play failure, code=>${adError?.code}, msg=>${adError?.desc}, platformCode=>${adError?.platformCode}, platformMsg=>${adError?.platformMSG}")
            mFakerRewardVideoListener?.onShowVideoFailure(adError?.code, adError?.platformMSG)
        }

        // Example: a user who closes before onReward fires gets onVideoClosed, then
        // onRewarded(false); both flags are then cleared and a fresh load prepares the next show.
        override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo close")
            mFakerRewardVideoListener?.onVideoClosed()
            mFakerRewardVideoListener?.onRewarded(isRewarded)
            isRewarded = false
            isLoaded = false
            load()
        }

        override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo click")
            mFakerRewardVideoListener?.onVideoClick()
        }

        // Only records the reward; the listener hears about it when the ad closes.
        override fun onReward(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink rewardVideo rewarded")
            isRewarded = true
        }
    }

    // Registered after the listener property has been initialized.
    init {
        mATRewardVideoAd.setAdListener(mATRewardVideoAdListener)
    }
}
