package com.ixrenia.fingerhut.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixrenia.fingerhut.android.webview.base.RNCWebViewBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewManagerTest {
  private static final String PAGE = "https://www.shop.example/cart";

  private RNCWebView view;
  private RNCWebViewClient client;

  /** The view as React Native creates it: the package's manager with the component's props. */
  @Before
  public void createView() {
    Application app = RuntimeEnvironment.getApplication();
    ReactApplicationContext reactContext = new ReactApplicationContext(app);
    ViewManager manager = new RNCWebViewPackage().createViewManagers(reactContext).get(0);
    JavaOnlyMap props = JavaOnlyMap.of(
        "source", JavaOnlyMap.of("uri", PAGE,
            "headers", JavaOnlyMap.of("X-MOBILE-VERSION", "2.12.0", "Cookie", "PIPELINE_SESSION_ID=abc")),
        "messagingEnabled", true,
        "basicAuthCredential", JavaOnlyMap.of("username", "shopper", "password", "secret"));
    view = (RNCWebView) manager.createView(7, new ThemedReactContext(reactContext, app, null, -1),
        new ReactStylesDiffMap(props), null, null);
    client = (RNCWebViewClient) shadowOf((WebView) view).getWebViewClient();
  }

  @Test
  public void createsViewWithClientAndLoadsSourceWithHeaders() {
    ShadowWebView shadow = shadowOf((WebView) view);
    assertEquals("RNCWebView", view.getClass().getSimpleName());
    assertSame(view.progressChangedFilter, client.progressChangedFilter);
    assertEquals(PAGE, shadow.getLastLoadedUrl());
    Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
    assertEquals("2.12.0", headers.get("X-MOBILE-VERSION"));
    assertEquals("PIPELINE_SESSION_ID=abc", headers.get("Cookie"));
    assertEquals(headers, view.headerMap);
    assertTrue(shadow.getJavascriptInterface("ReactNativeWebView") instanceof RNCWebViewBridge);
  }

  @Test
  public void basicAuthProceedsWithCredential() {
    String[] given = new String[2];
    client.onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
      @Override
      public void proceed(String username, String password) {
        given[0] = username;
        given[1] = password;
      }
    }, "www.shop.example", "shop");
    assertEquals("shopper", given[0]);
    assertEquals("secret", given[1]);
  }

  /** Both return before createWebViewEvent, which would need the native bridge (Arguments). */
  @Test
  public void subResourceSslErrorAndIgnoredErrFailedEmitNoEvent() {
    boolean[] cancelled = {false};
    SslCertificate cert = new SslCertificate("cdn", "ca", new Date(0), new Date());
    client.onReceivedSslError(view, new SslErrorHandler() {
      @Override
      public void cancel() {
        cancelled[0] = true;
      }
    }, new SslError(SslError.SSL_UNTRUSTED, cert, "https://cdn.shop.example/app.js"));
    assertTrue(cancelled[0]);
    assertFalse(client.mLastLoadFailed);

    client.setIgnoreErrFailedForThisURL(PAGE);
    client.onReceivedError(view, -1, "net::ERR_FAILED", PAGE);
    assertNull(client.ignoreErrFailedForThisURL);
    assertFalse(client.mLastLoadFailed);
  }
}
