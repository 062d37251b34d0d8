/*
 * Starts the application under Robolectric and checks that error reporting and the Facebook SDK
 * are set up. It also checks that the React instance lists its packages in a fixed order, and that
 * the Facebook id and name follow the API environment stored in preferences.
 */
package com.velriren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import com.bugsnag.android.Bugsnag;
import com.facebook.FacebookSdk;
import com.facebook.react.ReactPackage;
import com.facebook.reactnative.androidsdk.FBSDKPackage;
import com.velriren.mobile.api.APIConfigPackage;
import com.velriren.mobile.auth.AuthPackage;
import com.velriren.mobile.awskeychainmigration.AWSKeychainMigrationPackage;
import com.velriren.mobile.background.BackgroundSyncPackage;
import com.velriren.mobile.filepicker.FilePickerPackage;
import com.velriren.mobile.widget.event.ExtensionManagerPackage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  @Test
  public void startsTheSdksAndListsAutolinkedAndOwnPackages() {
    assertNotNull(Bugsnag.getClient());
    // With no stored environment, the plain Facebook id and name are expected.
    assertEquals(app.getString(R.string.facebook_id), FacebookSdk.getApplicationId());
    assertEquals(app.getString(R.string.facebook_name), FacebookSdk.getApplicationName());

    List<Class<?>> packages = new ArrayList<>();
    for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      packages.add(reactPackage.getClass());
    }
    // List equality checks order as well: the autolinked Facebook package comes first, then the
    // app's own packages.
    assertEquals(Arrays.asList(FBSDKPackage.class, AWSKeychainMigrationPackage.class, AuthPackage.class,
        APIConfigPackage.class, BackgroundSyncPackage.class, ExtensionManagerPackage.class,
        FilePickerPackage.class), packages);
  }

  @Test
  public void facebookIdAndNameFollowTheStoredEnvironment() {
    // feddev and fedprod share the same id and name resources, while dev has its own.
    String[][] cases = {
        {"dev", app.getString(R.string.facebook_id_dev), app.getString(R.string.facebook_name_dev)},
        {"feddev", app.getString(R.string.facebook_id_fed), app.getString(R.string.facebook_name_fed)},
        {"fedprod", app.getString(R.string.facebook_id_fed), app.getString(R.string.facebook_name_fed)},
    };
    for (String[] c : cases) {
      app.getSharedPreferences("com.velriren.APIConfig", Context.MODE_PRIVATE).edit()
          .putString("com.velriren.APIConfig.environment", c[0]).commit();
      // onCreate runs again after each write so the stored environment is read anew; the
      // environment name labels any failing assertion.
      app.onCreate();
      assertEquals(c[0], c[1], FacebookSdk.getApplicationId());
      assertEquals(c[0], c[2], FacebookSdk.getApplicationName());
    }
  }
}
