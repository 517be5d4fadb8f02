/*
 * Resolves the package name of a downloaded APK file and, if one is found, passes it to the
 * router's extra service so the installed app can be activated. A missing package name is logged,
 * and any error is swallowed.
 */
package com.elvoria.anythink.network.pangle.active

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.elvoria.common.framework.SDKContext
import com.elvoria.common.utils.InstallUtil
import com.elvoria.router.JCRouter
import com.elvoria.router.service.ExtraService

internal object TTActiveControl {

    private const val TAG = "TTActiveControl"

    fun onInstalled(fileName: String?, appName: String?) {
        try {
            val sdkContext = SDKContext.getInstance()
            val context: Context = sdkContext.context
            val packageName: String = InstallUtil.getApkPackageName(context, fileName)
            // An empty result means no package name could be read from the file, so the service is
            // not called.
            val isEmpty = TextUtils.isEmpty(packageName)
            if (!isEmpty) {
                val extraService: ExtraService = JCRouter.getInstance().extraService
                extraService.activeOnInstalled(packageName)
            }
            if (isEmpty) {
                Log.e(TAG, "Package name is empty...")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
