/*
 * Declares one hook that applies setup to a given WebView instance.
 */
package com.ixrenia.fingerhut.android.webview;

import android.webkit.WebView;

public interface WebViewConfig {
  public void configWebView(WebView webView);
}
