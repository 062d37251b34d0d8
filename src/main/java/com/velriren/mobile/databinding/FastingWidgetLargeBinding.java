/*
 * Gives typed access to the views of the fasting_widget_large layout, so callers do not have to
 * look them up again. inflate builds the view tree from the layout and hands it to bind. bind
 * resolves each required child id in a fixed order. It either returns a binding holding all of
 * them, or throws a NullPointerException naming the first id it could not find. The RelativeLayout
 * root is stored twice, once as the value getRoot returns and once as fastArcWidget. Every field
 * is final, so a binding keeps exactly the views found when bind ran.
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

public final class FastingWidgetLargeBinding implements ViewBinding {
  /**
   * Set by bind to the view it was given, cast to RelativeLayout; it is the same object stored in
   * fastArcWidget.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton endFastLarge;

  @NonNull
  public final LinearLayout endTimeContainer;

  @NonNull
  public final TextView endTimeValue;

  /**
   * Not found by id: bind assigns the root view here, so this field and getRoot return one
   * RelativeLayout.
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
  public final ImageButton startFastLarge;

  @NonNull
  public final LinearLayout startTimeContainer;

  @NonNull
  public final TextView startTimeValue;

  @NonNull
  public final LinearLayout timeContainerLarge;

  @NonNull
  public final LinearLayout widgetActiveFast;

  @NonNull
  public final LinearLayout widgetNoFast;

  private FastingWidgetLargeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton endFastLarge, @NonNull LinearLayout endTimeContainer,
      @NonNull TextView endTimeValue, @NonNull RelativeLayout fastArcWidget,
      @NonNull ImageView fastingArc, @NonNull Chronometer fastingChronometer,
      @NonNull TextView fastingHours, @NonNull TextView noFastText,
      @NonNull ImageButton startFastLarge, @NonNull LinearLayout startTimeContainer,
      @NonNull TextView startTimeValue, @NonNull LinearLayout timeContainerLarge,
      @NonNull LinearLayout widgetActiveFast, @NonNull LinearLayout widgetNoFast) {
    this.rootView = rootView;
    this.endFastLarge = endFastLarge;
    this.endTimeContainer = endTimeContainer;
    this.endTimeValue = endTimeValue;
    this.fastArcWidget = fastArcWidget;
    this.fastingArc = fastingArc;
    this.fastingChronometer = fastingChronometer;
    this.fastingHours = fastingHours;
    this.noFastText = noFastText;
    this.startFastLarge = startFastLarge;
    this.startTimeContainer = startTimeContainer;
    this.startTimeValue = startTimeValue;
    this.timeContainerLarge = timeContainerLarge;
    this.widgetActiveFast = widgetActiveFast;
    this.widgetNoFast = widgetNoFast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static FastingWidgetLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FastingWidgetLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching is
    // never done here and happens next through addView. With attachToParent true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fasting_widget_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout. A root that is not a RelativeLayout fails with a
   * ClassCastException once the lookups reach the cast, unless an earlier lookup has already
   * broken out.
   */
  @NonNull
  public static FastingWidgetLargeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported. For example, if both
      // end_time_value and widget_no_fast are missing, the message names end_time_value, because
      // the block exits at the first null.
      id = R.id.end_fast_large;
      ImageButton endFastLarge = rootView.findViewById(id);
      if (endFastLarge == null) {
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

      // This field is the root itself, so it is cast instead of searched for and has no null check
      // to fail.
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

      id = R.id.start_fast_large;
      ImageButton startFastLarge = rootView.findViewById(id);
      if (startFastLarge == null) {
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

      id = R.id.time_container_large;
      LinearLayout timeContainerLarge = rootView.findViewById(id);
      if (timeContainerLarge == null) {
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

      // Reached only after every lookup returned a view; the views are passed in the same order as
      // the constructor parameters.
      return new FastingWidgetLargeBinding((RelativeLayout) rootView, endFastLarge,
          endTimeContainer, endTimeValue, fastArcWidget, fastingArc, fastingChronometer,
          fastingHours, noFastText, startFastLarge, startTimeContainer, startTimeValue,
          timeContainerLarge, widgetActiveFast, widgetNoFast);
    }
    // Turns the numeric id into its full resource name, such as
    // com.velriren.mobile:id/fasting_arc, so the message names the missing view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
