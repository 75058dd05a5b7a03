/*
 * Checks the handshake between RNCWebViewModule's static shouldOverrideUrlLoadingLock and the JS
 * callback onShouldStartLoadWithRequestCallback. Each getNewLock gives an id and an
 * AtomicReference that starts as UNDECIDED. The callback sets SHOULD_OVERRIDE when JS answers
 * false and DO_NOT_OVERRIDE when it answers true. Once removeLock has dropped an id, a late answer
 * leaves that state untouched.
 */
package com.ixrenia.fingerhut.android.webview;

import static org.junit.Assert.assertEquals;

import androidx.core.util.Pair;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrenia.fingerhut.android.webview.RNCWebViewModule.ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewModuleTest {

  /** JS answers through the module's method; the client waits on the same lock. */
  @Test
  public void jsDecidesWaitingLock() throws Exception {
    RNCWebViewModule module = (RNCWebViewModule) new RNCWebViewPackage()
        .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
    Pair<Integer, AtomicReference<ShouldOverrideCallbackState>> blocked = RNCWebViewModule.shouldOverrideUrlLoadingLock.getNewLock();
    Pair<Integer, AtomicReference<ShouldOverrideCallbackState>> allowed = RNCWebViewModule.shouldOverrideUrlLoadingLock.getNewLock();

    Thread js = new Thread(() -> module.onShouldStartLoadWithRequestCallback(false, blocked.first));
    // The reference is locked before the JS thread starts, and wait releases that lock. This keeps
    // the answer from being set and signalled before this thread is waiting. The loop also handles
    // spurious wakeups and gives up after 5 s.
    synchronized (blocked.second) {
      js.start();
      long start = System.currentTimeMillis();
      while (blocked.second.get() == ShouldOverrideCallbackState.UNDECIDED && System.currentTimeMillis() - start < 5000) {
        blocked.second.wait(5000);
      }
    }
    assertEquals(ShouldOverrideCallbackState.SHOULD_OVERRIDE, blocked.second.get());

    module.onShouldStartLoadWithRequestCallback(true, allowed.first);
    assertEquals(ShouldOverrideCallbackState.DO_NOT_OVERRIDE, allowed.second.get());

    RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(blocked.first);
    RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(allowed.first);
    Pair<Integer, AtomicReference<ShouldOverrideCallbackState>> late = RNCWebViewModule.shouldOverrideUrlLoadingLock.getNewLock();
    RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(late.first);
    module.onShouldStartLoadWithRequestCallback(true, late.first);
    assertEquals(ShouldOverrideCallbackState.UNDECIDED, late.second.get());
  }
}
