/*
 * Builds an RNCWebView the way React Native does, through the package's first view manager with
 * source, messaging and basic-auth props, then drives the RNCWebViewClient it installed. The tests
 * cover the initial load and its headers, the JavaScript bridge, and auth and error callbacks that
 * return before any event is built. They also cover the native fetch path of
 * shouldInterceptRequest against a local HTTPS server. That last test changes JVM-wide trust-store
 * properties and the default ProxySelector, and puts them back in its finally block.
 */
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
import android.webkit.WebResourceResponse;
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

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewManagerTest {
  /**
   * This host matches the pattern shouldRewriteRequest accepts, so intercepted requests for it
   * take the native fetch path.
   */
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
    // 7 is the React tag given to the view, and the themed context wraps the same application
    // context. The trailing nulls pass no initial state and no JS responder handler.
    view = (RNCWebView) manager.createView(7, new ThemedReactContext(reactContext, app, null, -1),
        new ReactStylesDiffMap(props), null, null);
    // The client is read back from the shadow so the tests exercise the exact instance the manager
    // attached to the view.
    client = (RNCWebViewClient) shadowOf((WebView) view).getWebViewClient();
  }

  @Test
  public void createsViewWithClientAndLoadsSourceWithHeaders() {
    ShadowWebView shadow = shadowOf((WebView) view);
    assertEquals("RNCWebView", view.getClass().getSimpleName());
    // View and client must hold the same filter object, not two equal ones.
    assertSame(view.progressChangedFilter, client.progressChangedFilter);
    assertEquals(PAGE, shadow.getLastLoadedUrl());
    Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
    assertEquals("2.12.0", headers.get("X-MOBILE-VERSION"));
    assertEquals("PIPELINE_SESSION_ID=abc", headers.get("Cookie"));
    // The view keeps the headers it loaded with in headerMap, and they must equal the ones handed
    // to loadUrl.
    assertEquals(headers, view.headerMap);
    assertTrue(shadow.getJavascriptInterface("ReactNativeWebView") instanceof RNCWebViewBridge);
  }

  @Test
  public void basicAuthProceedsWithCredential() {
    String[] given = new String[2];
    // The username and password passed to proceed come from the basicAuthCredential prop set in
    // createView, not from the host or realm given here.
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
    // A one-element array lets the anonymous handler record the call, since inner classes can only
    // capture effectively final locals.
    boolean[] cancelled = {false};
    SslCertificate cert = new SslCertificate("cdn", "ca", new Date(0), new Date());
    // The error's URL is a sub-resource rather than the loaded page, so the client cancels it
    // without marking the load as failed.
    client.onReceivedSslError(view, new SslErrorHandler() {
      @Override
      public void cancel() {
        cancelled[0] = true;
      }
    }, new SslError(SslError.SSL_UNTRUSTED, cert, "https://cdn.shop.example/app.js"));
    assertTrue(cancelled[0]);
    assertFalse(client.mLastLoadFailed);

    // Marking the page URL makes the next net::ERR_FAILED for it be swallowed once: the mark is
    // cleared and no failure is recorded.
    client.setIgnoreErrFailedForThisURL(PAGE);
    client.onReceivedError(view, -1, "net::ERR_FAILED", PAGE);
    assertNull(client.ignoreErrFailedForThisURL);
    assertFalse(client.mLastLoadFailed);
  }

  /**
   * The shop's host is reached through a local HTTPS proxy, this machine's stand-in for the shop
   * server, whose certificate the JVM's trust store is told to trust.
   */
  @Test
  public void shopPagesAreFetchedWithNativeHeadersInTheirCharsetAndErrorsLeftToTheWebView() throws Exception {
    HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("www.shop.example").build();
    Path trustStore = Files.createTempFile("shop", ".p12");
    // A PKCS12 key store holding only this certificate is written to a temp file, which the
    // properties set below name as the JVM trust store.
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(null, null);
    keyStore.setCertificateEntry("shop", cert.certificate());
    try (FileOutputStream out = new FileOutputStream(trustStore.toFile())) {
      keyStore.store(out, "changeit".toCharArray());
    }
    ProxySelector systemProxy = ProxySelector.getDefault();
    try (MockWebServer shop = new MockWebServer()) {
      shop.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
      System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
      System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
      System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
      ProxySelector.setDefault(new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
          return Collections.singletonList(shop.toProxyAddress());
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, java.io.IOException e) { }
      });
      // Each fetch consumes two queued responses: one answers the CONNECT and switches the socket
      // to TLS, the next is the real reply. The first pair serves a Latin-1 page and the second
      // pair a 404.
      shop.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
      shop.enqueue(new MockResponse().setHeader("Content-Type", "text/html; charset=ISO-8859-1")
          .setBody(new okio.Buffer().write("Caf\u00e9".getBytes(StandardCharsets.ISO_8859_1))));
      shop.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
      shop.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));

      // A request for PAGE passes shouldRewriteRequest, so the server sees the appended empty
      // parameter and a version header equal to the 2.12.0 given in the source headers.
      WebResourceResponse page = client.shouldInterceptRequest(view, RNCWebViewClientTest.request(PAGE));
      shop.takeRequest(5, TimeUnit.SECONDS);                // CONNECT www.shop.example:443
      RecordedRequest sent = shop.takeRequest(5, TimeUnit.SECONDS);
      assertEquals("/cart?tealium=", sent.getPath());
      assertEquals("2.12.0", sent.getHeader("X-Mobile-Version"));
      // The response keeps the charset named in Content-Type, so the single é byte decodes back to
      // Café only when read with that encoding.
      assertEquals("ISO-8859-1", page.getEncoding());
      try (InputStream body = page.getData()) {
        assertEquals("Caf\u00e9", new String(body.readAllBytes(), page.getEncoding()));
      }

      // The 404 answer makes shouldInterceptRequest return null, leaving the WebView to load the
      // URL itself.
      assertNull(client.shouldInterceptRequest(view, RNCWebViewClientTest.request(PAGE + "/old")));
    } finally {
      // Restoring the proxy selector and clearing the trust-store properties keeps later tests in
      // the same JVM from using the closed server or the deleted file.
      ProxySelector.setDefault(systemProxy);
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
      System.clearProperty("javax.net.ssl.trustStoreType");
      Files.delete(trustStore);
    }
  }
}
