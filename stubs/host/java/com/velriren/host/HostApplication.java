/*
 * The app as Robolectric creates it: MainApplication, after what a device gives an app before its
 * onCreate runs: a folder for native libraries (SoLoader reads it) and the AndroidKeyStore provider.
 * robolectric.properties names this class.
 */
package com.velriren.host;

import com.velriren.mobile.MainApplication;
import java.io.File;

public class HostApplication extends MainApplication {
  @Override
  public void onCreate() {
    File nativeLibraries = new File(getApplicationInfo().dataDir, "lib");
    nativeLibraries.mkdirs();
    getApplicationInfo().nativeLibraryDir = nativeLibraries.getAbsolutePath();
    AndroidKeyStoreProvider.install();
    super.onCreate();
  }
}
