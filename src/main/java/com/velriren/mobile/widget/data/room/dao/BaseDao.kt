package com.velriren.mobile.widget.data.room.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

abstract class BaseDao<T> {

    /**
     * IGNORE makes a conflicting insert return -1 rather than throw, which upsert uses to fall
     * back to update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(data: T): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun update(data: T)

    // insert returns -1 when the row already exists, in which case it is updated instead
    @Transaction
    open suspend fun upsert(data: T) {
        val id: Long = insert(data)
        if (id == -1L) {
            update(data)
        }
    }
}
