/*
 * Checks, through the JS bridge and directly, that toggling the API environment stores the next
 * environment in preferences and ends the process. It also checks that a newly created module and
 * config read the stored value.
 */
package com.velriren.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velriren.host.JsBridge;
import com.velriren.host.ProcessEnded;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIConfigModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private String storedEnvironment() {
    return app.getSharedPreferences(APIConfigKt.CONTEXT, Context.MODE_PRIVATE).getString(APIConfigKt.ENV_KEY, null);
  }

  @Test
  public void toggleEnvironmentStoresTheNextOneAndEndsTheProcess() throws Exception {
    JsBridge js = new JsBridge(app);
    APIConfigModule module = (APIConfigModule) js.manager.getNativeModules().get("APIConfig");
    // With nothing stored, the module reports "prod".
    assertEquals("prod", module.getConstants().get("environment"));

    ProcessEnded ended = assertThrows(ProcessEnded.class,
        () -> ProcessEnded.during(() -> js.call("APIConfig", "toggleEnvironment", "[]")));
    // Toggling ends the process with exit status 0, surfaced here as a ProcessEnded exception.
    assertEquals(0, ended.status);
    assertEquals("dev", storedEnvironment());

    // the app started again reads the stored environment
    APIConfigModule restarted = (APIConfigModule) new APIConfigPackage(new APIConfig(app))
        .createNativeModules(new ReactApplicationContext(app)).get(0);
    assertEquals("dev", restarted.getConstants().get("environment"));
    // The GraphQL URL follows the stored environment too.
    assertEquals("https://api.dev.health-platform.example/v1/graphql", new APIConfig(app).getApiGraphQLUrl());
  }

  @Test
  public void eachEnvironmentTogglesToItsNext() throws Exception {
    // Each pair is the stored value and the expected value after one toggle: prod and dev
    // alternate, feddev moves to fedprod, fedprod stays, and an unknown value resets to prod.
    String[][] steps = {{"prod", "dev"}, {"dev", "prod"}, {"feddev", "fedprod"}, {"fedprod", "fedprod"}, {"other", "prod"}};
    for (String[] step : steps) {
      app.getSharedPreferences(APIConfigKt.CONTEXT, Context.MODE_PRIVATE).edit().putString(APIConfigKt.ENV_KEY, step[0]).commit();
      assertThrows(ProcessEnded.class, () -> ProcessEnded.during(() -> {
        new APIConfig(app).toggleEnvironment();
        return null;
      }));
      assertEquals(step[0], step[1], storedEnvironment());
    }
  }
}
