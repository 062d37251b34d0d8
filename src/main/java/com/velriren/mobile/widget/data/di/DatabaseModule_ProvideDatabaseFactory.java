/*
 * Supplies the VelriRenDatabase by calling DatabaseModule.INSTANCE.provideDatabase with a Context
 * and a PassphraseManager taken from the stored providers. checkNotNullFromProvides turns a null
 * database into an immediate exception, so it never reaches the DAO factories that take this
 * database as input. Each get() calls the module again; reuse of one database instance comes only
 * from scoping outside this class.
 */
package com.velriren.mobile.widget.data.di;

import android.content.Context;

import com.velriren.mobile.widget.data.room.VelriRenDatabase;
import com.velriren.mobile.widget.data.room.util.PassphraseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<VelriRenDatabase> {
  private final Provider<Context> contextProvider;

  private final Provider<PassphraseManager> passphraseManagerProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider,
      Provider<PassphraseManager> passphraseManagerProvider) {
    this.contextProvider = contextProvider;
    this.passphraseManagerProvider = passphraseManagerProvider;
  }

  @Override
  public VelriRenDatabase get() {
    return provideDatabase(contextProvider.get(), passphraseManagerProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(
      Provider<Context> contextProvider,
      Provider<PassphraseManager> passphraseManagerProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider, passphraseManagerProvider);
  }

  public static VelriRenDatabase provideDatabase(Context context,
      PassphraseManager passphraseManager) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context, passphraseManager));
  }
}
