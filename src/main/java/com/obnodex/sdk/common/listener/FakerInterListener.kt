/*
 * Callbacks for an interstitial ad's request, show, video-show, click and close steps; each
 * failure callback carries a nullable code and message.
 */
package com.obnodex.sdk.common.listener

interface FakerInterListener {
    fun onRequestInterSuccess()

    fun onRequestInterFailure(code: String?, msg: String?)

    fun onClickInter()

    fun onShowInterSuccess()

    fun onClosedInter(isClosed: Boolean)

    fun onShowInterVideoSuccess()

    fun onShowInterFailure(code: String?, msg: String?)

    fun onShowInterVideoFailure(code: String?, msg: String?)
}
