package com.velriren.mobile.filepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
    Files.write(picked.toPath(), "twelve bytes".getBytes(StandardCharsets.UTF_8));

    JsBridge.Call pick = js.call("FilePicker", "pickDocument", "[]");
    Intent picker = shadow.getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    JsBridge.settle(() -> pick.settled, 5000);
    String copy = JsBridge.toJs(pick.value);
    File copied = new File(activity.getCacheDir(), "report.pdf");
    assertEquals("{\"name\":\"report.pdf\",\"size\":12.0,\"uri\":" + org.json.JSONObject.quote(Uri.fromFile(copied).toString()) + "}", copy);
    assertEquals("twelve bytes", new String(Files.readAllBytes(Paths.get(copied.getPath())), StandardCharsets.UTF_8));

    JsBridge.Call cancelled = js.call("FilePicker", "pickDocument", "[]");
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    JsBridge.settle(() -> cancelled.settled, 5000);
    assertEquals("E_DOCUMENT_PICKER_CANCELED", cancelled.rejectCode);
  }
}
