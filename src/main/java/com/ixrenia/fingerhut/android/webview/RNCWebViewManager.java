/*
 * View manager for the JS component: createViewInstance builds an RNCWebView, enables JavaScript,
 * then installs an RNCWebViewClient. That client is recorded by RNCWebView.setWebViewClient, and
 * setBasicAuthCredential uses the recorded client later. Each @ReactProp setter either writes
 * state into the RNCWebView or loads a URL. messagingEnabled adds or removes RNCWebViewBridge
 * under a fixed name. The exported event constants map three top* event names to the JS props that
 * receive them.
 */
package com.ixrenia.fingerhut.android.webview;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.ixrenia.fingerhut.android.webview.base.BasicAuthCredential;
import com.ixrenia.fingerhut.android.webview.base.RNCWebViewBridge;
import com.ixrenia.fingerhut.android.webview.events.TopHttpErrorEvent;
import com.ixrenia.fingerhut.android.webview.events.TopRenderProcessGoneEvent;
import com.ixrenia.fingerhut.android.webview.events.TopShouldStartLoadWithRequestEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates RNCWebView with RNCWebViewClient for the JS component "RNCWebView" and applies its props.
 */
@ReactModule(name = RNCWebViewManager.REACT_CLASS)
public class RNCWebViewManager extends SimpleViewManager<WebView> {
  public static final String REACT_CLASS = "RNCWebView";
  /**
   * Name under which pages find RNCWebViewBridge (window.ReactNativeWebView.postMessage).
   */
  protected static final String BRIDGE_NAME = "ReactNativeWebView";

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @NonNull
  @Override
  protected WebView createViewInstance(@NonNull ThemedReactContext reactContext) {
    RNCWebView webView = new RNCWebView(reactContext);
    // Injected scripts and the message bridge need JavaScript.
    webView.getSettings().setJavaScriptEnabled(true);
    // This must be an RNCWebViewClient: RNCWebView records only that type, and
    // setBasicAuthCredential dereferences the record.
    webView.setWebViewClient(new RNCWebViewClient());
    return webView;
  }

  @ReactProp(name = "source")
  public void setSource(WebView view, @Nullable ReadableMap source) {
    // A source without uri is ignored, leaving the current page and headerMap as they were.
    if (source == null || !source.hasKey("uri")) {
      return;
    }
    RNCWebView reactWebView = (RNCWebView) view;
    // Cleared first, so a new source without headers does not keep the previous source's headers.
    reactWebView.headerMap = null;
    if (source.hasKey("headers") && !source.isNull("headers")) {
      ReadableMap headers = source.getMap("headers");
      Map<String, String> headerMap = new HashMap<>();
      ReadableMapKeySetIterator iter = headers.keySetIterator();
      while (iter.hasNextKey()) {
        String key = iter.nextKey();
        // Each value is read as a string; for example, {Cookie: 'a=1'} becomes the entry Cookie ->
        // a=1 that is sent with the load.
        headerMap.put(key, headers.getString(key));
      }
      reactWebView.headerMap = headerMap;
    }
    String url = source.getString("uri");
    // Sends the headers with this request; when there are none, the plain loadUrl is used.
    if (reactWebView.headerMap != null) {
      view.loadUrl(url, reactWebView.headerMap);
    } else {
      view.loadUrl(url);
    }
  }

  /**
   * Only stored on the view; the script runs when callInjectedJavaScript is invoked, wrapped in a
   * function.
   */
  @ReactProp(name = "injectedJavaScript")
  public void setInjectedJavaScript(WebView view, @Nullable String injectedJavaScript) {
    ((RNCWebView) view).injectedJS = injectedJavaScript;
  }

  @ReactProp(name = "injectedJavaScriptBeforeContentLoaded")
  public void setInjectedJavaScriptBeforeContentLoaded(WebView view, @Nullable String injectedJavaScriptBeforeContentLoaded) {
    ((RNCWebView) view).injectedJSBeforeContentLoaded = injectedJavaScriptBeforeContentLoaded;
  }

  @ReactProp(name = "basicAuthCredential")
  public void setBasicAuthCredential(WebView view, @Nullable ReadableMap credential) {
    BasicAuthCredential basicAuthCredential = null;
    // Both keys are needed; otherwise the client is given null.
    if (credential != null && credential.hasKey("username") && credential.hasKey("password")) {
      basicAuthCredential = new BasicAuthCredential(credential.getString("username"), credential.getString("password"));
    }
    ((RNCWebView) view).mRNCWebViewClient.setBasicAuthCredential(basicAuthCredential);
  }

  @ReactProp(name = "messagingEnabled")
  public void setMessagingEnabled(WebView view, boolean enabled) {
    if (enabled) {
      // Enabling again registers under the same name. Per WebView's documented behaviour, pages
      // see an added interface only after their next load.
      view.addJavascriptInterface(new RNCWebViewBridge((RNCWebView) view), BRIDGE_NAME);
    } else {
      view.removeJavascriptInterface(BRIDGE_NAME);
    }
  }

  /**
   * The events that RN does not already export (loading start/finish/error it does).
   */
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Starts from the base class's constants so the events React Native already exports stay; a
    // null result from the base is replaced by an empty map.
    Map<String, Object> export = super.getExportedCustomDirectEventTypeConstants();
    if (export == null) {
      export = new HashMap<>();
    }
    // Each entry maps a native event name to the JS prop that receives it, for example
    // topHttpError to onHttpError.
    export.put(TopShouldStartLoadWithRequestEvent.EVENT_NAME, MapBuilder.of("registrationName", "onShouldStartLoadWithRequest"));
    export.put(TopHttpErrorEvent.EVENT_NAME, MapBuilder.of("registrationName", "onHttpError"));
    export.put(TopRenderProcessGoneEvent.EVENT_NAME, MapBuilder.of("registrationName", "onRenderProcessGone"));
    return export;
  }
}
