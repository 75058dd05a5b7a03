package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;

/**
 * Event sent to JS as "topLoadingFinish" with the event map the client built.
 */
public class TopLoadingFinishEvent extends WebViewEvent<TopLoadingFinishEvent> {
  public static final String EVENT_NAME = "topLoadingFinish";

  public TopLoadingFinishEvent(int viewId, WritableMap eventData) {
    super(viewId, EVENT_NAME, eventData);
  }
}
