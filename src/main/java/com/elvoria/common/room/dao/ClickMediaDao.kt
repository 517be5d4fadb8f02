/*
 * Room access to click_media, keyed by id. An insert replaces a row with the same id, deleteById
 * removes a row by its key, and the suspend lookup returns null when no row matches.
 */
package com.elvoria.common.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvoria.common.room.BaseDao
import com.elvoria.common.room.entity.ClickMedia

@Dao
interface ClickMediaDao : BaseDao<ClickMedia> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(media: ClickMedia)

    @Query("delete from click_media where id=:id")
    fun deleteById(id: String)

    @Query("select * from click_media where id=:id")
    suspend fun getClickMediaById(id: String): ClickMedia?
}
