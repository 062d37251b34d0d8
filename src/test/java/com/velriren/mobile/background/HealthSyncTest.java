/*
 * Drives BackgroundSync.startBackgroundSync through JsBridge over records put into
 * HealthDataStore, whose static state is reset before each test. Permission answers are set in the
 * store before requestPermissions runs, then sync() starts the sync and parses the first
 * callback's JSON. The tests cover which properties are kept, the date range, denied types, a
 * store other than shealth, connection release and the failure callback.
 */
package com.velriren.mobile.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.velriren.host.JsBridge;
import java.time.Instant;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {
  private static final String STEPS = "com.samsung.health.step_count";
  private static final String HEART = "com.samsung.health.heart_rate";
  private JsBridge js;

  @Before
  public void setUp() {
    // The store's state is static, so without this reset the records, permissions and availability
    // from one test would show in the next.
    HealthDataStore.reset();
    js = new JsBridge(RuntimeEnvironment.getApplication());
  }

  /**
   * One record carries both count and heart_rate, so it can be inserted for either type; only the
   * properties asked for that type should come back.
   */
  private static ContentValues record(long updateTime, String datauuid) {
    ContentValues values = new ContentValues();
    values.put("update_time", updateTime);
    values.put("time_offset", 0L);
    values.put("datauuid", datauuid);
    values.put("count", 1200L);
    values.put("heart_rate", 70L);
    return values;
  }

  private JSONObject sync(String ehrType) throws Exception {
    JsBridge.Call call = js.call("BackgroundSync", "startBackgroundSync",
        "[\"" + ehrType + "\", \"2025-01-01T00:00:00Z\", {\"step_count\": [\"count\"], \"heart_rate\": [\"heart_rate\"]}]");
    // Callback 3 carries the success payload as one escaped JSON string. The regex strips the
    // leading callback 3 called with [" and the closing "], and unescaping the quotes leaves the
    // object, e.g. {"step_count":[...]}. No callback at all gives null.
    return call.callbacks.isEmpty() ? null : new JSONObject(call.callbacks.get(0).replaceAll("^callback 3 called with \\[\"|\"\\]$", "").replace("\\\"", "\""));
  }

  @Test
  public void syncsTheAllowedSamsungHealthRecordsWithTheAskedProperties() throws Exception {
    assertEquals(false, js.call("LXWearablesSync", "isHealthKitAllowed", "[]").value);
    assertEquals(true, js.call("LXWearablesSync", "isSamsungHealthAllowed", "[]").value);
    HealthDataStore.answerPermission(STEPS, true);
    js.call("LXWearablesSync", "requestPermissions", "[\"shealth\", [\"step_count\"]]");
    // One hour ago lies between the 2025-01-01 range start and now, so the record is in range.
    HealthDataStore.insert(STEPS, record(Instant.now().minusSeconds(3600).toEpochMilli(), "steps-1"));

    JSONArray steps = sync("shealth").getJSONArray("step_count");
    assertEquals(1, steps.length());
    assertTrue(steps.getString(0), steps.getString(0).contains("count=1200") && steps.getString(0).contains("datauuid=steps-1"));
    assertTrue(steps.getString(0), !steps.getString(0).contains("heart_rate"));
    // the sync lets go of its connection to Samsung Health
    JsBridge.settle(() -> HealthDataStore.openConnections() == 0, 5000);
    assertEquals(0, HealthDataStore.openConnections());
  }

  @Test
  public void reportsAFailureWhenSamsungHealthCannotBeConnected() throws Exception {
    HealthDataStore.setAvailable(false);
    JsBridge.Call call = js.call("BackgroundSync", "startBackgroundSync",
        "[\"shealth\", \"2025-01-01T00:00:00Z\", {\"step_count\": [\"count\"]}]");
    // Callback 4 with no arguments is the failure path, and it is the only callback made.
    assertEquals("[callback 4 called with []]", call.callbacks.toString());
  }

  @Test
  public void leavesOutRecordsOutsideTheRangeTypesWithoutPermissionAndOtherStores() throws Exception {
    HealthDataStore.answerPermission(STEPS, true);
    HealthDataStore.answerPermission(HEART, false);
    js.call("LXWearablesSync", "requestPermissions", "[\"shealth\", [\"step_count\", \"heart_rate\"]]");
    // 2024-06-01 falls before the 2025-01-01 range start, so this record is left out.
    HealthDataStore.insert(STEPS, record(Instant.parse("2024-06-01T00:00:00Z").toEpochMilli(), "too-old"));
    HealthDataStore.insert(STEPS, record(Instant.now().minusSeconds(60).toEpochMilli(), "recent"));
    HealthDataStore.insert(HEART, record(Instant.now().minusSeconds(60).toEpochMilli(), "heart"));

    JSONObject payload = sync("shealth");
    assertEquals(1, payload.getJSONArray("step_count").length());
    assertTrue(payload.getJSONArray("step_count").getString(0).contains("datauuid=recent"));
    // The denied type is still present in the payload, as an empty array.
    assertEquals(0, payload.getJSONArray("heart_rate").length());
    assertEquals(null, sync("healthkit"));
  }
}
