/*
 * Stand-in for react-native-push-notification's RNReceivedMessageHandler: hands a received message to JS
 * as the "remoteNotificationReceived" event, with its data and its notification's title and body.
 */
package com.dieam.reactnativepushnotification.modules;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Map;

/**
 * Emits at once on the calling thread and posts no notification; createReactContext() here also
 * builds the context and its modules when none exists yet.
 */
public class RNReceivedMessageHandler {
  private final FirebaseMessagingService mFirebaseMessagingService;

  public RNReceivedMessageHandler(FirebaseMessagingService service) {
    mFirebaseMessagingService = service;
  }

  public void handleReceivedMessage(RemoteMessage message) {
    WritableMap notification = Arguments.createMap();
    for (Map.Entry<String, String> entry : message.getData().entrySet()) {
      notification.putString(entry.getKey(), entry.getValue());
    }
    RemoteMessage.Notification remoteNotification = message.getNotification();
    if (remoteNotification != null) {
      notification.putString("title", remoteNotification.getTitle());
      notification.putString("message", remoteNotification.getBody());
    }
    ReactContext context = ((ReactApplication) mFirebaseMessagingService.getApplication())
        .getReactNativeHost().getReactInstanceManager().createReactContext();
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("remoteNotificationReceived", notification);
  }
}
