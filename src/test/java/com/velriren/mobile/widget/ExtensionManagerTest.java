package com.velriren.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velriren.host.JsBridge;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionManagerTest {
  private static String fastEvent(String type, String id, String end) {
    return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"goalDuration\":72000,\"start\":\"2026-12-10T06:00:00Z\""
        + (end == null ? "" : ",\"end\":\"" + end + "\"") + ",\"origin\":\"app\"}";
  }

  @Test
  public void storesAndDeletesTheFastsThatJsReports() throws Exception {
    try (WidgetHost host = new WidgetHost("user-4", true)) {
      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_IN\"}");
      JsBridge.settle(() -> host.storedUser() != null, 5000);

      host.sendEvent(fastEvent("FAST_STARTED", "fast-a", null));
      assertEquals("fast-a", host.storedUser().getFast().getId());
      assertEquals(Instant.parse("2026-12-10T06:00:00Z").toEpochMilli(), host.storedUser().getFast().getStart());
      host.sendEvent(fastEvent("FAST_DELETED", "fast-a", null));
      assertNull(host.storedUser().getFast());

      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_OUT\"}");
      assertNull(host.component.getPreferences().getUserId());
    }
  }

  @Test
  public void fetchesAnUnknownUserFirstAndTreatsAnUpdateWithAnEndAsAStop() throws Exception {
    try (WidgetHost host = new WidgetHost("user-5", false)) {
      host.api.fast("user-5", 20 * 3600, "2026-12-10T06:00:00Z");
      // the store does not know the user yet: the user is fetched, with the server's current fast
      host.sendEvent(fastEvent("FAST_STARTED", "fast-b", null));
      JsBridge.settle(() -> false, 500);
      assertEquals("GetUser with Bearer token-of-user-5", host.api.requests.get(0));
      assertEquals(false, host.storedUser().getUser().isLifePlusSubscriber());
      assertEquals("fast-1", host.storedUser().getFast().getId());

      host.sendEvent(fastEvent("FAST_UPDATED", "fast-1", null));
      assertEquals(72000, host.storedUser().getFast().getGoalDurationInSeconds(), 0);
      host.sendEvent(fastEvent("FAST_UPDATED", "fast-1", "2026-12-10T20:00:00Z"));
      assertNull(host.storedUser().getFast());
    }
  }
}
