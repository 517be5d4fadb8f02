/*
 * Interstitial ad contract: attach a listener, check readiness, then show.
 */
package com.obnodex.sdk.common.observer

import com.obnodex.sdk.common.listener.FakerInterListener

interface FakerInter {
    fun setListener(fakerInterListener: FakerInterListener)

    fun isReady(): Boolean

    fun show()
}
