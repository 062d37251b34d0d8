/*
 * Declares a single method that injects the dependencies of a given FastingWidgetProvider.
 */
package com.velriren.mobile.widget;

public interface FastingWidgetProvider_GeneratedInjector {
  void injectFastingWidgetProvider(FastingWidgetProvider fastingWidgetProvider);
}
