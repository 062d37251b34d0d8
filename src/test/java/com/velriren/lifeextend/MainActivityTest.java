/*
 * One test runs the main activity through its start. It checks the splash lifecycle, the HTTP
 * User-Agent, and the forwarding of activity results to the Facebook callback manager.
 */
package com.velriren.lifeextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.velriren.common.facebookwrapper.FacebookWrapperKt;
import com.velriren.host.EchoServer;
import com.velriren.mobile.R;
import io.branch.referral.Branch;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void showsTheSplashUntilJsRendersItsContent() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup container = activity.findViewById(R.id.container);
    // The React root view must sit at index 0 of the container, below the splash.
    assertEquals(activity.getReactRootView(), container.getChildAt(0));
    assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LXSplashFragment);
    assertNotNull(activity.findViewById(R.id.lxIcon));
    // Branch must be initialized once setup() has taken the activity through onStart.
    assertNotNull(Branch.getInstance());

    View content = new View(activity);
    // A rendered view tagged "content_loaded" signals that JS content is ready; within two seconds
    // of it, the splash fragment and its views must be gone.
    ReactFindViewUtil.setNativeId(content, "content_loaded");
    activity.getReactRootView().addView(content);
    ReactFindViewUtil.notifyViewRendered(content);
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());

    try (Response response = OkHttpClientProvider.getOkHttpClient()
        .newCall(new Request.Builder().url(EchoServer.url()).build()).execute()) {
      // The echo server returns the request headers, so the body starts with the User-Agent set by
      // the client factory that was configured before React made its clients.
      assertTrue(response.body().string().startsWith("User-Agent: LIFE Extend/5.6.6 (93650; Android"));
    }

    AtomicInteger facebookResult = new AtomicInteger();
    ((CallbackManagerImpl) FacebookWrapperKt.getCallbackManager())
        .registerCallback(4711, (resultCode, data) -> {
          facebookResult.set(resultCode);
          return true;
        });
    Intent request = new Intent("pick");
    activity.startActivityForResult(request, 4711);
    // The result for request code 4711 must reach, through onActivityResult, the callback
    // registered with the Facebook callback manager.
    Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    assertEquals(Activity.RESULT_OK, facebookResult.get());
  }
}
