package com.elvoria.common.room

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

/**
 * Writes shared by every DAO. @JvmSuppressWildcards keeps the Java signatures as List<T>, the
 * form the generated *_Impl classes override.
 */
@JvmSuppressWildcards
interface BaseDao<T> {

    /**
     * REPLACE: a row whose primary key already exists is deleted and the new one is inserted in
     * its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<T>)

    @Delete
    fun delete(element: T)

    @Delete
    fun deleteList(list: List<T>)

    @Delete
    fun deleteSome(vararg elements: T)

    @Update
    fun update(element: T)
}
