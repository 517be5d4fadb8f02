package com.elvoria.track

import com.elvoria.common.framework.SDKContext
import com.elvoria.common.net.OnHttpLoaderAdapter
import com.elvoria.common.utils.CommonLogUtil
import com.elvoria.gameadapter.api.JCADInfo
import com.elvoria.router.JCRouter
import com.elvoria.track.net.TrackLogLoader
import com.reyun.tracking.sdk.Tracking

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Static entry of the track module: JC events go out through the track log, the same upload the ad
 * log consumer uses; Reyun events go to the Reyun SDK. No Umeng API is in the build, so those
 * calls are logged only.
 */
object TrackController {
    private const val TAG = "JCExtLog"

    /**
     * Atomic, so only one initUmeng call logs even if two threads race; resume and pause stay
     * silent until then.
     */
    private val umengInited = AtomicBoolean(false)

    /**
     * Uploads the given events as one track log; ext params (e.g. ext3) are sent beside the
     * message and may be null.
     */
    @JvmStatic
    fun trackMsLog(logs: JSONArray, ext: Map<String, Any>?) {
        val sdkContext = SDKContext.getInstance()
        // Empty strings are sent when the user service is absent or throws.
        var advertiserId = ""
        // A null from either getter fails Kotlin's null check on assignment and is caught. That
        // value and any after it stay "".
        var advertiserName = ""
        try {
            val userService = JCRouter.getInstance().userService
            advertiserId = userService.advertiserId
            advertiserName = userService.advertiserName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val trackLoader = TrackLogLoader(
            sdkContext.context, sdkContext.appid, sdkContext.channel, sdkContext.subChannel,
            advertiserId, advertiserName
        )
        trackLoader.setLogParams(logs)
        trackLoader.setExtParams(ext)
        // Request code 0; the loader's own reply handling is all that follows.
        trackLoader.start(0, object : OnHttpLoaderAdapter() {
            // Any JSON reply is logged as a failure, as for the ad logs.
            override fun onLoadFinish(reqCode: Int, result: Any) {
                try {
                    // A reply that is not a JSON object is dropped without a log.
                    CommonLogUtil.e(TAG, "JCTrack stat failure ==> ${JSONObject(result.toString())}")
                } catch (e: JSONException) {
                }
            }
        })
    }

    /**
     * An ad event (e.g. event_jc_request_rvideo_success) as one track log entry; the ad info goes
     * in value as a JSON string.
     */
    @JvmStatic
    fun upJinChanADEvent(event: String, info: JCADInfo?) {
        val value = JSONObject()
        if (info != null) {
            // A null field is left out, because put with a null value stores no key. A null info
            // gives value "{}".
            value.put("area_id", info.areaId)
            value.put("ad_channel", info.adChannel)
            value.put("source_adid", info.sourceAdid)
            value.put("ad_channel_code", info.adChannelCode)
            value.put("ad_channel_msg", info.adChannelMsg)
            value.put("code", info.code)
            value.put("msg", info.msg)
        }
        trackMsLog(JSONArray().put(event(event, value)), null)
    }

    /**
     * A custom event with its parameters as one track log entry.
     */
    @JvmStatic
    fun upJinChanNormalEvent(event: String, params: Map<String, String>?) {
        // A null map sends an empty object, so value is the string "{}".
        val value = if (params == null) JSONObject() else JSONObject(params)
        trackMsLog(JSONArray().put(event(event, value)), null)
    }

    @JvmStatic
    fun upReyunEvent(event: String, value: String?) {
        CommonLogUtil.i(TAG, "Reyun event [$event] [$value]")
        Tracking.setEvent(event, value)
    }

    @JvmStatic
    fun initUmeng() {
        // Only the first call logs; later calls do nothing.
        if (umengInited.compareAndSet(false, true)) {
            CommonLogUtil.i(TAG, "Umeng init")
        }
    }

    @JvmStatic
    fun onResume() {
        // Before initUmeng, resume and pause produce no log.
        if (umengInited.get()) {
            CommonLogUtil.d(TAG, "Umeng onResume ${SDKContext.getInstance().taskTopActivity}")
        }
    }

    @JvmStatic
    fun onPause() {
        if (umengInited.get()) {
            CommonLogUtil.d(TAG, "Umeng onPause ${SDKContext.getInstance().taskTopActivity}")
        }
    }

    /**
     * {key, ts, value} as the other track events: ts in milliseconds as a string, value serialized.
     */
    private fun event(key: String, value: JSONObject): JSONObject {
        val event = JSONObject()
        event.put("key", key)
        // Epoch milliseconds as a string of digits, not a number.
        event.put("ts", "${System.currentTimeMillis()}")
        // value holds JSON text. For example, {"code":"0"} is sent as the string
        // "{\"code\":\"0\"}", so receivers parse it twice.
        event.put("value", value.toString())
        return event
    }
}
