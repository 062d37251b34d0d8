/*
 * The launcher's part, as the host plays it: places the fasting widget at a size, shows the views that
 * the widget's RemoteViews make, taps them, and removes the widget, sending the provider the broadcasts
 * that the system sends.
 */
package com.velriren.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.velriren.mobile.widget.FastingWidgetProvider;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class HomeScreen {
  private final Context context;
  private final ShadowAppWidgetManager widgets;
  private final ComponentName provider;
  private int widgetId;

  public HomeScreen(Context context) {
    this.context = context;
    widgets = Shadows.shadowOf(AppWidgetManager.getInstance(context));
    provider = new ComponentName(context, FastingWidgetProvider.class);
  }

  /** Places the widget, or resizes the placed one, at a size in dp; the first placement enables the provider. */
  public void place(int widthDp, int heightDp) {
    if (widgetId == 0) {
      widgetId = 1;
      widgets.bindAppWidgetId(widgetId, provider);
      send(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
      send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
    }
    Bundle options = new Bundle();
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp);
    options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightDp);
    AppWidgetManager.getInstance(context).updateAppWidgetOptions(widgetId, options);
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
  }

  public void remove() {
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    widgetId = 0;
  }

  /** The widget's views as the launcher shows them; null until the widget has drawn itself. */
  public View view() {
    return widgetId == 0 ? null : widgets.getViewFor(widgetId);
  }

  public void tap(String viewIdName) {
    int id = context.getResources().getIdentifier(viewIdName, "id", context.getPackageName());
    view().findViewById(id).performClick();
  }

  private void send(Intent intent) {
    context.sendBroadcast(intent.setComponent(provider));
    JsBridge.settle(() -> false, 50);
  }
}
