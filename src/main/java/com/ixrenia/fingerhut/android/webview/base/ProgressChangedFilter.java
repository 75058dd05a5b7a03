/*
 * Holds one mutable flag that records whether a load-URL command is pending; callers set and read
 * it, and it starts out false.
 */
package com.ixrenia.fingerhut.android.webview.base;

public class ProgressChangedFilter {
  private boolean waitingForCommandLoadUrl = false;

  public void setWaitingForCommandLoadUrl(boolean isWaiting) {
    waitingForCommandLoadUrl = isWaiting;
  }

  public boolean isWaitingForCommandLoadUrl() {
    return waitingForCommandLoadUrl;
  }
}
