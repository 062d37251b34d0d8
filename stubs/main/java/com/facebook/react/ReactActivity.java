/* Stand-in for React Native's ReactActivity: shows the React root view of the app's ReactInstanceManager. */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {
  private ReactRootView mReactRootView;

  protected String getMainComponentName() {
    return null;
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) getApplication()).getReactNativeHost();
  }

  protected final ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public ReactRootView getReactRootView() {
    return mReactRootView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This stub always creates the root view, starts it and sets it as the content view, even when
    // getMainComponentName gives null. React Native's activity loads the app only when a component
    // name is given.
    mReactRootView = new ReactRootView(this);
    mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName());
    setContentView(mReactRootView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactInstanceManager().onHostResume(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
  }
}
