package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.AdSourceEcpm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Called from ad callbacks on the main thread; the write runs on Dispatchers.IO while the caller
 * waits for it.
 */
object AdSourceEcpmRepository {

    fun insert(sourceEcpm: AdSourceEcpm) {
        // Returns only after the write commits, and a DAO exception reaches the caller.
        runBlocking(Dispatchers.IO) {
            AppDatabase.instance.getAdSourceEcpmDao().insert(sourceEcpm)
        }
    }
}
