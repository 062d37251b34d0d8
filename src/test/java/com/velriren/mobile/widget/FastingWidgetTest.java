/*
 * Drives the home-screen fasting widget through WidgetHost, whose HomeScreen places the widget at
 * a size, renders it and taps its views by name. The tests cover starting a fast on the widget,
 * ending it in MainActivity, and the one-minute alarm while the widget is placed. They also cover
 * the layout chosen by size, start buttons shown to subscribers only, a single token refresh, and
 * server errors reaching JS.
 */
package com.velriren.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.velriren.host.JsBridge;
import com.velriren.lifeextend.MainActivity;
import com.velriren.mobile.R;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FastingWidgetTest {

  /**
   * Walks from the view up to, but not including, root and returns false on any view that is not
   * VISIBLE, since a hidden parent hides its child; e.g. a visible button inside a GONE container
   * counts as not shown.
   */
  private static boolean shown(View root, int id) {
    for (View view = root.findViewById(id); view != root; view = (View) view.getParent()) {
      if (view.getVisibility() != View.VISIBLE) return false;
    }
    return true;
  }

  @Test
  public void startsAFastFromTheWidgetAndEndsItInTheApp() throws Exception {
    try (WidgetHost host = new WidgetHost("user-1", true)) {
      ShadowAlarmManager alarms = Shadows.shadowOf(host.app.getSystemService(AlarmManager.class));
      // 250 x 110 gives the wide layout, whose start button is start_fast_wide.
      host.home.place(250, 110);
      WidgetHost.waitFor(() -> host.home.view() != null && shown(host.home.view(), R.id.start_fast_wide));
      // 60000 ms is a repeating one-minute alarm.
      assertEquals(60000, alarms.getScheduledAlarms().get(0).getIntervalMs());
      assertTrue(shown(host.home.view(), R.id.widget_no_fast));

      host.home.tap("start_fast_wide");
      WidgetHost.waitFor(() -> shown(host.home.view(), R.id.widget_active_fast));
      View widget = host.home.view();
      assertEquals("16 hours", ((TextView) widget.findViewById(R.id.fasting_hours)).getText().toString());
      assertNotNull(((android.widget.ImageView) widget.findViewById(R.id.fasting_arc)).getDrawable());
      // The default goal is 57600 s, or 16 hours, which matches the text shown.
      assertEquals(57600.0, host.api.users.get("user-1").fast.getDouble("goalDuration"), 0);
      WidgetHost.waitFor(() -> host.js.events.stream().anyMatch(e -> e.contains("\"type\":\"FAST_STARTED\"") && e.contains("fast-1")));

      host.home.tap("end_fast_wide");
      WidgetHost.waitFor(() -> Shadows.shadowOf(host.app).peekNextStartedActivity() != null);
      Intent opened = Shadows.shadowOf(host.app).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
      // origin is null for this fast started on the widget, unlike the "app" origin that the JS
      // events carry.
      assertTrue(JsBridge.toJs(host.js.call("ExtensionManager", "getFastToEdit", "[]").value)
          .contains("\"id\":\"fast-1\",\"origin\":null"));

      host.home.remove();
      assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
  }

  @Test
  public void picksTheLayoutBySizeAndShowsStartButtonsToSubscribersOnly() throws Exception {
    try (WidgetHost host = new WidgetHost("user-2", false)) {
      int[][] sizes = {{110, 110}, {180, 180}, {250, 110}, {250, 250}};
      String[] layouts = {"small", "medium", "wide", "large"};
      int[] startButtons = {R.id.start_fast, R.id.start_fast, R.id.start_fast_wide, R.id.start_fast_large};
      // The widget is placed once and awaited first, so the loop never calls view().getTag()
      // before a view exists.
      host.home.place(110, 110);
      WidgetHost.waitFor(() -> host.home.view() != null);
      for (int i = 0; i < sizes.length; i++) {
        host.home.place(sizes[i][0], sizes[i][1]);
        String layout = layouts[i];
        // The root view's tag names the layout; layout is copied to a local because the lambda
        // needs an effectively final value.
        WidgetHost.waitFor(() -> layout.equals(host.home.view().getTag()));
        assertFalse(layout, shown(host.home.view(), startButtons[i]));
      }
      // The server now reports a subscriber, and SIGNED_IN makes the app read the user again; the
      // widget is still at 250 x 250, so the large start button appears.
      host.api.user("user-2", true);
      host.js.call("ExtensionManager", "sendEvent", "[{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_IN\"}]");
      WidgetHost.waitFor(() -> shown(host.home.view(), R.id.start_fast_large));
    }
  }

  @Test
  public void refreshesAnExpiredTokenOnceAndSendsServerErrorsToJs() throws Exception {
    try (WidgetHost host = new WidgetHost("user-3", true)) {
      host.api.fast("user-3", 18 * 3600, Instant.now().minusSeconds(3600).toString());
      host.api.expire("token-of-user-3");
      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_IN\"}");
      // The first GetUser meets the expired token, then one refresh and one retry with the new
      // token make three requests.
      WidgetHost.waitFor(() -> host.api.requests.size() >= 3);
      assertEquals("GetUser with Bearer token-of-user-3", host.api.requests.get(0));
      assertEquals("token refresh", host.api.requests.get(1));
      String newToken = host.component.getPreferences().getToken();
      assertEquals("GetUser with Bearer " + newToken, host.api.requests.get(2));
      WidgetHost.waitFor(() -> host.storedUser().getFast() != null);
      assertEquals(18 * 3600, host.storedUser().getFast().getGoalDurationInSeconds(), 0);

      // The next request fails with this message, which reaches JS as an ERRORS event.
      host.api.failNext("Server is down");
      host.sendEvent("{\"type\":\"AUTH_STATUS_CHANGED\",\"status\":\"SIGNED_IN\"}");
      WidgetHost.waitFor(() -> host.js.events.stream().anyMatch(e -> e.contains("\"errors\":[{\"message\":\"Server is down\"}]") && e.contains("ERRORS")));
    }
  }
}
