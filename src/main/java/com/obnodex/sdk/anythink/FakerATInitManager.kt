/*
 * Checks that params holds non-empty "app_id" and "app_key", records the outcome in isInited and
 * reports it to an optional listener.
 */
package com.obnodex.sdk.anythink

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.anythink.core.api.ATSDK

object FakerATInitManager {

    private const val TAG = "FakerSdk"

    /**
     * Shows the latest init call: true after a passing check, false after a failing one.
     */
    var isInited = false

    fun init(
        application: Application,
        params: Map<String, String>,
        initListener: InitListener?
    ) {
        val appId = params["app_id"]
        val appKey = params["app_key"]
        // TextUtils.isEmpty treats a missing key (null) the same as an empty string.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "anythink init error, appId==$appId, appKey==$appKey")
            isInited = false
            initListener?.failure("init error, appid or appkey is empty.")
            return
        }

        isInited = true
        ATSDK.setNetworkLogDebug(true)
        initListener?.success()
    }

    interface InitListener {
        fun success()
        fun failure(result: String)
    }

}
