/* Stand-in for React Native's ViewManager. */
package com.facebook.react.uimanager;

import android.view.View;

/**
 * Empty, unlike React Native's, which creates and updates views.
 */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {}
