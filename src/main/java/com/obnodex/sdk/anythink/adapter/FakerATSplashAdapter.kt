/*
 * Loads a splash ad on demand and hands its display to FakerATSplashActivity. Each show() creates
 * a new ATSplashAd and stores it in the shared companion map under the splash slot, replacing any
 * earlier one. On load success, the listener starts the activity from the top activity, and the
 * activity reads the map and shows the ad. On dismiss, the listener finishes the activity through
 * the weak reference that the activity registered. Load failures are only logged.
 */
package com.obnodex.sdk.anythink.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener
import com.obnodex.sdk.common.Const
import com.obnodex.sdk.common.FakerContext
import com.obnodex.sdk.common.observer.FakerSplash
import com.obnodex.sdk.common.utils.SDKTask

import java.lang.ref.WeakReference

class FakerATSplashAdapter : FakerSplash {
    private val logTag =
        FakerATSplashAdapter::class.java.simpleName

    override fun show() {
        val current = ATSplashAd(
            FakerContext.getApplication() as Context,
            Const.SPLASH_SLOTID,
            mATSplashListener
        )
        ATSplashAdMap[Const.SPLASH_SLOTID] = current
        current.loadAd()
    }

    companion object {
        // Loaded splash ads by slot id, picked up by FakerATSplashActivity.
        val ATSplashAdMap = mutableMapOf<String, ATSplashAd>()
        /**
         * lateinit, so reading it before any FakerATSplashActivity has registered throws; the weak
         * reference does not keep a finished activity alive.
         */
        lateinit var WeakReferenceATSplashActivity: WeakReference<Activity>

        fun currATSplashActivity(activity: Activity) {
            WeakReferenceATSplashActivity = WeakReference(activity)
        }
    }

    private val mATSplashListener = object : ATSplashAdListener {
        override fun onAdLoaded() {
            Log.i(logTag, "faker anythink splash load success")

            // If there is no top activity, nothing is started and the loaded ad just stays in the
            // map.
            SDKTask.getInstance().runOnMainThread(Runnable {
                FakerContext.getTaskTopActivity()?.run {
                    startActivity(Intent(this, FakerATSplashActivity::class.java))
                }
            })
        }

        // No retry is scheduled; a new load happens only on the next show().
        override fun onNoAdError(adError: AdError?) {
            Log.i(logTag, "faker anythink splash load failure, code=>${adError?.code}, msg=>${adError?.desc}, platformCode=>${adError?.platformCode}, platformMsg=>${adError?.platformMSG}")
        }

        override fun onAdShow(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink splash show success")
        }

        override fun onAdClick(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink splash click")
        }

        override fun onAdDismiss(adInfo: ATAdInfo?) {
            Log.i(logTag, "faker anythink splash dismiss")
            WeakReferenceATSplashActivity.get()?.finish()
        }
    }
}
