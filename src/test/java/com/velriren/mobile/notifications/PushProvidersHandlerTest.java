/*
 * Tests PushProvidersHandler through Messaging.deliver, which hands the service a message with a
 * device language, data and a notification, and reads the message JS gets in the
 * remoteNotificationReceived event. A lifeLocalization key with args is translated for French,
 * while English, an unknown key or plain data keep the body. Data with itbl goes to Iterable's
 * service instead of JS, and new tokens go there too.
 */
package com.velriren.mobile.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.velriren.host.JsBridge;
import com.velriren.host.Messaging;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushProvidersHandlerTest {
  private JsBridge js;
  private PushProvidersHandler service;

  @Before
  public void setUp() {
    // received is static and shared across tests, so it is emptied here so that the get(0) check
    // sees only this test's message.
    IterableFirebaseMessagingService.received.clear();
    js = new JsBridge(RuntimeEnvironment.getApplication());
    service = Robolectric.buildService(PushProvidersHandler.class).create().get();
  }

  @After
  public void restoreLocale() {
    // Puts the default locale back after each test, so any locale change made while delivering in
    // one test does not carry into the next.
    Locale.setDefault(Locale.US);
  }

  private String deliver(String language, String data, String body) throws Exception {
    js.events.clear();
    Messaging.deliver(service, language, new JSONObject("{\"data\": " + data + ", \"notification\": {\"title\": \"LIFE\", \"body\": \"" + body + "\"}}"));
    // Events are cleared first, so null means this message made no event.
    return js.events.isEmpty() ? null : new JSONObject(js.events.get(0).replaceFirst("^remoteNotificationReceived ", "")).getString("message");
  }

  /**
   * lifeLocalization holds JSON as a string, with key push_fast_complete and args ["16"]; the 16
   * fills in the hour count in the French text.
   */
  private static final String LOCALIZED = "{\"lifeLocalization\": \"{\\\"key\\\": \\\"push_fast_complete\\\", \\\"args\\\": [\\\"16\\\"]}\"}";

  @Test
  public void localizesTheMessageForJsAndHandsNewTokensToIterable() throws Exception {
    assertEquals("Votre jeûne de 16 heures est terminé !", deliver("fr", LOCALIZED, "Your fast is complete"));
    service.onNewToken("new-token");
    assertEquals("[token refresh]", IterableFirebaseMessagingService.received.toString());
  }

  @Test
  public void leavesTheBodyInEnglishOrForAnUnknownKeyAndKeepsIterableMessagesFromJs() throws Exception {
    assertEquals("Your fast is complete", deliver("en", LOCALIZED, "Your fast is complete"));
    assertEquals("Unchanged", deliver("fr", "{\"lifeLocalization\": \"{\\\"key\\\": \\\"no_such_key\\\"}\"}", "Unchanged"));
    assertEquals("Plain", deliver("fr", "{\"kind\": \"plain\"}", "Plain"));

    assertEquals(null, deliver("fr", "{\"itbl\": \"{}\"}", "Campaign"));
    assertTrue(IterableFirebaseMessagingService.received.get(0).contains("itbl"));
  }
}
