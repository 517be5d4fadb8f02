package com.elvoria.track.online.observer

import android.os.Handler
import android.os.Message
import android.util.Log

import com.elvoria.common.constants.Front
import com.elvoria.common.framework.SDKContext
import com.elvoria.common.framework.callback.SDKLifecycleCallbacks
import com.elvoria.common.utils.SharedPreferencesUtil
import com.elvoria.track.TrackController
import com.elvoria.track.constants.TrackBehavior
import com.elvoria.track.online.entity.Online

import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * @des Online duration log over the app life cycle -- cached and sent as track data
 */
class TrackSDKLifecycleObserver : SDKLifecycleCallbacks {

    /**
     * Check types passed to check(): TIME_CHECK_TYPE sends on every timer tick, COUNTS_CHECK_TYPE
     * sends only once enough closed entries have piled up.
     */
    companion object {
        private const val TIME_CHECK_TYPE = 0
        private const val COUNTS_CHECK_TYPE = 1


        /**
         * Message what for the repeating 60 s tick; removeTimeTask() cancels only messages with
         * this value.
         */
        private const val WHAT_60S = 60
    }

    /**
     * --Latest online entry, linked to the earlier ones
     */
    private var preOnline: Online? = null

    /**
     * --App comes to the front
     * --On first open, any online log cached by an earlier process is sent first.
     */
    override fun openApp() {

        //Read other process, then send
        handleOpen()

        //Front-end online log: the 60s counter has been opened
        sendTimeTask()

        //--online log
        val time = System.currentTimeMillis() / 1000

        // Each switch closes the current entry at the same second the new one starts, so
        // consecutive entries share a boundary and durations never overlap.
        if (preOnline != null) {
            //--Create Next Time
            val nextOnline = Online()
            nextOnline.startTime = time
            nextOnline.front = Front.Front.frontKey

            nextOnline.pre = preOnline

            //--Process preOnline
            preOnline!!.endTime = time
            // The closed entry's front is overwritten here, so the flag recorded is the state
            // being left: backstage on open, front on leave.
            preOnline!!.front = Front.Backstage.frontKey
            preOnline!!.next = nextOnline

            preOnline = nextOnline
        } else {
            preOnline = Online()
            //First time
            preOnline!!.startTime = time
            preOnline!!.front = Front.Front.frontKey
        }

        // The current entry has no end time yet, so only the closed entries before it are saved
        // and counted.
        check(COUNTS_CHECK_TYPE, preOnline!!)
    }


    override fun leaveApp() {
        //Front-end online log: now go to the background - close the counter
        removeTimeTask()

        val time = System.currentTimeMillis() / 1000

        if (preOnline != null) {
            //--Create Next Time
            val nextOnline = Online()
            nextOnline.startTime = time
            nextOnline.front = Front.Backstage.frontKey

            nextOnline.pre = preOnline

            //--Process preOnline
            preOnline!!.endTime = time
            preOnline!!.front = Front.Front.frontKey
            preOnline!!.next = nextOnline

            preOnline = nextOnline
        } else {
            preOnline = Online()
            //First time
            preOnline!!.startTime = time
            preOnline!!.front = Front.Backstage.frontKey
        }

        check(COUNTS_CHECK_TYPE, preOnline!!)
    }

    /**
     * --On open: whether there is any cached online log to send
     */
    private fun handleOpen() {
        // Only runs before the first entry exists, so entries cached by an earlier process are
        // read once per process.
        if (preOnline == null) {
            //--Check the old process cache before making front-end data
            val content = SharedPreferencesUtil.getString(
                SDKContext.getInstance().context,
                "jcext_online",
                "JC_SPU_ONLINE",
                "[]"
            )

            val array = JSONArray(content)
            if (array.length() > 0) {

                // The cache is emptied before sending, so a failed send loses these entries rather
                // than sending them twice.
                SharedPreferencesUtil.putString(
                    SDKContext.getInstance().context,
                    "jcext_online",
                    "JC_SPU_ONLINE",
                    "[]"
                )

                //--Immediate send
                sendEvent(array)
            }

            // An empty "[]" cache just logs; nothing is sent.
            val isSend = array.length() > 0
            if (!isSend) {
                Log.i("JCOnline", "没有缓存日志了，真的很棒")
            }
        }
    }

