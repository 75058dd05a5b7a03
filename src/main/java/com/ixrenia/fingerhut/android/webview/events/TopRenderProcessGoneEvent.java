package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Event sent to JS as "topRenderProcessGone" with the event map the client built.
 */
public class TopRenderProcessGoneEvent extends WebViewEvent<TopRenderProcessGoneEvent> {
  public static final String EVENT_NAME = "topRenderProcessGone";

  public TopRenderProcessGoneEvent(int viewId, WritableMap eventData) {
    super(viewId, EVENT_NAME, eventData);
  }
}
