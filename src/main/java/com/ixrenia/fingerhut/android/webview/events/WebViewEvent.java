package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * An event of the web view sent to JS under its top* name with the event map the client built;
 * never coalesced.
 */
abstract class WebViewEvent<T extends WebViewEvent<T>> extends Event<T> {
  private final String mEventName;
  private final WritableMap mEventData;

  WebViewEvent(int viewId, String eventName, WritableMap eventData) {
    super(viewId);
    mEventName = eventName;
    mEventData = eventData;
  }

  @Override
  public String getEventName() {
    return mEventName;
  }

  @Override
  public boolean canCoalesce() {
    return false;
  }

  @Override
  protected WritableMap getEventData() {
    return mEventData;
  }
}
