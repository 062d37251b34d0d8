/*
 * Gives typed access to the views of the fasting_widget_small layout. inflate creates the tree
 * from the layout and passes it to bind. bind looks up each required child in a fixed order and
 * builds the binding. If a child is absent, it throws a NullPointerException with the resource
 * name of the first one missing. The RelativeLayout root is also stored as fastArcWidget, so
 * getRoot and that field refer to one view.
 */
package com.velriren.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velriren.mobile.R;

public final class FastingWidgetSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout dividerCenter;

  @NonNull
  public final ImageButton endFast;

  /**
   * Taken from the root view itself rather than found by id; the same instance getRoot returns.
   */
  @NonNull
  public final RelativeLayout fastArcWidget;

  @NonNull
  public final ImageView fastingArc;

  @NonNull
  public final Chronometer fastingChronometer;

  @NonNull
  public final TextView fastingHours;

  @NonNull
  public final TextView noFastText;

  @NonNull
  public final ImageButton startFast;

  @NonNull
  public final RelativeLayout widgetActiveFast;

  @NonNull
  public final RelativeLayout widgetNoFast;

  private FastingWidgetSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView background, @NonNull LinearLayout dividerCenter,
      @NonNull ImageButton endFast, @NonNull RelativeLayout fastArcWidget,
      @NonNull ImageView fastingArc, @NonNull Chronometer fastingChronometer,
      @NonNull TextView fastingHours, @NonNull TextView noFastText,
      @NonNull ImageButton startFast, @NonNull RelativeLayout widgetActiveFast,
      @NonNull RelativeLayout widgetNoFast) {
    this.rootView = rootView;
    this.background = background;
    this.dividerCenter = dividerCenter;
    this.endFast = endFast;
    this.fastArcWidget = fastArcWidget;
    this.fastingArc = fastingArc;
    this.fastingChronometer = fastingChronometer;
    this.fastingHours = fastingHours;
    this.noFastText = noFastText;
    this.startFast = startFast;
    this.widgetActiveFast = widgetActiveFast;
    this.widgetNoFast = widgetNoFast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays unattached.
   */
  @NonNull
  public static FastingWidgetSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastingWidgetSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here only shapes the layout params, because the inflater is told not to
    // attach. The attach step is addView below, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fasting_widget_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a RelativeLayout throws a ClassCastException at the cast below, once the
   * first three lookups have succeeded.
   */
  @NonNull
  public static FastingWidgetSmallBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, with both fasting_arc and widget_no_fast
      // absent, the error names fasting_arc.
      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.divider_center;
      LinearLayout dividerCenter = rootView.findViewById(id);
      if (dividerCenter == null) {
        break missingId;
      }

      id = R.id.end_fast;
      ImageButton endFast = rootView.findViewById(id);
      if (endFast == null) {
        break missingId;
      }

      // The root serves as this view, so it needs no lookup and cannot be reported missing.
      RelativeLayout fastArcWidget = (RelativeLayout) rootView;

      id = R.id.fasting_arc;
      ImageView fastingArc = rootView.findViewById(id);
      if (fastingArc == null) {
        break missingId;
      }

      id = R.id.fasting_chronometer;
      Chronometer fastingChronometer = rootView.findViewById(id);
      if (fastingChronometer == null) {
        break missingId;
      }

      id = R.id.fasting_hours;
      TextView fastingHours = rootView.findViewById(id);
      if (fastingHours == null) {
        break missingId;
      }

      id = R.id.no_fast_text;
      TextView noFastText = rootView.findViewById(id);
      if (noFastText == null) {
        break missingId;
      }

      id = R.id.start_fast;
      ImageButton startFast = rootView.findViewById(id);
      if (startFast == null) {
        break missingId;
      }

      id = R.id.widget_active_fast;
      RelativeLayout widgetActiveFast = rootView.findViewById(id);
      if (widgetActiveFast == null) {
        break missingId;
      }

      id = R.id.widget_no_fast;
      RelativeLayout widgetNoFast = rootView.findViewById(id);
      if (widgetNoFast == null) {
        break missingId;
      }

      // Runs only after every required view was found.
      return new FastingWidgetSmallBinding((RelativeLayout) rootView, background, dividerCenter,
          endFast, fastArcWidget, fastingArc, fastingChronometer, fastingHours, noFastText,
          startFast, widgetActiveFast, widgetNoFast);
    }
    // Builds a readable name from the int id, such as com.velriren.mobile:id/fasting_hours, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
