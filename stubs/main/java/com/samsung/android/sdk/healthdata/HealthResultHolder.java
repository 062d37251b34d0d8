/* Stand-in for the Samsung Health SDK's HealthResultHolder: a result, awaited or handed to a listener. */
package com.samsung.android.sdk.healthdata;

public class HealthResultHolder<T> {
  private final T mResult;

  public interface ResultListener<T> {
    void onResult(T result);
  }

  HealthResultHolder(T result) {
    mResult = result;
  }

  public T await() {
    return mResult;
  }

  public void setResultListener(ResultListener<T> listener) {
    listener.onResult(mResult);
  }
}
