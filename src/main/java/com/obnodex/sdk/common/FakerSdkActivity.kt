package com.obnodex.sdk.common

import android.app.Activity
import android.os.Bundle

/**
 * 假装游戏主界面: the demo's main screen. It hands itself to FakerContext and forwards its
 * lifecycle there; a game's main activity may extend it.
 */
open class FakerSdkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is handed over before onCreate is forwarded, so FakerContext already holds
        // it when it handles that call.
        FakerContext.setFakerSdkMainActivity(this)
        FakerContext.onCreate(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        FakerContext.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        FakerContext.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        FakerContext.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        FakerContext.onStop(this)
    }
}
