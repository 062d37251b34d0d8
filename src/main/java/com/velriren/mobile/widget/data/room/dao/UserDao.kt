package com.velriren.mobile.widget.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.velriren.mobile.widget.data.room.model.User
import com.velriren.mobile.widget.data.room.relation.UserWithFast

@Dao
abstract class UserDao : BaseDao<User>() {

    @Transaction
    @Query(
        value = "SELECT * FROM user_with_fast_query " +
                "WHERE user_with_fast_query.velriRenUserId = :userId "
    )
    abstract suspend fun getUser(userId: String): UserWithFast?

    @Query("SELECT latestGoalDuration FROM user_with_fast_query "
            + "WHERE user_with_fast_query.velriRenUserId = :userId "
    )
    abstract suspend fun getLatestGoalDuration(userId: String): Double?

    @Query(
        value =
        "UPDATE user_with_fast_query " +
                "SET latestGoalDuration = :latestGoalDuration " +
                "WHERE user_with_fast_query.velriRenUserId = :userId"
    )
    abstract suspend fun update(userId: String, latestGoalDuration: Double)

    @Query("DELETE FROM user_with_fast_query WHERE velriRenUserId = :userId")
    abstract suspend fun delete(userId: String)

    @Query("DELETE FROM user_with_fast_query")
    abstract suspend fun deleteAll()
}
