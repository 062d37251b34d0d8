/*
 * Supplies FastToEditDao by asking its provider for the VelriRenDatabase and passing it to
 * DatabaseModule.INSTANCE.provideFastToEditDao. checkNotNullFromProvides turns a null DAO into an
 * immediate exception at injection time. The static provideFastToEditDao can be called with a
 * database already at hand, skipping the provider.
 */
package com.velriren.mobile.widget.data.di;

import com.velriren.mobile.widget.data.room.VelriRenDatabase;
import com.velriren.mobile.widget.data.room.dao.FastToEditDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideFastToEditDaoFactory implements Factory<FastToEditDao> {
  private final Provider<VelriRenDatabase> databaseProvider;

  public DatabaseModule_ProvideFastToEditDaoFactory(Provider<VelriRenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FastToEditDao get() {
    return provideFastToEditDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideFastToEditDaoFactory create(
      Provider<VelriRenDatabase> databaseProvider) {
    return new DatabaseModule_ProvideFastToEditDaoFactory(databaseProvider);
  }

  public static FastToEditDao provideFastToEditDao(VelriRenDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideFastToEditDao(database));
  }
}
