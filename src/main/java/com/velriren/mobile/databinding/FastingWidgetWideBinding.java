/*
 * Gives typed access to the views of the fasting_widget_wide layout. Unlike the other widget
 * sizes, its root is a LinearLayout, and it adds a RelativeLayout container around the arc.
 * inflate builds the tree and hands it to bind, which looks up each required child in a fixed
 * order. bind returns a binding with all of them or throws a NullPointerException naming the first
 * id it could not find. The root is held both as the getRoot value and as fastArcWidget.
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

public final class FastingWidgetWideBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; the same object is stored in fastArcWidget.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton endFastWide;

  @NonNull
  public final LinearLayout endTimeContainer;

  @NonNull
  public final TextView endTimeValue;

  /**
   * A LinearLayout here, because it is the root itself; bind assigns it without any id lookup.
   */
  @NonNull
  public final LinearLayout fastArcWidget;

  @NonNull
  public final ImageView fastingArc;

  /**
   * The only RelativeLayout among the looked-up views in this binding; it is found by id like the
   * others.
   */
  @NonNull
  public final RelativeLayout fastingArcContainer;

  @NonNull
  public final Chronometer fastingChronometer;

  @NonNull
  public final TextView fastingHours;

  @NonNull
  public final TextView noFastText;

  @NonNull
  public final ImageButton startFastWide;

  @NonNull
  public final LinearLayout startTimeContainer;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final LinearLayout timeContainerWide;

  @NonNull
  public final LinearLayout widgetActiveFast;

  @NonNull
  public final LinearLayout widgetNoFast;

  private FastingWidgetWideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton endFastWide, @NonNull LinearLayout endTimeContainer,
      @NonNull TextView endTimeValue, @NonNull LinearLayout fastArcWidget,
      @NonNull ImageView fastingArc, @NonNull RelativeLayout fastingArcContainer,
      @NonNull Chronometer fastingChronometer, @NonNull TextView fastingHours,
      @NonNull TextView noFastText, @NonNull ImageButton startFastWide,
      @NonNull LinearLayout startTimeContainer, @NonNull TextView startTimeValue,
      @NonNull LinearLayout timeContainerWide, @NonNull LinearLayout widgetActiveFast,
      @NonNull LinearLayout widgetNoFast) {
    this.rootView = rootView;
    this.endFastWide = endFastWide;
    this.endTimeContainer = endTimeContainer;
    this.endTimeValue = endTimeValue;
    this.fastArcWidget = fastArcWidget;
    this.fastingArc = fastingArc;
    this.fastingArcContainer = fastingArcContainer;
    this.fastingChronometer = fastingChronometer;
    this.fastingHours = fastingHours;
    this.noFastText = noFastText;
    this.startFastWide = startFastWide;
    this.startTimeContainer = startTimeContainer;
    this.startTimeValue = startTimeValue;
    this.timeContainerWide = timeContainerWide;
    this.widgetActiveFast = widgetActiveFast;
    this.widgetNoFast = widgetNoFast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and has no parent-derived layout params.
   */
  @NonNull
  public static FastingWidgetWideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastingWidgetWideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the inflater never attaches. When attachToParent
    // is true, addView does the attaching, and a null parent there throws a NullPointerException.
    View root = inflater.inflate(R.layout.fasting_widget_wide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. A RelativeLayout root, as in the other widget sizes, would
   * throw a ClassCastException at the cast below after the first three lookups succeed.
   */
  @NonNull
  public static FastingWidgetWideBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for the report. For example, if fasting_arc_container and
      // time_container_wide are both missing, the message names fasting_arc_container, because the
      // block exits at the first null.
      id = R.id.end_fast_wide;
      ImageButton endFastWide = rootView.findViewById(id);
      if (endFastWide == null) {
        break missingId;
      }

      id = R.id.end_time_container;
      LinearLayout endTimeContainer = rootView.findViewById(id);
      if (endTimeContainer == null) {
        break missingId;
      }

      id = R.id.end_time_value;
      TextView endTimeValue = rootView.findViewById(id);
      if (endTimeValue == null) {
        break missingId;
      }

      // The root plays this role, so it is cast rather than found and has no missing-view check.
      LinearLayout fastArcWidget = (LinearLayout) rootView;

      id = R.id.fasting_arc;
      ImageView fastingArc = rootView.findViewById(id);
      if (fastingArc == null) {
        break missingId;
      }

      // Looked up after fasting_arc, so a layout missing both reports fasting_arc.
      id = R.id.fasting_arc_container;
      RelativeLayout fastingArcContainer = rootView.findViewById(id);
      if (fastingArcContainer == null) {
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

      id = R.id.start_fast_wide;
      ImageButton startFastWide = rootView.findViewById(id);
      if (startFastWide == null) {
        break missingId;
      }

      id = R.id.start_time_container;
      LinearLayout startTimeContainer = rootView.findViewById(id);
      if (startTimeContainer == null) {
        break missingId;
      }

      id = R.id.start_time_value;
      TextView startTimeValue = rootView.findViewById(id);
      if (startTimeValue == null) {
        break missingId;
      }

      id = R.id.time_container_wide;
      LinearLayout timeContainerWide = rootView.findViewById(id);
      if (timeContainerWide == null) {
        break missingId;
      }

      id = R.id.widget_active_fast;
      LinearLayout widgetActiveFast = rootView.findViewById(id);
      if (widgetActiveFast == null) {
        break missingId;
      }

      id = R.id.widget_no_fast;
      LinearLayout widgetNoFast = rootView.findViewById(id);
      if (widgetNoFast == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is cast again for the
      // rootView parameter.
      return new FastingWidgetWideBinding((LinearLayout) rootView, endFastWide, endTimeContainer,
          endTimeValue, fastArcWidget, fastingArc, fastingArcContainer, fastingChronometer,
          fastingHours, noFastText, startFastWide, startTimeContainer, startTimeValue,
          timeContainerWide, widgetActiveFast, widgetNoFast);
    }
    // Maps the int id to its resource name, such as com.velriren.mobile:id/end_fast_wide, so the
    // message points at the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
