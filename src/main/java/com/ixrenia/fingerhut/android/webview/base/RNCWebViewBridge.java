/*
 * Exposes a single JavaScript-callable method that passes each message string from the web page
 * straight to the owning RNCWebView's onMessage.
 */
package com.ixrenia.fingerhut.android.webview.base;

import android.webkit.JavascriptInterface;

import com.ixrenia.fingerhut.android.webview.RNCWebView;

public class RNCWebViewBridge {
  RNCWebView mContext;

  public RNCWebViewBridge(RNCWebView c) {
    mContext = c;
  }

  @JavascriptInterface
  public void postMessage(String message) {
    mContext.onMessage(message);
  }
}
