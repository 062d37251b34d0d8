/*
 * Keeps the user id, token and refresh token in an EncryptedSharedPreferences file tied to an
 * AES-256 master key in the Android keystore. On construction it opens the encrypted file first,
 * because that file is the target of the migration. It then moves any entries from the old plain
 * file into it and empties the plain file. Each property reads straight from the encrypted file
 * and writes through the asynchronous edit helper, so no values are cached here.
 */
package com.velriren.mobile.widget.data.util

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesManager @Inject constructor(@ApplicationContext context: Context) {
    private val encryptedPreferences: SharedPreferences

    init {
        val spec = MasterKeys.AES256_GCM_SPEC
        // getOrCreate returns the existing alias when one is present, so the same key decrypts the
        // file on every launch.
        val masterKeyAlias = MasterKeys.getOrCreate(spec)
        encryptedPreferences = EncryptedSharedPreferences.create(
            ENCRYPTED_PREFERENCES_NAME,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // Migrate preferences from the old non-encrypted preferences file
        val nonEncryptedPreferences = context.getSharedPreferences(NON_ENCRYPTED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val preferenceMap = nonEncryptedPreferences.all
        val hasPreferencesToMigrate = preferenceMap.isNotEmpty()
        // This check runs on every construction. The plain file is cleared only after its entries
        // are copied, so later runs find it empty and skip the migration. Clearing before copying
        // would lose the stored values.
        if (hasPreferencesToMigrate) {
            // Copy non-encrypted preferences to encrypted file
            nonEncryptedPreferences.copyTo(encryptedPreferences)
            // Clear existing preferences
            nonEncryptedPreferences.clear()
        }
    }

    /**
     * Assigning null to this or the other two properties calls putString with null, which removes
     * the key, so the getter returns null again.
     */
    var userId: String?
        get() = encryptedPreferences.getString(USER_ID_PREF, null)
        set(value) {
            encryptedPreferences.edit {
                it.putString(USER_ID_PREF, value)
            }
        }

    var token: String?
        get() = encryptedPreferences.getString(TOKEN_PREF, null)
        set(value) {
            encryptedPreferences.edit {
                it.putString(TOKEN_PREF, value)
            }
        }

    var refreshToken: String?
        get() = encryptedPreferences.getString(REFRESH_TOKEN_PREF, null)
        set(value) {
            encryptedPreferences.edit {
                it.putString(REFRESH_TOKEN_PREF, value)
            }
        }

    /**
     * Wipes every key in the encrypted file, including all three credentials. The old plain file
     * is not touched.
     */
    fun clear() {
        encryptedPreferences.clear()
    }

    companion object {
        const val ENCRYPTED_PREFERENCES_NAME = "ENCRYPTED_VELRIREN_PREFERENCES"

        // Old non-encrypted preferences file, only used for migration
        const val NON_ENCRYPTED_PREFERENCES_NAME = "VELRIREN_PREFERENCES"

        const val USER_ID_PREF = "USER_ID"
        const val TOKEN_PREF = "TOKEN_PREF"
        const val REFRESH_TOKEN_PREF = "REFRESH_TOKEN_PREF"
    }
}
