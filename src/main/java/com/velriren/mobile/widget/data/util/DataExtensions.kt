/*
 * Small helpers for the data layer. A Fast is reduced to an edit handle that carries only its id,
 * and ReadableMap reads turn a missing key into null. SharedPreferences gain a lambda-based edit
 * that applies asynchronously, and copyTo and clear are built on that edit.
 */
package com.velriren.mobile.widget.data.util

import android.content.SharedPreferences
import com.facebook.react.bridge.NoSuchKeyException
import com.facebook.react.bridge.ReadableMap
import com.velriren.mobile.widget.data.room.model.Fast
import com.velriren.mobile.widget.data.room.model.FastToEdit

fun Fast.toFastToEdit(): FastToEdit {
    return FastToEdit(id)
}

/**
 * Only NoSuchKeyException becomes null; any other exception thrown by block reaches the caller.
 */
fun <T> ReadableMap.getOrNull(block: (ReadableMap) -> T): T? {
    return try {
        block(this)
    } catch (error: NoSuchKeyException) {
        null
    }
}

/**
 * Each entry is written through its own editor and apply call. Values whose type has no branch
 * below, such as string sets, are not copied.
 */
fun SharedPreferences.copyTo(destination: SharedPreferences) {
    val preferencesMap = all
    for ((key, rawValue) in preferencesMap) {
        destination.edit { editor ->
            when (rawValue) {
                // A null value is cast to String? and stored with putString, which removes that
                // key from the destination.
                null, is String -> editor.putString(key, rawValue as String?)
                is Int -> editor.putInt(key, rawValue)
                is Boolean -> editor.putBoolean(key, rawValue)
                is Float -> editor.putFloat(key, rawValue)
                is Long -> editor.putLong(key, rawValue)
            }
        }
    }
}

/**
 * apply updates the in-memory values at once and writes them to disk in the background.
 */
fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = edit()
    operation(editor)
    editor.apply()
}

fun SharedPreferences.clear() {
    edit {
        it.clear()
    }
}
