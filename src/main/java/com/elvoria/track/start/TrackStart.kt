/*
 * Builds one-event JSON arrays for the app start and the start callback, each holding a
 * millisecond timestamp and the session id from SDKContext, and hands them to
 * TrackController.trackMsLog; only the callback passes extra parameters.
 */
package com.elvoria.track.start

import com.elvoria.common.framework.SDKContext
import com.elvoria.track.TrackController
import com.elvoria.track.constants.TrackBehavior

import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * @des API upload sends boot log [event]
 */
object TrackStart {

    fun sendStart() {
        //[{“key”:”start_app”, “ts”:timestamp, “value”:“{“req_id”: “SDK session id”}”}]

        val array = JSONArray()

        val event = JSONObject()
        event.put("key", TrackBehavior.START_APP.behaviorKey)
        // The timestamp goes in as a string of epoch milliseconds, not as a number.
        event.put("ts", "${System.currentTimeMillis()}")

        val value = JSONObject()
        value.put("req_id", SDKContext.getInstance().lifeSessionId)
        // The value object is stored as serialized text, not as a nested JSON object.
        event.put("value",value.toString())

        array.put(event)

        TrackController.trackMsLog(array, null)
    }


    fun sendStartCallback(thirdParty: String) {
        //[{“key”:”start_callback”, “ts”:timestamp, “value”:“{“req_id”: “SDK session id”}”}], third party passed as ext3

        val array = JSONArray()

        val event = JSONObject()
        event.put("key", TrackBehavior.START_CALLBACK.behaviorKey)
        event.put("ts", "${System.currentTimeMillis()}")

        val value = JSONObject()
        value.put("req_id", SDKContext.getInstance().lifeSessionId)
        event.put("value",value.toString())

        array.put(event)

        val param = mutableMapOf<String, Any>()
        // The third party name travels outside the event, as the ext3 parameter.
        param["ext3"] = thirdParty

        TrackController.trackMsLog(array, param)
    }
}
