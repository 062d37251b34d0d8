/*
 * Checks that SQLCipherUtils reports DOES_NOT_EXIST, then UNENCRYPTED, then ENCRYPTED as a
 * database is created plain and then encrypted in place with a passphrase. It also checks that the
 * rows and the user version survive the encryption.
 */
package com.velriren.mobile.widget.data.room.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLCipherUtilsTest {

  @Test
  public void encryptsAPlainDatabaseKeepingItsRows() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(SQLCipherUtils.State.DOES_NOT_EXIST, SQLCipherUtils.INSTANCE.getDatabaseState(app, "Plain"));
    SQLiteDatabase plain = app.openOrCreateDatabase("Plain", 0, null);
    plain.execSQL("CREATE TABLE fast (id TEXT PRIMARY KEY)");
    plain.execSQL("INSERT INTO fast VALUES ('fast-1')");
    // Version 3 is set so that the check after encryption shows the user version is carried over.
    plain.setVersion(3);
    plain.close();
    assertEquals(SQLCipherUtils.State.UNENCRYPTED, SQLCipherUtils.INSTANCE.getDatabaseState(app, "Plain"));

    SQLCipherUtils.INSTANCE.encrypt(app, "Plain", "passphrase".getBytes(StandardCharsets.UTF_8));
    assertEquals(SQLCipherUtils.State.ENCRYPTED, SQLCipherUtils.INSTANCE.getDatabaseState(app, "Plain"));
    // The database is read back at its original path, so encrypt leaves the result under the same
    // name.
    SQLiteDatabase copy = SQLiteDatabase.openDatabase(app.getDatabasePath("Plain").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    try (Cursor rows = copy.rawQuery("SELECT id FROM fast", null)) {
      rows.moveToFirst();
      assertEquals("fast-1", rows.getString(0));
    }
    assertEquals(3, copy.getVersion());
    copy.close();
  }
}
