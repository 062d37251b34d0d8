/*
 * Exercises the JS-facing auth module against a local fake Cognito server. Each test gets a fresh
 * server, a bridge whose calls return "resolved ..." or "rejected ..." strings, a cleared
 * key-value store and a started main activity. The first test walks through sign-up, confirmation,
 * sign-in, token refresh, sign-out and password reset. The second checks local and server-side
 * rejections and the report of an expired session.
 */
package com.velriren.mobile.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import com.velriren.host.CognitoServer;
import com.velriren.host.JsBridge;
import com.velriren.lifeextend.MainActivity;
import com.velriren.mobile.api.APIConfig;
import com.velriren.mobile.widget.data.util.PreferencesManager;
import com.velriren.mobile.widget.event.ExtensionManager;
import dagger.hilt.android.EntryPointAccessors;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AuthModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private CognitoServer cognito;
  private JsBridge js;

  @Before
  public void setUp() throws Exception {
    APIConfig config = new APIConfig(app);
    // The fake server uses the pool and client values of the current API config, so the module's
    // requests match it.
    cognito = new CognitoServer(config.getPoolId(), config.getClientId(), config.getClientSecret());
    cognito.install();
    js = new JsBridge(app);
    // the SDK's key-value store keeps a JVM-wide cache; a new app process starts without an earlier test's users
    js.call("AWSKeychainMigration", "clearKeychainValues", "[]");
    Robolectric.buildActivity(MainActivity.class).setup();
  }

  @After
  public void tearDown() {
    // Each test's server is stopped so the next setUp installs a fresh one.
    cognito.stop();
  }

  private String call(String method, Object... args) throws Exception {
    JSONArray json = new JSONArray();
    // Arguments reach the bridge as one JSON array in call order.
    for (Object arg : args) json.put(arg);
    return js.call("AuthManager", method, json.toString()).toString();
  }

  private void signUp(String username, String password) throws Exception {
    assertEquals("resolved null", call("signUp", "Ada", "Lovelace", username, username + "@example.com", password, new JSONObject().put("source", "app")));
    // Confirmation uses the code the fake server last issued for that user.
    assertEquals("resolved null", call("confirmSignUp", username, cognito.lastCode(username)));
  }

  @Test
  public void signsUpInAndOutThroughCognito() throws Exception {
    // Before any sign-in, the module reports no session and a null token.
    assertEquals("resolved {\"isSignedIn\":false,\"token\":null}", call("isSignedIn"));
    signUp("ada", "Secret#123");
    assertEquals("resolved \"a***@example.com\"", call("resendConfirmation", "ada", new JSONObject()));

    assertEquals("resolved {\"state\":\"SignedIn\",\"userId\":\"ada\"}", call("signIn", "ada", "Secret#123"));
    // Advancing the main looper by 56 minutes must trigger a token refresh that emits an
    // update_token event with a token starting with "ey".
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(56));
    assertTrue(js.events.toString(), js.events.stream().anyMatch(e -> e.startsWith("update_token {\"token\":\"ey")));

    String signedIn = call("isSignedIn");
    assertTrue(signedIn, signedIn.startsWith("resolved {\"idToken\":\"ey") && signedIn.contains("\"isSignedIn\":true"));
    // The user id and token are also saved to the widget's preferences, reached through the Hilt
    // entry point, and the token matches the one isSignedIn returns.
    PreferencesManager preferences = EntryPointAccessors.fromApplication(app, ExtensionManager.ExtensionManagerEntryPoint.class).getPreferences();
    assertEquals("ada", preferences.getUserId());
    assertTrue(signedIn.contains("\"token\":\"" + preferences.getToken() + "\""));
    assertEquals("resolved {\"state\":\"SignedIn\",\"userId\":\"ada\"}", call("authStatus"));

    assertEquals("resolved {\"state\":\"SignedOut\"}", call("signOut"));
    // Signing out emits a sign_out_success event with no payload.
    assertTrue(js.events.contains("sign_out_success null"));
    assertEquals("resolved {\"state\":\"SignedOut\"}", call("authStatus"));

    // Password reset reports a masked e-mail destination, and the new password then signs in.
    assertEquals("resolved {\"deliveryDetails\":{\"destination\":\"a***@example.com\",\"type\":\"email\"}}",
        call("forgotPassword", "ada", new JSONObject()));
    assertEquals("resolved null", call("confirmPasswordReset", "ada", cognito.lastCode("ada"), "NewSecret#456"));
    assertEquals("resolved {\"state\":\"SignedIn\",\"userId\":\"ada\"}", call("signIn", "ada", "NewSecret#456"));
    assertEquals("sign_out_success", ((AuthModule) js.manager.getNativeModules().get("AuthManager")).getConstants().get("sign_out_success"));
    // The client config echoes the configured client id and secret.
    assertEquals("resolved {\"clientId\":\"YOUR_PROD_CLIENT_ID\",\"clientSecret\":\"YOUR_PROD_CLIENT_SECRET\"}", call("getAuthClientConfig"));
  }

  @Test
  public void rejectsBlankFieldsWrongPasswordsAndCodesAndReportsAnExpiredSession() throws Exception {
    // A blank password is rejected locally, before any request reaches the server.
    assertTrue(call("signIn", "ada", " ").startsWith("rejected UnknownAuthorizationErrorException: Invalid username or password"));
    assertTrue(cognito.calls.isEmpty());
    assertEquals("resolved null", call("signUp", "Ada", "Lovelace", "bob", "bob@example.com", "Secret#123", JSONObject.NULL));
    // A wrong code gives CodeMismatchException, and the right one still confirms afterwards.
    assertTrue(call("confirmSignUp", "bob", "000000").startsWith("rejected CodeMismatchException"));
    assertEquals("resolved null", call("confirmSignUp", "bob", cognito.lastCode("bob")));
    assertTrue(call("signIn", "bob", "Wrong#123").startsWith("rejected NotAuthorizedException: Incorrect username or password."));

    // Tokens issued with an offset of -60, together with refresh tokens revoked on the server,
    // must make the module report the user's expired session and a signed-out state.
    JSONObject expired = cognito.tokens("bob", -60);
    cognito.revokeRefreshTokens();
    String session = call("signInWithTokenServiceCredentials", "bob", expired.get("AccessToken"), expired.get("RefreshToken"), expired.get("IdToken"));
    assertTrue(session, session.contains("\"expiredSessionUserId\":\"bob\"") && session.contains("\"isSignedIn\":false"));
  }
}
