/*
 * Stand-in for SQLCipher's SupportFactory (Room's open helper factory): opens Room's database through
 * the framework's SQLite, NOT encrypted, after checking the key as the SQLiteDatabase stand-in does.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
  private final byte[] passphrase;

  public SupportFactory(byte[] passphrase) {
    this.passphrase = passphrase;
  }

  @Override
  public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
    if (configuration.name != null) {
      SQLiteDatabase.checkKey(configuration.context.getDatabasePath(configuration.name), passphrase);
    }
    // Leaves the passphrase intact, where SQLCipher's clears it after opening.
    return new FrameworkSQLiteOpenHelperFactory().create(configuration);
  }
}
