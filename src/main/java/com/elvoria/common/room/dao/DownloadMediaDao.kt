/*
 * Room DAO for the download_media table. It records each downloaded APK once, with install
 * counters carried over from earlier rows. It updates those counters and a status, and it lists
 * recent candidates to install, ranked by their ad source's eCPM. Inserts and counter updates run
 * in transactions on the shared AppDatabase, so each read-then-write happens as one unit.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.AppDatabase
import com.elvoria.common.room.BaseDao
import com.elvoria.common.room.entity.DownloadMedia

@Dao
interface DownloadMediaDao : BaseDao<DownloadMedia> {

    @Query("select * from download_media where id = :id")
    fun getItemId(id: String): DownloadMedia?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(element: DownloadMedia)

    /**
     * Inserts only when no row has this id, and seeds both counters from existing rows with the
     * same ad source unit and file name. Both fields must be non-null, or !! throws. Example: an
     * earlier row for the same file with apk_install_counts 2 makes the new row start at 2.
     */
    fun insertDownloadMedia(element: DownloadMedia) {
        AppDatabase.instance.runInTransaction {
            if (getItemId(element.id) == null) {
                val adSourceInstallCounts =
                    getAdSourceInstallCounts(element.adSourceUnitId!!)
                val apkInstallCounts = getApkInstallCounts(element.fileName!!)
                element.adSourceInstallCounts = adSourceInstallCounts
                element.apkInstallCounts = apkInstallCounts
                AppDatabase.instance.getDownloadMediaDao().insert(element)
            }
        }
    }

    @Query("update download_media set adsource_install_counts = :adSourceInstallCounts where adsource_unitid = :adSourceUnitId")
    fun updateDownloadMediaAdSourceInstallCounts(
        adSourceInstallCounts: Int,
        adSourceUnitId: String
    )

    @Query("update download_media set apk_install_counts = :apkInstallCounts where file_name = :apkFileName")
    fun updateDownloadMediaApkInstallCounts(
        apkInstallCounts: Int,
        apkFileName: String
    )

    /**
     * Sets the APK counter on every row with this file name and the ad source counter on every row
     * with this unit id, in one transaction, so either both updates apply or neither does.
     */
    suspend fun updateDownloadMediaInstallCounts(
        apkFileName: String, adSourceUnitId: String,
        apkInstallCounts: Int, adSourceInstallCounts: Int
    ) {
        AppDatabase.instance.runInTransaction {
            updateDownloadMediaApkInstallCounts(apkInstallCounts, apkFileName)
            updateDownloadMediaAdSourceInstallCounts(adSourceInstallCounts, adSourceUnitId)
        }
    }

    @Query("select apk_install_counts from download_media where file_name = :apkFileName limit 1")
    fun getApkInstallCounts(apkFileName: String): Int

    @Query("select adsource_install_counts from download_media where adsource_unitid = :adSourceUnitId limit 1")
    fun getAdSourceInstallCounts(adSourceUnitId: String): Int

    @Query("update download_media set media_status = :status where file_name = :apkFileName")
    fun updateDownloadMediaStatus(apkFileName: String, status: Int)

    /**
     * A row qualifies if it has fewer than 3 installs, a status below 2, the given ad type and a
     * matching eCPM row, and if its last change falls on a local date under 2 days before now. For
     * example, a row changed yesterday passes and one from three days ago does not. Results are
     * sorted by highest eCPM first, then newest. The final query applies the same rules without
     * the ad type.
     */
    @Query("select dm.* from download_media dm, adsource_ecpm ae where dm.apk_install_counts < 3 and media_status < 2 and dm.ad_type = :adType and dm.adsource_unitid = ae.adsource_unitid and julianday('now') - julianday(date(last_modify_time/1000, 'unixepoch',  'localtime')) < 2 order by ae.ecpm desc, dm.last_modify_time desc")
    suspend fun getDownloadMediaToInstallByAdType(adType: Int): List<DownloadMedia>?

    @Query("select * from download_media where id=:id")
    suspend fun getDownloadMediaById(id: String): DownloadMedia?

    @Query("select dm.* from download_media dm, adsource_ecpm ae where dm.apk_install_counts < 3 and media_status < 2 and dm.adsource_unitid = ae.adsource_unitid and julianday('now') - julianday(date(last_modify_time/1000, 'unixepoch',  'localtime')) < 2 order by ae.ecpm desc, dm.last_modify_time desc")
    suspend fun getDownloadMediaToInstallByEcpm(): List<DownloadMedia>?

}
