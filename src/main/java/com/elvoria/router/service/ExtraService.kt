/*
 * Declares a service contract with no implementation here: callers register one listener for
 * device and package events, then ask the service to try installs, add close hooks and handle init
 * info, using ad ids and integer type codes.
 */
package com.elvoria.router.service

interface ExtraService {
    interface IExtraListener {
        fun networkChanged()
        fun packageAdd(packageName: String)
        fun packageRemove(packageName: String)
        fun packageReplace(packageName: String)
        fun screenOn()
        fun screenOff()
        fun batteryChanged()
        fun home()
        fun recentApps()
        fun userPresent()
        fun powerConnected()
        fun powerDisconnected()
        fun batteryOkay()
        fun batteryLow()
    }

    object ExtraInstallType{
        const val RVideo = 1
        const val Inter = 2
        const val Splash = 3
        const val Banner = 4
        const val INSTALL_RECEIVER = 5
        const val REMOVE_RECEIVER = 6

        /**
         * True for any value below 5, so RVideo to Banner (1 to 4) count as ad types, as do 0 and
         * negative values; both receiver types do not.
         */
        fun isADType(type:Int):Boolean{
            return type<INSTALL_RECEIVER
        }
    }

    /**
     * These codes are numbered separately from ExtraInstallType, so INSTALL_RECEIVER is 4 here but
     * 5 there and the two cannot be swapped.
     */
    companion object {
        const val END_CARD = 0
        const val CLICK = 1
        const val SHOW_SUCCESS = 2
        const val PACING = 3
        const val INSTALL_RECEIVER = 4
        const val REMOVE_RECEIVER = 5
    }

    fun setExtraListener(extraListener: IExtraListener)

    fun tryInstallPlugin()

    fun tryAddClose(extInfo: String, pAdid: String): Boolean

    fun getInitInfo(initInfo: String)

    fun activeOnInstalled(packageName: String)

    fun tryInstall(pAdid: String, pType:Int, pAdType:Int)

    fun delayInstallTask(id: String, buildClickMedia : (String)->Any)
}
