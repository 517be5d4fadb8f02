/*
 * Supplies a new FakerATLifecycle as the lifecycle callback each time register is called.
 */
package com.obnodex.sdk.anythink

import com.obnodex.sdk.common.FakerContext
import com.obnodex.sdk.common.prov.FakerProvider

class FakerATProviderWrapper : FakerProvider() {
    override fun register(): FakerContext.FakerSdkLifecycleCallback {
        return FakerATLifecycle()
    }
}
