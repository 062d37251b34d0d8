/*
 * Gives typed access to the views of the main_activity layout. The FrameLayout root serves both as
 * getRoot and as the container field, and splash_container is the only child that must be found.
 * bind throws a NullPointerException naming that id if it is absent. inflate creates the tree and
 * attaches it to a parent only on request.
 */
package com.velriren.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velriren.mobile.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout splashContainer;

  private MainActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout splashContainer) {
    this.rootView = rootView;
    this.container = container;
    this.splashContainer = splashContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with attachToParent true it must be non-null,
    // or addView throws.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root that is not a FrameLayout throws a ClassCastException even
    // when splash_container is present.
    FrameLayout container = (FrameLayout) rootView;

    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.splash_container;
      FrameLayout splashContainer = rootView.findViewById(id);
      if (splashContainer == null) {
        break missingId;
      }

      return new MainActivityBinding((FrameLayout) rootView, container, splashContainer);
    }
    // Gives the message a readable name such as com.velriren.mobile:id/splash_container rather
    // than the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
