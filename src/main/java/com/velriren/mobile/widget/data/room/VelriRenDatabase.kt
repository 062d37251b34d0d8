/*
 * Declares the Room database holding the user, fast and fast_to_edit tables and hands out one DAO
 * for each.
 */
package com.velriren.mobile.widget.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.velriren.mobile.widget.data.room.dao.FastDao
import com.velriren.mobile.widget.data.room.dao.FastToEditDao
import com.velriren.mobile.widget.data.room.dao.UserDao
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.room.model.FastToEdit
import com.velriren.mobile.widget.data.room.model.User

/**
 * Schema is at version 1 with no export, so changing any entity's columns requires raising the
 * version.
 */
@Database(
    entities = [
        User::class,
        Fast::class,
        FastToEdit::class
    ],
    version = 1,
    exportSchema = false
)
abstract class VelriRenDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun fastDao(): FastDao
    abstract fun fastToEditDao(): FastToEditDao
}
