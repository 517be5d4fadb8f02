package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.AdLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Every call blocks the calling thread until the DAO work finishes on Dispatchers.IO, so callers
 * get plain synchronous results while Room never runs on the caller's thread.
 */
object AdLogRepository {

    fun getAllAdLog(): MutableList<AdLog> {
        return runBlocking(Dispatchers.IO) {
            // toMutableList gives a new list that the caller may change without touching the DAO's
            // result.
            AppDatabase.instance.getAdLogDao().getAllAdLog().toMutableList()
        }
    }

    fun insert(log: AdLog) {
        runBlocking(Dispatchers.IO) {
            // The DAO insert aborts on a key clash, so a log with a stored id throws out of
            // runBlocking to the caller.
            AppDatabase.instance.getAdLogDao().insert(log)
        }
    }

    fun deleteList(logs: List<AdLog>) {
        runBlocking(Dispatchers.IO) {
            AppDatabase.instance.getAdLogDao().deleteList(logs)
        }
    }
}
