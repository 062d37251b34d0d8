/*
 * Tests FilePicker.pickDocument. The call through JsBridge starts an ACTION_OPEN_DOCUMENT activity
 * for result from MainActivity, and the test hands the result back through ShadowActivity. The
 * module then copies the chosen document into the activity's cache folder and resolves with its
 * name, size and file URI. A cancelled pick rejects with E_DOCUMENT_PICKER_CANCELED, and a
 * document whose display name contains a parent-folder path is still copied into the cache folder
 * itself.
 */
package com.velriren.mobile.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import com.velriren.host.JsBridge;
import com.velriren.lifeextend.MainActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FilePickerModuleTest {

  @Test
  public void copiesThePickedDocumentIntoTheCacheAndRejectsACancelledPick() throws Exception {
    JsBridge js = new JsBridge(RuntimeEnvironment.getApplication());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowActivity shadow = Shadows.shadowOf(activity);
    File picked = new File(activity.getExternalFilesDir(null), "report.pdf");
    // "twelve bytes" is 12 UTF-8 bytes, which is where the expected size of 12.0 comes from.
    Files.write(picked.toPath(), "twelve bytes".getBytes(StandardCharsets.UTF_8));

    JsBridge.Call pick = js.call("FilePicker", "pickDocument", "[]");
    // The intent the module started is passed back to receiveResult, so the result is matched to
    // that request.
    Intent picker = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    // The result is handled asynchronously; settle runs the app until the call settles or 5000 ms
    // pass.
    JsBridge.settle(() -> pick.settled, 5000);
    String copy = JsBridge.toJs(pick.value);
    File copied = new File(activity.getCacheDir(), "report.pdf");
    // The size comes back as a double, and the uri names the copy in the cache, not the picked
    // file.
    assertEquals("{\"name\":\"report.pdf\",\"size\":12.0,\"uri\":" + org.json.JSONObject.quote(Uri.fromFile(copied).toString()) + "}", copy);
    assertEquals("twelve bytes", new String(Files.readAllBytes(Paths.get(copied.getPath())), StandardCharsets.UTF_8));

    JsBridge.Call cancelled = js.call("FilePicker", "pickDocument", "[]");
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    JsBridge.settle(() -> cancelled.settled, 5000);
    assertEquals("E_DOCUMENT_PICKER_CANCELED", cancelled.rejectCode);
  }

  /** A documents provider whose one document's display name climbs out of any folder. */
  public static class ClimbingNameProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
      // Joined unchanged to the cache folder, this name would lead into a shared_prefs folder
      // beside it; the test checks that no file lands there.
      cursor.addRow(new Object[] {"../shared_prefs/notes.txt"});
      return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
      // Every URI opens the same notes.txt read-only, so the test writes that file before picking.
      return ParcelFileDescriptor.open(new File(getContext().getExternalFilesDir(null), "notes.txt"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return "text/plain"; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void keepsTheCopyInTheCacheWhateverTheDocumentIsNamed() throws Exception {
    Robolectric.setupContentProvider(ClimbingNameProvider.class, "documents.test");
    JsBridge js = new JsBridge(RuntimeEnvironment.getApplication());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Files.write(new File(activity.getExternalFilesDir(null), "notes.txt").toPath(), "notes".getBytes(StandardCharsets.UTF_8));

    JsBridge.Call pick = js.call("FilePicker", "pickDocument", "[]");
    ShadowActivity shadow = Shadows.shadowOf(activity);
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://documents.test/document/1")));
    JsBridge.settle(() -> pick.settled, 5000);
    // The copy takes only the last segment of the display name, notes.txt.
    assertEquals("notes", new String(Files.readAllBytes(new File(activity.getCacheDir(), "notes.txt").toPath()), StandardCharsets.UTF_8));
    assertFalse(new File(activity.getCacheDir(), "../shared_prefs/notes.txt").exists());
  }
}
