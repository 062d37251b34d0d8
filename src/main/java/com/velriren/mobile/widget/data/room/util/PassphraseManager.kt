/*
 * Returns a 32-byte database passphrase. The first call makes it from SecureRandom and stores it
 * Base64-encoded in encrypted preferences, and later calls read it back.
 */
package com.velriren.mobile.widget.data.room.util

import android.content.Context
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton

/** Keeps the database's one random passphrase in encrypted preferences. */
@Singleton
class PassphraseManager @Inject constructor() {

    fun getPassphrase(context: Context): ByteArray {
        // Preference keys and values are encrypted with a Keystore-held master key, which
        // getOrCreate makes on first use.
        val preferences = EncryptedSharedPreferences.create(
            PASSPHRASE_PREFERENCES_NAME,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        // NO_WRAP is used for both encoding and decoding, so the stored text decodes to the same
        // bytes.
        preferences.getString(PASSPHRASE_PREF, null)?.let {
            return Base64.decode(it, Base64.NO_WRAP)
        }
        val passphrase = ByteArray(PASSPHRASE_LENGTH).also { SecureRandom().nextBytes(it) }
        // commit writes synchronously, so the passphrase is stored before the caller gets it.
        preferences.edit().putString(PASSPHRASE_PREF, Base64.encodeToString(passphrase, Base64.NO_WRAP)).commit()
        return passphrase
    }

    companion object {
        private const val PASSPHRASE_PREFERENCES_NAME = "VELRIREN_DATABASE_PASSPHRASE"
        private const val PASSPHRASE_PREF = "PASSPHRASE"
        private const val PASSPHRASE_LENGTH = 32
    }
}
