/*
 * Stand-in for React Native's ReactFindViewUtil: tells listeners when JS renders a view with their nativeID.
 * The nativeID that JS gives a view is kept here, as RN keeps it in a view tag.
 */
package com.facebook.react.uimanager.util;

import android.view.View;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactFindViewUtil {
  private static final List<OnViewFoundListener> mOnViewFoundListeners = new CopyOnWriteArrayList<>();
  private static final Map<View, String> mNativeIds = new WeakHashMap<>();

  public interface OnViewFoundListener {
    String getNativeId();

    void onViewFound(View view);
  }

  public static void addViewListener(OnViewFoundListener onViewFoundListener) {
    mOnViewFoundListeners.add(onViewFoundListener);
  }

  public static void removeViewListener(OnViewFoundListener onViewFoundListener) {
    mOnViewFoundListeners.remove(onViewFoundListener);
  }

  public static void setNativeId(View view, String nativeId) {
    mNativeIds.put(view, nativeId);
  }

  public static String getNativeId(View view) {
    return mNativeIds.get(view);
  }

  /** Called when JS has rendered a view: each listener waiting for its nativeID is told once. */
  public static void notifyViewRendered(View view) {
    String nativeId = getNativeId(view);
    if (nativeId == null) {
      return;
    }
    for (OnViewFoundListener listener : mOnViewFoundListeners) {
      if (nativeId.equals(listener.getNativeId())) {
        listener.onViewFound(view);
        mOnViewFoundListeners.remove(listener);
      }
    }
  }
}
