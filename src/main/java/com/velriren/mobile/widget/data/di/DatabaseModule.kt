/*
 * Supplies the encrypted Room database as a singleton and hands out its DAOs. The database
 * provider reads the passphrase, converts an existing plaintext database file to SQLCipher
 * encryption if needed, then opens it through SupportFactory. The DAO providers are unscoped and
 * delegate to that one database.
 */
package com.velriren.mobile.widget.data.di

import android.content.Context

import androidx.room.Room

import com.velriren.mobile.widget.data.room.VelriRenDatabase
import com.velriren.mobile.widget.data.room.dao.FastDao
import com.velriren.mobile.widget.data.room.dao.FastToEditDao
import com.velriren.mobile.widget.data.room.dao.UserDao
import com.velriren.mobile.widget.data.room.util.PassphraseManager
import com.velriren.mobile.widget.data.room.util.SQLCipherUtils

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import net.sqlcipher.database.SupportFactory

@Module
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(
        @ApplicationContext context: Context,
        passphraseManager: PassphraseManager
    ): VelriRenDatabase {
        val dbPassphrase = passphraseManager.getPassphrase(context)
        // Encrypting must happen before the build, since SupportFactory opens the file with the
        // passphrase and expects it to be encrypted already with that same key.
        if (SQLCipherUtils.getDatabaseState(context, "VelriRenDatabase") == SQLCipherUtils.State.UNENCRYPTED) {
            SQLCipherUtils.encrypt(context, "VelriRenDatabase", dbPassphrase)
        }

        return Room.databaseBuilder(context, VelriRenDatabase::class.java, "VelriRenDatabase")
            .fallbackToDestructiveMigration()
            .openHelperFactory(SupportFactory(dbPassphrase))
            .build()
    }

    @Provides
    fun provideUserDao(database: VelriRenDatabase): UserDao = database.userDao()

    @Provides
    fun provideFastToEditDao(database: VelriRenDatabase): FastToEditDao = database.fastToEditDao()

    @Provides
    fun provideFastDao(database: VelriRenDatabase): FastDao = database.fastDao()
}
