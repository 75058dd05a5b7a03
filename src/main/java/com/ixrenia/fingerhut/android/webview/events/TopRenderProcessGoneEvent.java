package com.ixrenia.fingerhut.android.webview.events;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

/**
 * Event sent to JS as "topRenderProcessGone" with the event map the client built.
 */
public class TopRenderProcessGoneEvent extends Event<TopRenderProcessGoneEvent> {
  public static final String EVENT_NAME = "topRenderProcessGone";
  private final WritableMap mEventData;

  public TopRenderProcessGoneEvent(int viewId, WritableMap eventData) {
    super(viewId);
    mEventData = eventData;
  }

  @Override
  public String getEventName() {
    return EVENT_NAME;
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
