/*
 * Turns ad lifecycle events into AdLog records and passes them to the consumer through a queue
 * that holds ten. report rejects calls that have an empty mediation value, then runs produce on
 * the IO dispatcher. produce locks on this object and gives events a request id: a REQUEST creates
 * a new id for its mediation unit, later events for that unit reuse it, and events for a unit that
 * has had no request are dropped. A CLICK is logged once per request id until a CLOSE clears it.
 */
package com.elvoria.track.adlog.producer

import android.text.TextUtils

import com.elvoria.common.room.entity.AdLog
import com.elvoria.common.utils.CommonLogUtil
import com.elvoria.common.utils.CommonMD5
import com.elvoria.track.constants.TrackBehavior

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ArrayBlockingQueue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

object TrackAdLogProducer {
    private const val TAG = "JCExtLog"
    /**
     * Maps each mediation unit id to its latest request id; entries are never removed, only
     * replaced by the next REQUEST.
     */
    private val ReqNoRespBehaviors: MutableMap<String, String> = LinkedHashMap()
    /**
     * Request ids already clicked; a CLOSE removes its id, so a later click on the same request is
     * logged again.
     */
    private val ClickedBehaviors: MutableList<String> = ArrayList()
    /**
     * When ten logs wait, put in produce blocks while holding the object lock, so other produce
     * calls wait until the consumer takes one.
     */
    val adLogBlockingQueue = ArrayBlockingQueue<AdLog>(10)

    fun report(
        behavior: TrackBehavior?,
        areaId: String?,
        waterfallId: String?,
        mediationAd: String?,
        mediationUnitId: String,
        adSource: Int?,
        adSourceUnitId: String?,
        code: String?,
        msg: String?,
        adType: Int,
        realAdType: Int
    ) {
        // Checked before launching, so nothing is queued or given a request id for these calls.
        if (TextUtils.isEmpty(mediationAd) || TextUtils.isEmpty(mediationUnitId)) {
            CommonLogUtil.e(TAG, "Some parameters are empty resulting in failure to report response")
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            produce(
                behavior,
                areaId,
                waterfallId,
                mediationAd,
                mediationUnitId,
                adSource?:0,
                adSourceUnitId?:"",
                code,
                msg,
                adType,
                realAdType
            )
        }
    }

    @Synchronized
    private fun produce(
        behavior: TrackBehavior?,
        areaId: String?,
        waterfallId: String?,
        mediationAd: String?,
        mediationUnitId: String,
        adSource: Int,
        adSourceUnitId: String,
        code: String?,
        msg: String?,
        adType: Int,
        realAdType: Int
    ) {
        // Removing first moves the unit to the end of the LinkedHashMap's insertion order, because
        // put alone keeps an existing key where it was.
        if (behavior === TrackBehavior.REQUEST) {
            ReqNoRespBehaviors.remove(mediationUnitId)
            ReqNoRespBehaviors[mediationUnitId] = generateReqId(mediationUnitId)
        }
        val reqId = getReqId(mediationUnitId)
        // No REQUEST has been seen for this unit, so the event is dropped.
        if (TextUtils.isEmpty(reqId)) {
            return
        }
        // Example: CLICK, CLICK, CLOSE, CLICK on one request logs the first click, drops the
        // second, clears the id on close, then logs the third.
        if (behavior === TrackBehavior.CLICK) {
            if (ClickedBehaviors.contains(reqId)) {
                return
            }
            ClickedBehaviors.add(reqId!!)
        } else if (behavior === TrackBehavior.CLOSE) {
            ClickedBehaviors.remove(reqId)
        }
        val adLog = handleParams(
            behavior,
            reqId!!,
            areaId,
            waterfallId,
            mediationAd,
            mediationUnitId,
            adSource,
            adSourceUnitId,
            code,
            msg,
            adType,
            realAdType
        )
        adLogBlockingQueue.put(adLog)
    }

    private fun handleParams(
        behavior: TrackBehavior?,
        reqId: String,
        areaId: String?,
        waterfallId: String?,
        mediationAd: String?,
        mediationUnitId: String,
        adSource: Int,
        adSourceUnitId: String,
        code: String?,
        msg: String?,
        adType: Int,
        realAdType: Int
    ): AdLog {
        val item = AdLog()
        item.key = behavior?.behaviorKey
        item.unitId = areaId
        item.waterfallId = waterfallId
        item.mediationAd = mediationAd
        item.mediationUnitId = mediationUnitId
        item.adSource = adSource
        item.adSourceUnitId = adSourceUnitId
        item.adType = adType
        item.realAdType = realAdType
        // Seconds since the epoch; the consumer sends it as a string.
        item.time = System.currentTimeMillis() / 1000
        val value = JSONObject()
        value.put("req_id", reqId)
        // Only RESPONSE events carry code and msg; every other value holds just req_id.
        if (behavior === TrackBehavior.RESPONSE) {
            value.put("code", code)
            value.put("msg", msg)
        }
        item.value = value.toString()
        return item
    }

    private fun generateReqId(mediationUnitId: String): String {
        // Lower-case MD5 of the current milliseconds joined with the unit id, so two requests for
        // one unit in the same millisecond get the same id.
        return CommonMD5.getLowerMd5(System.currentTimeMillis().toString() + mediationUnitId)
    }

    private fun getReqId(mediationUnitId: String): String? {
        return if (ReqNoRespBehaviors.containsKey(mediationUnitId)) ReqNoRespBehaviors[mediationUnitId] else null
    }
}
