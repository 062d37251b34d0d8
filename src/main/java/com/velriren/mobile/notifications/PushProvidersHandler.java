/*
 * Firebase messaging service that, on non-English device locales, swaps the notification body of
 * incoming intents for localized text. It then offers each received message to Iterable and to the
 * React Native push notification handler. handleIntent writes any localized text into
 * "gcm.notification.body" before calling the superclass, so the intent already carries the new
 * body when the superclass handles it. onMessageReceived gives Iterable the first chance at a
 * message and passes it to the React Native handler only when Iterable does not claim it.
 */
package com.velriren.mobile.notifications;

import android.content.Intent;
import android.util.Log;

import com.dieam.reactnativepushnotification.modules.RNReceivedMessageHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.iterable.iterableapi.IterableFirebaseMessagingService;

import java.util.Locale;

public class PushProvidersHandler extends FirebaseMessagingService {

    /**
     * Built once per service instance, with this service passed to its constructor.
     */
    private RNReceivedMessageHandler mMessageReceivedHandler = new RNReceivedMessageHandler(this);
    private Localization localization = new Localization();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token); 
        // Iterable is told of the token refresh after the superclass has handled the new token.
        IterableFirebaseMessagingService.handleTokenRefresh(); 
    }

    @Override
    public void handleIntent(Intent intent) {
        Locale locale = Locale.getDefault();
        // Compares the language name as shown in the default locale; a French-locale device, for
        // example, yields a name other than "English" and takes the localization path.
        Boolean isEnglish = locale.getDisplayLanguage().equals("English");
        if (!isEnglish) {
            String localText = localization.localizeContent(intent);
            // A null result keeps the original body in the intent.
            if (localText != null) {
                intent.putExtra("gcm.notification.body",localText);
            }
        } 
        super.handleIntent(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("RNPushNotification", "PushProvidersHandler - onMessageReceived!");
        super.onMessageReceived(message);
        // A true result means Iterable handled the message, so it is not also sent to the React
        // Native handler.
        if (IterableFirebaseMessagingService.handleMessageReceived(this, message)) {
            return;
        }
        Log.i("RNPushNotification", "PushProvidersHandler - begin sending to client");
        mMessageReceivedHandler.handleReceivedMessage(message);
    }
}
