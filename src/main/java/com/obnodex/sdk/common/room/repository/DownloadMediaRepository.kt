/*
 * Wraps the download-media DAO in a singleton whose every method blocks the calling thread until
 * its DAO call finishes on the IO dispatcher, so callers get plain return values instead of
 * suspending. Each method forwards one DAO call unchanged, and all of them share one DAO
 * reference.
 */
package com.obnodex.sdk.common.room.repository

import com.obnodex.sdk.common.room.AppDatabase
import com.obnodex.sdk.common.room.dao.DownloadMediaDao
import com.obnodex.sdk.common.room.entity.DownloadMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object DownloadMediaRepository {

    /**
     * Evaluated once, on first access to this object, from the shared database instance.
     */
    private val mDownloadMediaDao: DownloadMediaDao = AppDatabase.getInstance().downloadMediaDao

    fun insertOrUpdate(element: DownloadMedia) {
        // Blocks the caller while the DAO runs on an IO thread; any exception the DAO throws is
        // rethrown here.
        runBlocking (Dispatchers.IO)  {
            mDownloadMediaDao.insertOrUpdate(element);
        }
    }

    fun getAllDownloadMedia(): List<DownloadMedia>{
        return runBlocking (Dispatchers.IO) {
            mDownloadMediaDao.getAllDownloadMedia()
        }
    }

    fun getDownloadMediaByADType(adType: Int): List<DownloadMedia>{
        return runBlocking (Dispatchers.IO) {
            mDownloadMediaDao.getDownloadMediaByADType(adType)
        }
    }

    fun getDownloadMediaInstallCounts(id: String): Int{
        return runBlocking (Dispatchers.IO) {
            mDownloadMediaDao.getDownloadMediaInstallCounts(id)
        }
    }

    fun deleteDownloadMedia(element: DownloadMedia) {
        runBlocking (Dispatchers.IO)  {
            mDownloadMediaDao.delete(element);
        }
    }

    fun getDownloadMediaByInstall(): List<DownloadMedia>{
        return runBlocking (Dispatchers.IO) {
            mDownloadMediaDao.getDownloadMediaToInstall()
        }
    }

    fun update(element: DownloadMedia) {
        runBlocking (Dispatchers.IO)  {
            mDownloadMediaDao.update(element)
        }
    }
}
