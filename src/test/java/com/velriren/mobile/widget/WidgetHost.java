/*
 * Sets up the app for the widget tests: the API base URL points at a local ApiServer, and the same
 * user and tokens are registered there and stored in PreferencesManager, so the app starts signed
 * in. close stops the server, so a host belongs in try-with-resources.
 */
package com.velriren.mobile.widget;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.velriren.host.ApiServer;
import com.velriren.host.HomeScreen;
import com.velriren.host.JsBridge;
import com.velriren.mobile.api.APIConfigKt;
import com.velriren.mobile.widget.data.room.relation.UserWithFast;
import com.velriren.mobile.widget.data.util.PreferencesManager;
import com.velriren.mobile.widget.event.ExtensionManager;
import dagger.hilt.android.EntryPointAccessors;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.robolectric.RuntimeEnvironment;

/** The app with the API stand-in, the home screen and JS around it, and a user signed in as AuthManager stores one. */
class WidgetHost implements AutoCloseable {
  final Application app = RuntimeEnvironment.getApplication();
  final ApiServer api = new ApiServer();
  final JsBridge js;
  final HomeScreen home = new HomeScreen(app);
  final ExtensionManager.ExtensionManagerEntryPoint component;

  WidgetHost(String userId, boolean isLifePlusSubscriber) throws Exception {
    // The base URL is written first, with commit, which writes synchronously, so it is in place
    // before any app component is obtained.
    app.getSharedPreferences(APIConfigKt.CONTEXT, 0).edit().putString(APIConfigKt.BASE_URL_KEY, api.baseUrl()).commit();
    component = EntryPointAccessors.fromApplication(app, ExtensionManager.ExtensionManagerEntryPoint.class);
    js = new JsBridge(app);
    api.user(userId, isLifePlusSubscriber);
    // The same token strings are saved in the preferences below, and tests match them in request
    // logs such as "GetUser with Bearer token-of-user-5".
    api.issueTokens(userId, "token-of-" + userId, "refresh-of-" + userId);
    PreferencesManager preferences = component.getPreferences();
    preferences.setUserId(userId);
    preferences.setToken("token-of-" + userId);
    preferences.setRefreshToken("refresh-of-" + userId);
  }

  UserWithFast storedUser() {
    try {
      // getUser is a suspend function, so runBlocking runs it on the calling thread; tests read a
      // null result as no stored user.
      return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> component.getUserManager().getUser(continuation));
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }

  void sendEvent(String json) throws Exception {
    js.call("ExtensionManager", "sendEvent", "[" + json + "]");
  }

  /** Lets the app run until the condition holds, and fails if it never does. */
  static void waitFor(BooleanSupplier condition) {
    JsBridge.settle(condition, 10000);
    // Asserting after settle makes a condition that never holds within 10000 ms fail the test.
    assertTrue(condition.getAsBoolean());
  }

  @Override
  public void close() {
    api.stop();
  }
}
