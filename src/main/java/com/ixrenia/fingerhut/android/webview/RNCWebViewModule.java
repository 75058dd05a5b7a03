/*
 * A React module backed by a static registry of numbered decision slots. The waiting side takes a
 * numbered AtomicReference that starts UNDECIDED from getNewLock, passes the number to JS, and
 * waits on that reference. JS answers through onShouldStartLoadWithRequestCallback with the
 * number, which sets the decision and notifies. The registry is static, so every module instance
 * shares one numbering.
 */
package com.ixrenia.fingerhut.android.webview;

import androidx.core.util.Pair;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets JS decide a navigation that RNCWebViewClient holds waiting on a lock.
 */
@ReactModule(name = RNCWebViewModule.MODULE_NAME)
public class RNCWebViewModule extends ReactContextBaseJavaModule {
  public static final String MODULE_NAME = "RNCWebView";

  protected static final ShouldOverrideUrlLoadingLock shouldOverrideUrlLoadingLock = new ShouldOverrideUrlLoadingLock();

  protected static class ShouldOverrideUrlLoadingLock {
    protected enum ShouldOverrideCallbackState {
      UNDECIDED,
      SHOULD_OVERRIDE,
      DO_NOT_OVERRIDE,
    }

    /**
     * Ids start at 1 and rise by one per lock; as an int, the counter overflows after 2^31-1
     * locks.
     */
    private int nextLockIdentifier = 1;
    private final HashMap<Integer, AtomicReference<ShouldOverrideCallbackState>> shouldOverrideLocks = new HashMap<>();

    /**
     * Synchronized so that concurrent callers get distinct ids and the HashMap is never modified
     * concurrently.
     */
    public synchronized Pair<Integer, AtomicReference<ShouldOverrideCallbackState>> getNewLock() {
      final int lockIdentifier = nextLockIdentifier++;
      final AtomicReference<ShouldOverrideCallbackState> shouldOverride = new AtomicReference<>(ShouldOverrideCallbackState.UNDECIDED);
      shouldOverrideLocks.put(lockIdentifier, shouldOverride);
      return new Pair<>(lockIdentifier, shouldOverride);
    }

    public synchronized AtomicReference<ShouldOverrideCallbackState> getLock(Integer lockIdentifier) {
      return shouldOverrideLocks.get(lockIdentifier);
    }

    /**
     * Entries leave the map only through this method, so each lock stays registered until its
     * holder removes it.
     */
    public synchronized void removeLock(Integer lockIdentifier) {
      shouldOverrideLocks.remove(lockIdentifier);
    }
  }

  public RNCWebViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  /**
   * JS answers onShouldStartLoadWithRequest: shouldStart true lets the WebView load the URL.
   */
  @ReactMethod
  public void onShouldStartLoadWithRequestCallback(final boolean shouldStart, final int lockIdentifier) {
    final AtomicReference<ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState> lock = shouldOverrideUrlLoadingLock.getLock(lockIdentifier);
    // An unknown or already removed id is ignored, so an answer that arrives after removal is
    // dropped.
    if (lock != null) {
      // notify requires holding this reference's monitor, and it wakes a thread waiting on the
      // same object.
      synchronized (lock) {
        // The mapping is inverted: shouldStart true gives DO_NOT_OVERRIDE, so the WebView loads
        // the URL, and false gives SHOULD_OVERRIDE.
        lock.set(shouldStart ? ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState.DO_NOT_OVERRIDE : ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState.SHOULD_OVERRIDE);
        lock.notify();
      }
    }
  }
}
