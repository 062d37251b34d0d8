/*
 * Supplies FastDao by fetching the VelriRenDatabase from its provider and handing it to
 * DatabaseModule.INSTANCE.provideFastDao; checkNotNullFromProvides rejects a null result. The
 * database is requested on every get(), so building a FastDao also builds a database whenever that
 * provider is unscoped.
 */
package com.velriren.mobile.widget.data.di;

import com.velriren.mobile.widget.data.room.VelriRenDatabase;
import com.velriren.mobile.widget.data.room.dao.FastDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideFastDaoFactory implements Factory<FastDao> {
  private final Provider<VelriRenDatabase> databaseProvider;

  public DatabaseModule_ProvideFastDaoFactory(Provider<VelriRenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FastDao get() {
    return provideFastDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideFastDaoFactory create(
      Provider<VelriRenDatabase> databaseProvider) {
    return new DatabaseModule_ProvideFastDaoFactory(databaseProvider);
  }

  public static FastDao provideFastDao(VelriRenDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideFastDao(database));
  }
}
