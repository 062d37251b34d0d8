/*
 * Removes fast rows by fast id or by owning user, with insert and upsert inherited from BaseDao.
 */
package com.velriren.mobile.widget.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.velriren.mobile.widget.data.room.model.Fast

@Dao
abstract class FastDao : BaseDao<Fast>() {
    @Query("DELETE FROM fast WHERE id = :id")
    abstract suspend fun delete(id: String)

    @Query("DELETE FROM fast WHERE velriRenUserId = :userId")
    abstract suspend fun deleteByUser(userId: String)
}
