package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Event sent to JS as "topLoadingStart" with the event map the client built.
 */
public class TopLoadingStartEvent extends WebViewEvent<TopLoadingStartEvent> {
  public static final String EVENT_NAME = "topLoadingStart";

  public TopLoadingStartEvent(int viewId, WritableMap eventData) {
    super(viewId, EVENT_NAME, eventData);
  }
}
