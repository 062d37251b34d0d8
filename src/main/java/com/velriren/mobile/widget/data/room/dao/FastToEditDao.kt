/*
 * Stores which fast is picked for editing in fast_to_edit and reads it back only while that fast
 * still exists in the fast table.
 */
package com.velriren.mobile.widget.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velriren.mobile.widget.data.room.model.FastToEdit

@Dao
interface FastToEditDao {
    @Query(
        "SELECT id AS fastId FROM " +
                "fast " +
                "WHERE id = (SELECT fastId FROM fast_to_edit LIMIT 1)"
    )
    /**
     * Null when fast_to_edit is empty.
     */
    suspend fun getFastToEdit(): FastToEdit?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(data: FastToEdit)

    @Query("DELETE FROM fast_to_edit")
    suspend fun deleteAll()

}
