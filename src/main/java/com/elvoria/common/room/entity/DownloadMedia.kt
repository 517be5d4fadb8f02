/*
 * Room entity for the download_media table, one row per id. It holds a downloaded file's package
 * and app names, its times, status and install counters, and the ad placement it came from.
 */
package com.elvoria.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "download_media")
data class DownloadMedia(
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "file_name")
    var fileName: String?,
    @ColumnInfo(name = "package_name")
    var packageName: String?,
    @ColumnInfo(name = "app_name")
    var appName: String?,
    @ColumnInfo(name = "download_finish_time")
    var downloadFinishedTime: Long?,
    @ColumnInfo(name = "last_modify_time")
    var lastModifiedTime: Long?,
    @ColumnInfo(name = "media_status")
    var status: Int?,
    @ColumnInfo(name = "apk_install_counts")
    var apkInstallCounts: Int,
    @ColumnInfo(name = "adsource_install_counts")
    var adSourceInstallCounts: Int,
    @ColumnInfo(name = "ad_platform")
    var platform: String?,
    @ColumnInfo(name = "ad_type")
    var adType: Int?,
    @ColumnInfo(name = "adid")
    var adid: String?,
    @ColumnInfo(name = "area_id")
    var areaId: String?,
    @ColumnInfo(name = "adsource_unitid")
    var adSourceUnitId: String?,
    @ColumnInfo(name = "waterfall_id")
    var waterfallId: String?
) {
    /**
     * Builds a row from the id alone: every other text field is set to "" and every number to 0,
     * not null.
     */
    constructor(pId: String) : this(
        pId,
        "", "", "",
        0, 0, 0,
        0, 0,
        "", 0, "", "", "", ""
    )
}
