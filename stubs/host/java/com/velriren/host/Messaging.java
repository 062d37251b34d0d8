/*
 * The messaging system's part, as the host plays it: delivers a push message to the app's messaging
 * service as Firebase Cloud Messaging does, on a device set to a language, and tells what the device
 * then shows.
 */
package com.velriren.host;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class Messaging {
  private static int messages;

  /** Delivers {data: {...}, notification: {title, body}}; returns the notification shown, if any. */
  public static String deliver(FirebaseMessagingService service, String language, JSONObject message) throws Exception {
    Locale.setDefault(Locale.forLanguageTag(language));
    RuntimeEnvironment.setQualifiers(language);
    Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
        .putExtra("google.message_id", "message-" + (++messages))
        .putExtra("message_type", "gcm");
    JSONObject data = message.optJSONObject("data");
    for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
      String key = keys.next();
      intent.putExtra(key, data.get(key).toString());
    }
    JSONObject notification = message.optJSONObject("notification");
    if (notification != null) {
      intent.putExtra("gcm.n.e", "1");
      intent.putExtra("gcm.notification.title", notification.optString("title"));
      intent.putExtra("gcm.notification.body", notification.optString("body"));
    }
    service.handleIntent(intent);
    JsBridge.settle(() -> false, 300);
    List<Notification> shown = Shadows.shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    return shown.isEmpty() ? "no notification"
        : "notification \"" + shown.get(shown.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
  }
}
