/*
 * Sends JS events through ExtensionManager.sendEvent and checks the user and fast kept by the
 * widget's store, using a WidgetHost signed in as one user. FAST_STARTED stores a fast,
 * FAST_DELETED and a FAST_UPDATED with an end remove it, and SIGNED_OUT clears the user id. A fast
 * event for a user the store lacks first fetches that user, together with the server's current
 * fast.
 */
package com.velriren.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velriren.host.JsBridge;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionManagerTest {
  /**
   * goalDuration 72000 is 20 hours in seconds; end is left out of the JSON when null.
   */
  private static String fastEvent(String type, String id, String end) {
    return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"goalDuration\":72000,\"start\":\"2026-12-10T06:00:00Z\""
        + (end == null ? "" : ",\"end\":\"" + end + "\"") + ",\"origin\":\"app\"}";
  }

  @Test
  public void storesAndDeletesTheFastsThatJsReports() throws Exception {
    try (WidgetHost host = new WidgetHost("user-4", true)) {
      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_IN\"}");
      WidgetHost.waitFor(() -> host.storedUser() != null);
      // no fast is marked for editing: JS still gets an answer
      JsBridge.Call noFastToEdit = host.js.call("ExtensionManager", "getFastToEdit", "[]");
      // This is checked right after the call without waiting, because the call settles at once,
      // with null.
      assertTrue(noFastToEdit.settled && noFastToEdit.value == null);

      host.sendEvent(fastEvent("FAST_STARTED", "fast-a", null));
      WidgetHost.waitFor(() -> host.storedUser().getFast() != null);
      assertEquals("fast-a", host.storedUser().getFast().getId());
      // The ISO start is stored as epoch milliseconds.
      assertEquals(Instant.parse("2026-12-10T06:00:00Z").toEpochMilli(), host.storedUser().getFast().getStart());
      host.sendEvent(fastEvent("FAST_DELETED", "fast-a", null));
      WidgetHost.waitFor(() -> host.storedUser().getFast() == null);

      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_OUT\"}");
      WidgetHost.waitFor(() -> host.component.getPreferences().getUserId() == null);
    }
  }

  @Test
  public void fetchesAnUnknownUserFirstAndTreatsAnUpdateWithAnEndAsAStop() throws Exception {
    try (WidgetHost host = new WidgetHost("user-5", false)) {
      // 20 * 3600 = 72000 seconds, the same goal the events carry.
      host.api.fast("user-5", 20 * 3600, "2026-12-10T06:00:00Z");
      // the store does not know the user yet: the user is fetched, with the server's current fast
      host.sendEvent(fastEvent("FAST_STARTED", "fast-b", null));
      WidgetHost.waitFor(() -> host.storedUser() != null && host.storedUser().getFast() != null);
      assertEquals("GetUser with Bearer token-of-user-5", host.api.requests.get(0));
      assertEquals(false, host.storedUser().getUser().isLifePlusSubscriber());
      // The stored fast is the server's fast-1, not the event's fast-b.
      assertEquals("fast-1", host.storedUser().getFast().getId());

      host.sendEvent(fastEvent("FAST_UPDATED", "fast-1", null));
      WidgetHost.waitFor(() -> host.storedUser().getFast().getGoalDurationInSeconds() == 72000);
      host.sendEvent(fastEvent("FAST_UPDATED", "fast-1", "2026-12-10T20:00:00Z"));
      // The same update with an end removes the fast.
      WidgetHost.waitFor(() -> host.storedUser().getFast() == null);
    }
  }
}
