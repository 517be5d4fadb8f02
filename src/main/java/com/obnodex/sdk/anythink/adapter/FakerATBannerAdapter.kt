/*
 * Loads an AnyThink banner into one reused ATBannerView. Once the loaded callback fires, it places
 * the view in a white FrameLayout added over the main activity's content. show sets the size to
 * 350 by 50 dp, widened or narrowed to the screen width in portrait, and starts the load. After
 * any banner has been shown, a later load failure schedules another show three seconds on. visible
 * and gone toggle the view on the main thread.
 */
package com.obnodex.sdk.anythink.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.obnodex.sdk.common.Const
import com.obnodex.sdk.common.FakerContext
import com.obnodex.sdk.common.observer.FakerBanner
import com.obnodex.sdk.common.utils.FakerDensityUtil
import com.obnodex.sdk.common.utils.SDKTask

class FakerATBannerAdapter : FakerBanner {

    private var mATBannerView: ATBannerView? = null
    /**
     * This pixel width is used for layout and for centering. It starts at 800 and is replaced on
     * every show call that gets past the slot check.
     */
    private var width = 800
    private var height = 150
    /**
     * The first onBannerShow sets this and nothing clears it. It gates the delayed retry in
     * onBannerFailed.
     */
    private var isShowBannerSuccess = false
    /**
     * Bound to the looper of the thread that builds the adapter. Looper.myLooper() returns null on
     * a thread without one, and the !! then throws.
     */
    private val mHandler = Handler(Looper.myLooper()!!)


    override fun show(activity: Activity) {
        if (mATBannerView == null) {
            mATBannerView = ATBannerView(activity)
        }
        // With no slot id, the view is created but never sized or loaded.
        if (TextUtils.isEmpty(Const.BANNER_SLOTID)) {
            return
        }
        width = FakerDensityUtil.dip2px(activity, 350)
        height = FakerDensityUtil.dip2px(activity, 50)
        // In portrait the full screen width replaces the dp width, so a 1080x2340 screen gives
        // 1080. In landscape the dp width stays.
        width = getRealBannerWidth(activity, width)
        val layoutParams = FrameLayout.LayoutParams(width, height)
        mATBannerView!!.layoutParams = layoutParams
        mATBannerView!!.setPlacementId(Const.BANNER_SLOTID)
        mATBannerView!!.setBannerAdListener(mATBannerListener)
        mATBannerView!!.loadAd()
    }

    /**
     * Retries by calling show again with the main activity that is current after 3000 ms. It skips
     * the retry if there is none.
     */
    private fun delayToShow() {
        mHandler.postDelayed({
            val mainActivity = FakerContext.getFakerSdkMainActivity()
            if (mainActivity != null) {
                show(mainActivity)
            }
        }, 3000)
    }

    private fun getRealBannerWidth(activity: Activity, width: Int): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        if (screenHeight > screenWidth) {
            return screenWidth
        }
        return width
    }

    private val mATBannerListener: ATBannerListener = object : ATBannerListener {
        override fun onBannerLoaded() {
            val mainActivity = FakerContext.getFakerSdkMainActivity()
            if (mainActivity != null) {
                addBannerToActivity(mainActivity, width)
            }
        }

        override fun onBannerFailed(adError: AdError) {
            if (isShowBannerSuccess) {
                delayToShow()
            }
        }

        override fun onBannerClicked(atAdInfo: ATAdInfo?) {

        }

        override fun onBannerShow(atAdInfo: ATAdInfo?) {
            isShowBannerSuccess = true
        }

        override fun onBannerClose(atAdInfo: ATAdInfo?) {

        }

        override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo?) {

        }

        override fun onBannerAutoRefreshFail(adError: AdError) {

        }
    }

    private fun addBannerToActivity(activity: Activity, width: Int) {
        activity.runOnUiThread {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            val bannerContainer = FrameLayout(activity)
            val bannerContainerLp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Centers the banner horizontally. A 1080-pixel screen and a 945-pixel banner give a
            // left margin of 67 pixels, because integer division drops the half.
            bannerContainerLp.leftMargin = (screenWidth - width) / 2
            // Any value other than "top" anchors the container at the bottom. "top" keeps the
            // default gravity.
            if (Const.BANNER_PLACE != "top") {
                bannerContainerLp.gravity = Gravity.START or Gravity.BOTTOM
            }
            bannerContainer.layoutParams = bannerContainerLp
            bannerContainer.setBackgroundColor(Color.parseColor("#FFFFFF"))
            // A view can have only one parent, so it is detached from an earlier container before
            // it is added to the new one.
            if (mATBannerView?.parent != null) {
                (mATBannerView?.parent as ViewGroup).removeView(mATBannerView)
            }
            bannerContainer.addView(mATBannerView)
            activity.addContentView(bannerContainer, bannerContainerLp)
        }
    }


    override fun visible() {
        SDKTask.getInstance().runOnMainThread {
            mATBannerView?.visibility = View.VISIBLE
        }
    }

    override fun gone() {
        SDKTask.getInstance().runOnMainThread {
            mATBannerView?.visibility = View.GONE
        }
    }
}
