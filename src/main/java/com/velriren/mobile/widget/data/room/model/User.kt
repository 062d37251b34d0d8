/*
 * Room table of users, keyed by user id; latestGoalDuration may be null.
 */
package com.velriren.mobile.widget.data.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class User(
    @PrimaryKey val velriRenUserId: String,
    val isLifePlusSubscriber: Boolean,
    val latestGoalDuration: Double?
)
