package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Event sent to JS as "topLoadingError" with the event map the client built.
 */
public class TopLoadingErrorEvent extends WebViewEvent<TopLoadingErrorEvent> {
  public static final String EVENT_NAME = "topLoadingError";

  public TopLoadingErrorEvent(int viewId, WritableMap eventData) {
    super(viewId, EVENT_NAME, eventData);
  }
}
