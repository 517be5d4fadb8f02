/*
 * Room entity for the click_media table: one row per id, with nullable columns for a downloaded
 * app's file, sizes, package, app name and ad placement.
 */
package com.elvoria.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "click_media")
data class ClickMedia(
    @PrimaryKey
    var id: String,
    @ColumnInfo(name = "file_name")
    var fileName: String?,
    @ColumnInfo(name = "file_size")
    var fileSize: Long?,
    @ColumnInfo(name = "curr_size")
    var currSize: Long?,
    @ColumnInfo(name = "package_name")
    var packageName: String?,
    @ColumnInfo(name = "app_name")
    var appName: String?,
    @ColumnInfo(name = "adid")
    var adid: String?,
    @ColumnInfo(name = "ad_platform")
    var platform: String?,
    @ColumnInfo(name = "ad_type")
    var adType: Int?,
    @ColumnInfo(name = "area_id")
    var areaId: String?,
    @ColumnInfo(name = "adsource_unitid")
    var adSourceUnitId: String?,
    @ColumnInfo(name = "waterfall_id")
    var waterfallId: String?
) {
    /**
     * Builds a row from its key alone, with empty strings and zeros rather than nulls in every
     * other column.
     */
    constructor(pId: String) : this(
        pId,
        "", 0, 0,
        "", "",
        "", "",
        0, "", "", ""
    )

    /**
     * This text leaves out appName and platform, which the generated data-class form would
     * include.
     */
    override fun toString(): String {
        return "ClickMedia(id=$id, fileName=$fileName, fileSize=$fileSize, currSize=$currSize, packageName=$packageName, adid=$adid, adType=$adType, areaId=$areaId, adSourceUnitId=$adSourceUnitId, waterfallId=$waterfallId)"
    }
}
