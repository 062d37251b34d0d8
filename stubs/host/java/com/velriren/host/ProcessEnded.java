/*
 * The app ends its own process in places (APIConfig.toggleEnvironment). The host hears that as this
 * exception instead of the JVM stopping, through a security manager that refuses System.exit.
 */
package com.velriren.host;

import java.security.Permission;
import java.util.concurrent.Callable;

public class ProcessEnded extends SecurityException {
  public final int status;

  ProcessEnded(int status) {
    super("the app's process ended with status " + status);
    this.status = status;
  }

  @SuppressWarnings("removal")
  public static <T> T during(Callable<T> action) throws Exception {
    SecurityManager previous = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission perm) {}

      @Override public void checkPermission(Permission perm, Object context) {}

      @Override public void checkExit(int status) { throw new ProcessEnded(status); }
    });
    try {
      return action.call();
    } finally {
      System.setSecurityManager(previous);
    }
  }
}
