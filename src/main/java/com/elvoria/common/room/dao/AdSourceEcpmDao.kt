/*
 * Room access to adsource_ecpm, keyed by source unit id. An insert replaces any earlier row for
 * the same unit, so a lookup returns only the latest eCPM, or null when none is stored.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.BaseDao
import com.elvoria.common.room.entity.AdSourceEcpm

@Dao
interface AdSourceEcpmDao : BaseDao<AdSourceEcpm> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sourceEcpm: AdSourceEcpm)

    @Query("select * from adsource_ecpm where adsource_unitid = :adSourceUnitId")
    suspend fun query(adSourceUnitId: String): AdSourceEcpm?
}
