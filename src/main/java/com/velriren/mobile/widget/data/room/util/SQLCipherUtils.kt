/*
 * getDatabaseState opens the file read-only to classify it. encrypt copies a plain database into a
 * keyed temporary file with sqlcipher_export, replaces the original with it, and restores the
 * version number.
 */
package com.velriren.mobile.widget.data.room.util

import android.content.Context
import java.io.File
import net.sqlcipher.database.SQLiteDatabase

/** Tells whether a database is missing, plain or encrypted, and encrypts a plain one in place. */
object SQLCipherUtils {

    enum class State { DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED }

    fun getDatabaseState(context: Context, dbName: String): State {
        // The native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context)
        val databaseFile = context.getDatabasePath(dbName)
        if (!databaseFile.exists()) return State.DOES_NOT_EXIST
        return try {
            val database = SQLiteDatabase.openDatabase(databaseFile.absolutePath, ByteArray(0), null, SQLiteDatabase.OPEN_READONLY)
            // Reading the version forces the file to be read; if opening or reading throws, the
            // file is reported as encrypted.
            database.version
            database.close()
            State.UNENCRYPTED
        } catch (e: Exception) {
            State.ENCRYPTED
        }
    }

    fun encrypt(context: Context, dbName: String, passphrase: ByteArray) {
        val originalFile = context.getDatabasePath(dbName)
        val encryptedFile = File.createTempFile("sqlcipherutils", ".tmp", context.cacheDir)
        // Each passphrase byte becomes two lowercase hex digits for the x'' key literal, so bytes
        // 0x0A and 0xFF give "0aff".
        val key = passphrase.joinToString("") { "%02x".format(it) }

        val database = SQLiteDatabase.openDatabase(originalFile.absolutePath, ByteArray(0), null, SQLiteDatabase.OPEN_READWRITE)
        // Read here and written back after the swap, so the encrypted file reports the same schema
        // version.
        val version = database.version
        database.rawExecSQL("ATTACH DATABASE '${encryptedFile.absolutePath}' AS encrypted KEY x'$key'")
        database.rawExecSQL("SELECT sqlcipher_export('encrypted')")
        database.rawExecSQL("DETACH DATABASE encrypted")
        database.close()

        originalFile.delete()
        encryptedFile.renameTo(originalFile)
        val encrypted = SQLiteDatabase.openDatabase(originalFile.absolutePath, passphrase, null, SQLiteDatabase.OPEN_READWRITE)
        encrypted.version = version
        encrypted.close()
    }
}
