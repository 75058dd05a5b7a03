/*
 * Supplies one RNCWebViewModule and one RNCWebViewManager, both created anew on each call. Each
 * React context therefore gets its own instances, while the module's lock registry stays static
 * and shared.
 */
package com.ixrenia.fingerhut.android.webview;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the WebView component (RNCWebViewManager) and its module (RNCWebViewModule).
 */
public class RNCWebViewPackage implements ReactPackage {
  /**
   * Public no-argument constructor, used when MainApplication appends this package.
   */
  public RNCWebViewPackage() {
  }

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Collections.singletonList(new RNCWebViewModule(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.singletonList(new RNCWebViewManager());
  }
}
