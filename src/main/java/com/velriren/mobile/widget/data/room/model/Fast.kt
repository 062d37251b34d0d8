package com.velriren.mobile.widget.data.room.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

/** A user's current fast: its goal in seconds and its start in milliseconds since the epoch. */
@Entity(tableName = "fast")
data class Fast(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "velriRenUserId") val userId: String,
    val goalDurationInSeconds: Double,
    val start: Long
) {
    val goalDurationInMillis: Long
        get() = (goalDurationInSeconds * 1000).toLong()

    val goalDurationInHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(goalDurationInMillis)

    val targetEndTime: Long
        get() = start + goalDurationInMillis

    val startAsDateTime: DateTime
        get() = DateTime(start)
}
