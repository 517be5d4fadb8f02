/*
 * Splash ad contract with a single show call and no listener.
 */
package com.obnodex.sdk.common.observer

interface FakerSplash {
    fun show()
}
