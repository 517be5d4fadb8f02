/*
 * Banner ad contract: show it inside an activity, then toggle its visibility.
 */
package com.obnodex.sdk.common.observer

import android.app.Activity

interface FakerBanner {
    fun show(activity: Activity)

    fun visible()

    fun gone()
}
