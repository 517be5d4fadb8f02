/*
 * Uploads ad logs in batches on a dedicated thread. Each loop takes one log from the producer's
 * blocking queue. It stores the log in AdLogRepository until ten logs are on hand, then deletes
 * the stored rows and sends all of them as one JSON array through TrackLogLoader. sendEvent builds
 * the loader from SDKContext and the router's user service. On a load error it stores the batch
 * again, so the next batch includes it.
 */
package com.elvoria.track.adlog.consumer

import android.content.Context
import android.util.Log

import com.elvoria.common.core.JCError
import com.elvoria.common.framework.SDKContext
import com.elvoria.common.net.OnHttpLoaderAdapter
import com.elvoria.common.room.entity.AdLog
import com.elvoria.common.room.repository.AdLogRepository
import com.elvoria.common.utils.CommonLogUtil
import com.elvoria.router.JCRouter
import com.elvoria.track.adlog.producer.TrackAdLogProducer
import com.elvoria.track.net.TrackLogLoader

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TrackAdLogConsumer : Runnable {
    override fun run() {
        Log.i("JCExtLog", "ad log consumer start")
        // The loop has no exit, so the thread runs for the life of the process and spends idle
        // time blocked inside take.
        while (true) {
            Log.i("JCExtLog", "ad log consumer consume")
            consume()
        }
    }

    private fun sendEvent(adLogs: MutableList<AdLog>) {
        val logParams = JSONArray()
        adLogs.forEach {
            val logParam = JSONObject().apply {
                put("key", it.key)
                put("unit_id", it.unitId)
                put("ad_mediation", it.mediationAd)
                put("mediation_unit_id", it.mediationUnitId)
                put("ad_type", it.adType)
                put("real_ad_type", it.realAdType)
                put("ts", it.time.toString())
                put("ad_source", it.adSource)
                put("source_unit_id", it.adSourceUnitId)
                put("waterfall_id", it.waterfallId)
                put("value", it.value)
            }
            logParams.put(logParam)
        }
        val sdkContext = SDKContext.getInstance()
        // The !! throws if the SDK context is not yet set, and run catches nothing, so that would
        // end the consumer thread.
        val context: Context = sdkContext!!.context
        val appId: String = sdkContext.appid
        val channel: String = sdkContext.channel
        val subChannel = sdkContext.subChannel
        var advertiserId = ""
        var advertiserName = ""
        // If the user service lookup throws, the advertiser fields are sent as empty strings
        // instead of stopping the upload.
        try {
            val userService = JCRouter.getInstance().userService
            advertiserId = userService.advertiserId
            advertiserName = userService.advertiserName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val trackLoader: TrackLogLoader =
            TrackLogLoader(context, appId, channel, subChannel, advertiserId, advertiserName)

        trackLoader.setLogParams(logParams)
        trackLoader.start(0, object : OnHttpLoaderAdapter() {
            // On this path the response is only logged, and the batch is not stored again.
            override fun onLoadFinish(reqCode: Int, result: Any) {
                try {
                    val jsonObject = JSONObject(result.toString())
                    CommonLogUtil.e(
                        "JCExtLog",
                        "JCTrack stat failure ==> $jsonObject"
                    )
                } catch (e: JSONException) {
                }
            }

            // A failed upload stores its logs again, so the next batch carries them.
            override fun onLoadError(reqCode: Int, msg: String?, err: JCError?) {
                adLogs.forEach { AdLogRepository.insert(it) }
            }
        })
    }


    /**
     * Locks on this consumer instance, so two threads running the same instance would consume one
     * at a time.
     */
    @Synchronized
    private fun consume() {
        // Blocks until the producer puts a log.
        val adLog = TrackAdLogProducer.adLogBlockingQueue.take()
        val list = AdLogRepository.getAllAdLog()
        // With 8 stored rows the new log becomes the ninth and the method returns; the next call
        // sees 9, adds its log and sends 10.
        if (list.size < 9) {
            AdLogRepository.insert(adLog)
            return
        }
        list.add(adLog)

        // Rows are deleted before the send is started; a failed upload stores them again.
        AdLogRepository.deleteList(list)
        sendEvent(list)
    }
}
