/*
 * Stand-in for SQLCipher's SQLiteDatabase: its native library cannot load here, so this runs on the
 * framework's SQLite and the data is NOT encrypted. As far as it can, it acts as SQLCipher does: a file
 * first opened with a key is remembered as keyed (in a "-cipher" file beside it), and opening it again
 * without that key fails as an encrypted file does. ATTACH ... KEY and sqlcipher_export() are understood.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {
  public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
  public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;

  private static final Pattern ATTACH_WITH_KEY = Pattern.compile("(?is)(ATTACH\\s+DATABASE\\s+\\S+\\s+AS\\s+\\w+)\\s+KEY\\s+.*");
  private static final Pattern EXPORT = Pattern.compile("(?is)SELECT\\s+sqlcipher_export\\(\\s*'(\\w+)'\\s*\\)");

  private final android.database.sqlite.SQLiteDatabase mDatabase;

  public interface CursorFactory {}

  private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
    mDatabase = database;
  }

  public static void loadLibs(Context context) {}

  public static SQLiteDatabase openDatabase(String path, byte[] password, CursorFactory factory, int flags) {
    checkKey(new File(path), password);
    return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
  }

  /** Remembers the key of a file first opened with one; fails for a wrong or missing key. */
  static void checkKey(File file, byte[] password) {
    File keyFile = new File(file.getPath() + "-cipher");
    try {
      byte[] key = password == null ? new byte[0] : password;
      if (keyFile.exists()) {
        if (!Arrays.equals(Files.readAllBytes(keyFile.toPath()), key)) {
          throw new SQLiteException("file is not a database: " + file);
        }
      } else if (key.length > 0) {
        File parent = file.getParentFile();
        if (parent != null) {
          parent.mkdirs();
        }
        Files.write(keyFile.toPath(), key);
      }
    } catch (java.io.IOException e) {
      throw new SQLiteException(e.toString());
    }
  }

  public void rawExecSQL(String sql) {
    Matcher attach = ATTACH_WITH_KEY.matcher(sql);
    Matcher export = EXPORT.matcher(sql);
    if (attach.matches()) {
      mDatabase.execSQL(attach.group(1));
    } else if (export.matches()) {
      exportTo(export.group(1));
    } else {
      mDatabase.execSQL(sql);
    }
  }

  /** sqlcipher_export(): copies the main database's tables, their rows and indices into an attached one. */
  private void exportTo(String schema) {
    try (Cursor cursor = mDatabase.rawQuery("SELECT type, name, sql FROM sqlite_master WHERE sql NOT NULL"
        + " AND name NOT LIKE 'sqlite_%' ORDER BY type DESC", null)) {
      while (cursor.moveToNext()) {
        String type = cursor.getString(0);
        String name = cursor.getString(1);
        String create = cursor.getString(2);
        if (type.equals("table")) {
          mDatabase.execSQL(create.replaceFirst("(?i)CREATE TABLE\\s+", "CREATE TABLE " + schema + "."));
          mDatabase.execSQL("INSERT INTO " + schema + ".`" + name + "` SELECT * FROM main.`" + name + "`");
        } else if (type.equals("index")) {
          mDatabase.execSQL(create.replaceFirst("(?i)CREATE (UNIQUE )?INDEX\\s+", "CREATE $1INDEX " + schema + "."));
        }
      }
    }
  }

  public int getVersion() {
    return mDatabase.getVersion();
  }

  public void setVersion(int version) {
    mDatabase.setVersion(version);
  }

  public void close() {
    mDatabase.close();
  }

}
