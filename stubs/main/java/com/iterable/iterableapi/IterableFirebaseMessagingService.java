/*
 * Stand-in for the Iterable SDK's push entry points (Iterable is a marketing service that is not reached
 * from here). It takes the token refreshes and the messages that carry Iterable's "itbl" payload, and keeps
 * what it took so that the host can show it.
 */
package com.iterable.iterableapi;

import android.content.Context;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IterableFirebaseMessagingService {
  public static final List<String> received = new CopyOnWriteArrayList<>();

  public static void handleTokenRefresh() {
    received.add("token refresh");
  }

  public static boolean handleMessageReceived(Context context, RemoteMessage remoteMessage) {
    if (!remoteMessage.getData().containsKey("itbl")) {
      return false;
    }
    // Only recorded here, where Iterable's SDK may post a notification.
    received.add("message " + remoteMessage.getData());
    return true;
  }
}
