/*
 * A WebView subclass that holds the per-view state set by the manager's props and carries page
 * results back to JS. The manager stores injected scripts and headers on it. setWebViewClient
 * records an RNCWebViewClient and hands it this view's progress filter. Page postMessage calls
 * arrive in onMessage and go to JS through the Catalyst instance captured at construction, while
 * other events go through the view's event dispatcher.
 */
package com.ixrenia.fingerhut.android.webview;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.ixrenia.fingerhut.android.webview.base.ProgressChangedFilter;

import java.util.Map;

/**
 * The WebView that RNCWebViewManager creates; RNCWebViewClient and RNCWebViewBridge report through it.
 */
public class RNCWebView extends WebView {
  /**
   * JS module that receives direct calls (sendDirectMessage) from native code.
   */
  protected static final String JS_MODULE_NAME = "WebViewMessageHandler";

  protected @Nullable String injectedJS;
  protected @Nullable String injectedJSBeforeContentLoaded;
  protected @Nullable RNCWebViewClient mRNCWebViewClient;
  protected @Nullable CatalystInstance mCatalystInstance;
  /**
   * Each view has its own filter, which is handed to every RNCWebViewClient set on this view.
   */
  protected ProgressChangedFilter progressChangedFilter = new ProgressChangedFilter();
  /**
   * Headers of the current source; the client reads Cookie and X-MOBILE-VERSION from it.
   */
  public @Nullable Map<String, String> headerMap;

  public RNCWebView(ThemedReactContext reactContext) {
    super(reactContext);
    // Without a Catalyst instance, mCatalystInstance stays null and onMessage drops messages.
    if (reactContext.hasCatalystInstance()) {
      mCatalystInstance = reactContext.getCatalystInstance();
    }
  }

  @Override
  public void setWebViewClient(WebViewClient client) {
    super.setWebViewClient(client);
    // A client of any other type is installed but not recorded, so mRNCWebViewClient keeps its
    // previous value.
    if (client instanceof RNCWebViewClient) {
      mRNCWebViewClient = (RNCWebViewClient) client;
      mRNCWebViewClient.setProgressChangedFilter(progressChangedFilter);
    }
  }

  protected void evaluateInjectedJavaScript(String script) {
    // Skips null or empty scripts and views with JavaScript off. Wrapping the script in an
    // immediately invoked function keeps its declarations out of the page's global scope, and the
    // added ';' closes a script that lacks a final semicolon.
    if (getSettings().getJavaScriptEnabled() && !TextUtils.isEmpty(script)) {
      evaluateJavascript("(function() {\n" + script + ";\n})();", null);
    }
  }

  public void callInjectedJavaScript() {
    evaluateInjectedJavaScript(injectedJS);
  }

  public void callInjectedJavaScriptBeforeContentLoaded() {
    evaluateInjectedJavaScript(injectedJSBeforeContentLoaded);
  }

  public void dispatchEvent(WebView webView, Event event) {
    ReactContext reactContext = (ReactContext) webView.getContext();
    // Events are routed by the view's React tag; when no dispatcher is found, the event is
    // dropped.
    EventDispatcher eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, webView.getId());
    if (eventDispatcher != null) {
      eventDispatcher.dispatchEvent(event);
    }
  }

  /**
   * Calls JS directly through the Catalyst instance, as {nativeEvent: data}.
   */
  public void sendDirectMessage(final String method, WritableMap data) {
    WritableNativeMap event = new WritableNativeMap();
    event.putMap("nativeEvent", data);
    WritableNativeArray params = new WritableNativeArray();
    params.pushMap(event);
    // Requires a non-null mCatalystInstance, which onMessage checks before calling.
    mCatalystInstance.callFunction(JS_MODULE_NAME, method, params);
  }

  /**
   * A page's postMessage (RNCWebViewBridge); runs on the WebView's JavaScript thread.
   */
  public void onMessage(String message) {
    if (mCatalystInstance != null) {
      WritableMap data = Arguments.createMap();
      // target carries this view's id so JS can route the message to the right component.
      data.putDouble("target", getId());
      data.putString("data", message);
      sendDirectMessage("onMessage", data);
    }
  }
}
