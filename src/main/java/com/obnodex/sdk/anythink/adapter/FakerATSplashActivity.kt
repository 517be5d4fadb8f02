/*
 * Shows the loaded splash ad full screen. It registers itself with FakerATSplashAdapter so the
 * ad's dismiss callback can finish it, inflates a layout found by name, and shows the ad stored
 * for the splash slot in its container.
 */
package com.obnodex.sdk.anythink.adapter

import android.os.Bundle
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.obnodex.sdk.common.Const
import com.zensarel.callbackcore.ResourceUtil

class FakerATSplashActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FakerATSplashAdapter.currATSplashActivity(this)
        setContentView(
            ResourceUtil.getLayoutId(
                this,
                "faker_anythink_splash_ad_layout"
            )
        )
        val splashAdContainer: FrameLayout = findViewById(
            ResourceUtil.getId(
                this,
                "faker_anythink_splash_ad_container"
            )
        )
        val splash = FakerATSplashAdapter.ATSplashAdMap[Const.SPLASH_SLOTID]
        // With no ad stored for the slot, the activity closes at once.
        splash?.show(this, splashAdContainer) ?: finish()
    }

    /**
     * Finishing on stop means the splash is never resumed once the user leaves it.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }
}
