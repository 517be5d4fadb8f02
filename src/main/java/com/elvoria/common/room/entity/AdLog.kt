package com.elvoria.common.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One ad event waiting to be sent by the track consumer. Every column has a default, so AdLog()
 * builds an empty row that the producer fills in.
 */
@Entity(tableName = "ad_log")
data class AdLog(
    @ColumnInfo(name = "key")
    var key: String? = null,
    @ColumnInfo(name = "unit_id")
    var unitId: String? = null,
    @ColumnInfo(name = "waterfall_id")
    var waterfallId: String? = null,
    @ColumnInfo(name = "ad_mediation")
    var mediationAd: String? = null,
    @ColumnInfo(name = "mediation_unit_id")
    var mediationUnitId: String? = null,
    @ColumnInfo(name = "ad_source")
    var adSource: Int? = null,
    @ColumnInfo(name = "source_unit_id")
    var adSourceUnitId: String? = null,
    @ColumnInfo(name = "ad_type")
    var adType: Int? = null,
    @ColumnInfo(name = "real_ad_type")
    var realAdType: Int? = null,
    @ColumnInfo(name = "ts")
    var time: Long? = null,
    @ColumnInfo(name = "value")
    var value: String? = null
) {
    /**
     * 0 until stored; the insert turns 0 into a fresh rowid.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
