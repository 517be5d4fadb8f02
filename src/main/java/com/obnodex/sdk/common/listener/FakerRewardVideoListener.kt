/*
 * Callbacks for a rewarded video's request, show, end, click and close steps, plus whether a
 * reward was granted; failures carry a nullable code and message.
 */
package com.obnodex.sdk.common.listener

interface FakerRewardVideoListener {
    fun onRequestVideoSuccess()

    fun onRequestVideoFailure(code: String?, msg: String?)

    fun onShowVideoSuccess()

    fun onShowVideoEnd()

    fun onShowVideoFailure(code: String?, msg: String?)

    fun onVideoClosed()

    fun onRewarded(isRewarded: Boolean)

    fun onVideoClick()
}
