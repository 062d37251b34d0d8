package com.velriren.mobile.widget.data.room.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The fast that the widget asked the app to end. */
@Entity(tableName = "fast_to_edit")
data class FastToEdit(
    @PrimaryKey @ColumnInfo(name = "fastId") val id: String
)
