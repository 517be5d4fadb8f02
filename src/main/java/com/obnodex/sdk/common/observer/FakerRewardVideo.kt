/*
 * Rewarded video contract: set a listener, which may be null, check readiness, then show.
 */
package com.obnodex.sdk.common.observer

import com.obnodex.sdk.common.listener.FakerRewardVideoListener

interface FakerRewardVideo {
    fun setListener(fakerRewardVideoListener: FakerRewardVideoListener?)

    fun isReady(): Boolean

    fun show()
}
