/*
 * Room access to installed_media, keyed by package name. Rows are added once and their activation
 * data is changed in place. The next row to activate is the one with active_counts below 1 and the
 * oldest active_time; a null active_counts never matches.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.BaseDao
import com.elvoria.common.room.entity.InstalledMedia

@Dao
interface InstalledMediaDao : BaseDao<InstalledMedia> {

    /**
     * With IGNORE, a package that is already stored keeps its existing row and counters.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(mediaInfo: InstalledMedia)

    /**
     * When no row has this package name, the update changes nothing and raises no error.
     */
    @Query("update installed_media set active_time = :activeTime, active_counts = :activeCounts where package_name = :appid")
    fun updateActive(appid: String, activeTime: Long, activeCounts: Int)

    @Query("select * from installed_media where package_name = :appid")
    suspend fun getInstallMediaById(appid: String): InstalledMedia?

    @Query("select * from installed_media where active_counts < 1 order by active_time limit 1")
    suspend fun getInstalledMediaToActive(): InstalledMedia?
}
