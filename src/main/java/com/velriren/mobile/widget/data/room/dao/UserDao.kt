/*
 * Reads and writes user rows keyed by velriRenUserId, loading each user together with its fast and
 * patching only the goal duration when needed.
 */
package com.velriren.mobile.widget.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.velriren.mobile.widget.data.room.model.User
import com.velriren.mobile.widget.data.room.relation.UserWithFast

@Dao
abstract class UserDao : BaseDao<User>() {

    /**
     * The transaction keeps the user row and its related fast consistent, as Room loads the
     * relation in a second query.
     */
    @Transaction
    @Query(
        value = "SELECT * FROM user " +
                "WHERE user.velriRenUserId = :userId "
    )
    abstract suspend fun getUser(userId: String): UserWithFast?

    @Query("SELECT latestGoalDuration FROM user "
            + "WHERE user.velriRenUserId = :userId "
    )
    abstract suspend fun getLatestGoalDuration(userId: String): Double?

    @Query(
        value =
        "UPDATE user " +
                "SET latestGoalDuration = :latestGoalDuration " +
                "WHERE user.velriRenUserId = :userId"
    )
    /**
     * Unlike the inherited update, this changes only latestGoalDuration and leaves the other
     * columns untouched.
     */
    abstract suspend fun update(userId: String, latestGoalDuration: Double)

    @Query("DELETE FROM user WHERE velriRenUserId = :userId")
    abstract suspend fun delete(userId: String)

    @Query("DELETE FROM user")
    abstract suspend fun deleteAll()
}
