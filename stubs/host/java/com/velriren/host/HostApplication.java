/*
 * The app as Robolectric creates it: MainApplication, after what a device gives an app before its
 * onCreate runs: a folder for native libraries (SoLoader reads it) and the AndroidKeyStore provider.
 * Each Robolectric test runs the app as a new process would, so the Facebook SDK's static state that an
 * earlier test's application left in this JVM is cleared. The JDK's TLS classes, which the HTTPS
 * connections use, are set up once without the Conscrypt provider that Robolectric puts first (its EC
 * parameters fail the JDK's TLS set-up). robolectric.properties names this class.
 */
package com.velriren.host;

import com.velriren.mobile.MainApplication;
import java.io.File;

public class HostApplication extends MainApplication {
  @Override
  public void onCreate() {
    // On a device the installer fills this folder with the app's native libraries; here it stays
    // empty.
    File nativeLibraries = new File(getApplicationInfo().dataDir, "lib");
    nativeLibraries.mkdirs();
    getApplicationInfo().nativeLibraryDir = nativeLibraries.getAbsolutePath();
    AndroidKeyStoreProvider.install();
    java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
    try {
      if (conscrypt != null) java.security.Security.removeProvider("Conscrypt");
      Class.forName("sun.security.ssl.SSLSessionImpl", true, ClassLoader.getSystemClassLoader());
      if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt, 1);
      java.lang.reflect.Field initialized = com.facebook.FacebookSdk.class.getDeclaredField("sdkInitialized");
      initialized.setAccessible(true);
      ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }
}
