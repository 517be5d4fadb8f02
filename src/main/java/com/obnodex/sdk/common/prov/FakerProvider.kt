package com.obnodex.sdk.common.prov

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.obnodex.sdk.common.FakerContext

/**
 * Starts the demo SDK at process start: the manifest declares a subclass, whose register() gives
 * the lifecycle callback of its ad platform. It holds no data.
 */
abstract class FakerProvider : ContentProvider() {

    abstract fun register(): FakerContext.FakerSdkLifecycleCallback

    override fun onCreate(): Boolean {
        // A provider's context is set by the time onCreate runs, so the !! holds. The cast needs
        // the application context to be the Application.
        val app = context!!.applicationContext as Application
        // Order matters. Init and the Application come first. The platform callback is registered
        // before onApplicationCreate, so it is in place when that call is forwarded.
        FakerContext.init(app)
        FakerContext.setApplication(app)
        FakerContext.registerFakerLifecycleCallback(register())
        FakerContext.onApplicationCreate(app)
        // True reports that the provider loaded. The data methods below return null or 0 rows.
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
