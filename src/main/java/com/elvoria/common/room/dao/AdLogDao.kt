/*
 * Room access to the ad_log table: the shared BaseDao writes, a single-row insert and an
 * unfiltered read of every row.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.BaseDao
import com.elvoria.common.room.entity.AdLog

@Dao
interface AdLogDao : BaseDao<AdLog> {

    /**
     * With ABORT, a row whose id is already stored makes the insert throw rather than overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(log: AdLog)

    @Query("select * from ad_log")
    fun getAllAdLog(): List<AdLog>
}
