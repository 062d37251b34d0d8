/* Stand-in for React Native's ReactShadowNode. */
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {}
