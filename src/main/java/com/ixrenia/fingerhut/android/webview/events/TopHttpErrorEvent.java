package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Event sent to JS as "topHttpError" with the event map the client built.
 */
public class TopHttpErrorEvent extends WebViewEvent<TopHttpErrorEvent> {
  public static final String EVENT_NAME = "topHttpError";

  public TopHttpErrorEvent(int viewId, WritableMap eventData) {
    super(viewId, EVENT_NAME, eventData);
  }
}
