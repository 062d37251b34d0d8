/* Stand-in for React Native's JavaScriptExecutorFactory. */
package com.facebook.react.bridge;

/**
 * Declares no create(), unlike React Native's.
 */
public interface JavaScriptExecutorFactory {}
