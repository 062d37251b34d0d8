/* Stand-in for the Samsung Health SDK's HealthConnectionErrorResult. */
package com.samsung.android.sdk.healthdata;

public class HealthConnectionErrorResult {
  private final int mErrorCode;

  public HealthConnectionErrorResult(int errorCode) {
    mErrorCode = errorCode;
  }

  public int getErrorCode() {
    return mErrorCode;
  }
}
