/*
 * Write-only access to download_media through its DAO: one call stores a media row, and the other
 * passes a file name and status to the DAO's status update.
 */
package com.elvoria.common.room.repository

import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.entity.DownloadMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Every call blocks the calling thread until the DAO work finishes on Dispatchers.IO.
 */
object DownloadMediaRepository {

    fun insertDownloadMedia(media: DownloadMedia) {
        runBlocking(Dispatchers.IO) {
            AppDatabase.instance.getDownloadMediaDao().insertDownloadMedia(media)
        }
    }

    /**
     * Any exception thrown by the DAO inside runBlocking propagates to the caller.
     */
    fun updateDownloadMediaStatus(fileName: String, status: Int) {
        runBlocking(Dispatchers.IO) {
            AppDatabase.instance.getDownloadMediaDao().updateDownloadMediaStatus(fileName, status)
        }
    }
}