    /**
     * --Calculate whether the delivery time has arrived
     */
    private fun check(type: Int, online: Online) {
        //--Save
        val onlineArray = JSONArray()
        // Walks back through pre links from the newest entry, so the array runs newest first.
        linkOnline(online, onlineArray)

        val content = onlineArray.toString()
        // Written synchronously so the cache reflects the latest closed entries even if the
        // process dies right after.
        SharedPreferencesUtil.putStringSync(
            SDKContext.getInstance().context,
            "jcext_online",
            "JC_SPU_ONLINE",
            content
        )

        when (type) {
            //--The front-end interval 60s sends this time
            TIME_CHECK_TYPE -> {
                sendEvent(onlineArray)

                //--Resume timing
                sendTimeTask()

                // Cutting the pre link drops the sent entries from the next save; the entry here
                // is still open, so its own interval goes out later.
                online.pre = null
            }
            //--Front/background switch: send once 3 entries are collected
            COUNTS_CHECK_TYPE -> {

                // Needs three closed entries; the newest entry passed in is still open and never
                // counted.
                if (onlineArray.length() >= 3) {
                    Log.i("JCOnline", "缓存日志条目已经>=2了，可以发送了")
                    sendEvent(onlineArray)
                    online.pre = null
                }
            }
        }
    }


    /**
     * --Double link list
     */
    private fun linkOnline(online: Online, onlineArray: JSONArray) {
        // An endTime of 0 marks the still-open entry, which is skipped.
        if (online.endTime > 0) {
            //--Only entries that already have an end time are saved.
            val element = JSONObject()
            element.put("start", online.startTime)
            element.put("end", online.endTime)
            element.put("front", online.front)
            onlineArray.put(element)
        }
        if (online.pre != null) {
            linkOnline(online.pre!!, onlineArray)
        }
    }

    /**
     * --60s timer operation
     */
    private fun sendTimeTask() {
        // One shot only; the handler re-arms it via check(TIME_CHECK_TYPE), so the tick repeats
        // until leaveApp removes it.
        timer.sendMessageDelayed(Message().apply { what = WHAT_60S }, 60 * 1000L)
    }

    private fun removeTimeTask() {
        timer.removeMessages(WHAT_60S)
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that builds this observer, so the
     * ticks and their list changes run on that thread.
     */
    private val timer = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            //--Every 60s while in the front: close the current entry and start a new one
            when (msg.what) {
                WHAT_60S -> {
                    val time = System.currentTimeMillis() / 1000
                    if (preOnline != null) {
                        val nextOnline = Online()
                        nextOnline.startTime = time
                        nextOnline.front = Front.Front.frontKey

                        preOnline!!.endTime = time
                        preOnline!!.front = Front.Front.frontKey
                        preOnline!!.next = nextOnline

                        nextOnline.pre = preOnline

                        preOnline = nextOnline
                    } else {
                        preOnline = Online()
                        //First time
                        preOnline!!.startTime = time
                        preOnline!!.front = Front.Front.frontKey
                    }
                    check(TIME_CHECK_TYPE, preOnline!!)
                }
            }

            // Returning true marks every message as handled, including whats other than WHAT_60S.
            return true
        }
    })

    /**
     * Merges the online entries into one event for the LOG
     * <p>
     * 事件数据
     */
    private fun sendEvent(onlineArray: JSONArray) {
        //{“key”:”online”,, “ts”:timestamp, “value”:“{“start”:1566699503, “end”:1566699505, “counts”:1, “list”:“[{“start”:1566699503, “end”:1566699504, “front”:0}, {“start”:1566699504, “end”:1566699505, “front”:1}]”}”}
        val array = JSONArray()

        val event = JSONObject()
        event.put("key", TrackBehavior.ONLINE.behaviorKey)
        event.put("ts", "${System.currentTimeMillis()}")

        val value = JSONObject()
        // Gives the widest span, e.g. entries 100-160 and 160-220 yield start 100, end 220.
        val times: Array<Long> = getStartTimeAndEndTime(onlineArray)
        value.put("start", times[0])
        value.put("end", times[1])
        value.put("counts", onlineArray.length())
        value.put("list", onlineArray)

        // value is stored as a JSON string inside the event, not as a nested object.
        event.put("value", value.toString())

        array.put(event)

        TrackController.trackMsLog(array, null)
    }


    private fun getStartTimeAndEndTime(onlineArray: JSONArray): Array<Long> {
        val times: Array<Long> = Array(2) { 0L }
        var globalStart = 0L
        var globalEnd = 0L

        val length = onlineArray.length()
        for (index in 0 until length) {
            val jsonObject = onlineArray.optJSONObject(index)
            val start: Long = jsonObject.optLong("start")
            // A start of 0 counts as unset, so the first entry always sets the minimum.
            if (globalStart == 0L || start < globalStart) {
                globalStart = start
            }
            val end: Long = jsonObject.optLong("end")
            if (end > globalEnd) {
                globalEnd = end
            }
        }

        times[0] = globalStart
        times[1] = globalEnd

        return times
    }
}
