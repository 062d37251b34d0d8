/*
 * Loads a user together with the fast whose velriRenUserId column matches the user's id, or null
 * if none matches.
 */
package com.velriren.mobile.widget.data.room.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.room.model.User

data class UserWithFast(
    @Embedded val user: User,
    @Relation(parentColumn = "velriRenUserId", entityColumn = "velriRenUserId")
    val fast: Fast?
)
