/*
 * Declares the Room database that holds the download, ad log, eCPM, click and install tables, with
 * one DAO getter per table. It builds a single shared instance from the SDK context the first time
 * that instance is read.
 */
package com.elvoria.common.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.elvoria.common.framework.SDKContext
import com.elvoria.common.room.dao.AdLogDao
import com.elvoria.common.room.dao.AdSourceEcpmDao
import com.elvoria.common.room.dao.ClickMediaDao
import com.elvoria.common.room.dao.DownloadMediaDao
import com.elvoria.common.room.dao.InstalledMediaDao
import com.elvoria.common.room.entity.AdLog
import com.elvoria.common.room.entity.AdSourceEcpm
import com.elvoria.common.room.entity.ClickMedia
import com.elvoria.common.room.entity.DownloadMedia
import com.elvoria.common.room.entity.InstalledMedia

/**
 * This is schema version 1, and no migration is configured, so changing these entities needs a
 * higher version and a migration, or opening the database fails.
 */
@Database(
    entities = [
        DownloadMedia::class,
        AdLog::class,
        AdSourceEcpm::class,
        ClickMedia::class,
        InstalledMedia::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDownloadMediaDao(): DownloadMediaDao
    abstract fun getAdLogDao(): AdLogDao
    abstract fun getAdSourceEcpmDao(): AdSourceEcpmDao
    abstract fun getClickMediaDao(): ClickMediaDao
    abstract fun getInstalledMediaDao(): InstalledMediaDao

    /**
     * Kotlin initialises this holder object lazily and thread-safely on first access, so the
     * database is built once, and SDKContext must already hold a context at that moment.
     */
    private object Single {
        val database: AppDatabase = Room
            .databaseBuilder(
                SDKContext.getInstance().context,
                AppDatabase::class.java, "elvoria.db"
            )
            .build()
    }

    companion object {
        /**
         * The first read of this property triggers the build above, and every later read returns
         * that same object.
         */
        val instance: AppDatabase = Single.database
    }

}
