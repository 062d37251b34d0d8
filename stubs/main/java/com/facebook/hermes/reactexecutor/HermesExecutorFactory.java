/* Stand-in for Hermes' executor factory (the Hermes engine is native code). */
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

/**
 * Empty, unlike Hermes' factory, whose create() starts the engine.
 */
public class HermesExecutorFactory implements JavaScriptExecutorFactory {}
