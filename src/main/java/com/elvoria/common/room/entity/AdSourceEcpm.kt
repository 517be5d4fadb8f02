package com.elvoria.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The last eCPM seen for an ad source unit, with the placement it came from.
 */
@Entity(tableName = "adsource_ecpm")
data class AdSourceEcpm(
    @PrimaryKey
    @ColumnInfo(name = "adsource_unitid")
    var adSourceUnitId: String,
    @ColumnInfo(name = "placement_id")
    var placementId: String,
    @ColumnInfo(name = "ecpm")
    var ecpm: Double
)
