/*
 * Room entity for installed_media, one row per package name, which is the primary key. It holds
 * install and activation times, an activation count, and the ad platform, type, id, area, source
 * unit and waterfall the package is tied to.
 */
package com.elvoria.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "installed_media")
data class InstalledMedia(
    @PrimaryKey
    @ColumnInfo(name = "package_name")
    var packageName: String,
    @ColumnInfo(name = "install_time")
    var installTime: Long?,
    @ColumnInfo(name = "active_time")
    var activeTime: Long?,
    @ColumnInfo(name = "active_counts")
    var activeCounts: Int?,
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
)
