/*
 * Each init call starts a new ad-log consumer thread.
 */
package com.elvoria.track.adlog

import com.elvoria.track.adlog.consumer.TrackAdLogConsumer

class TrackAdLog {
    companion object {
        fun init(){
            Thread(TrackAdLogConsumer()).start()
        }
    }
}
