/*
 * Checks the static helpers of RNCWebViewClient and its MIME lookup. shouldRewriteRequest decides
 * which WebView requests are fetched natively. rewriteRequest rebuilds a page request with native
 * headers and cookies, and getMimeType resolves a fixed set of extensions before falling back to
 * the system MimeTypeMap. The fake request built by request() is also reused by
 * RNCWebViewManagerTest.
 */
package com.ixrenia.fingerhut.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RNCWebViewClientTest {

  @Test
  public void rewritesOnlyShopHttpsGetsWithoutUserInfo() {
    // Only hosts with exactly one label in front of shop.example pass, and that label may hold
    // digits and hyphens. The bare domain, deeper subdomains, a look-alike suffix and the smetrics
    // host are refused. So are non-GET methods, plain http and URLs carrying user info.
    assertTrue(RNCWebViewClient.shouldRewriteRequest("GET", "https://www.shop.example/cart"));
    assertTrue(RNCWebViewClient.shouldRewriteRequest("GET", "https://m-2.shop.example/a.js?v=1"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("POST", "https://www.shop.example/cart"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "http://www.shop.example/cart"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "https://me:pw@www.shop.example/cart"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "https://shop.example/cart"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "https://a.b.shop.example/"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "https://www.shop.example.other.test/"));
    assertFalse(RNCWebViewClient.shouldRewriteRequest("GET", "https://smetrics.shop.example/b/ss"));
  }

  @Test
  public void rewrittenRequestCarriesNativeHeadersAndCookiesAndRefusesUndefinedSession() throws Exception {
    WebResourceRequest page = request("https://www.shop.example/cart?x=1");
    // Arguments come as name/value pairs for the native-app, version and auth headers and the
    // back-button cookie, followed by the session token and the remaining cookie string. The
    // expected Cookie list shows the order: the back-button cookie first, then the token as
    // PIPELINE_SESSION_ID, then the rest.
    Request rewritten = RNCWebViewClient.rewriteRequest(page, "X-Native-App", "y", "X-Mobile-Version", "2.12.0",
        "Auth", "v", "backButtonEnabled", "N", "tok", "a=b");
    // The URL keeps its own query and gains one extra empty parameter. The page's Accept header is
    // carried over from the original request.
    assertEquals("https://www.shop.example/cart?x=1&tealium=", rewritten.url().toString());
    assertEquals("text/html", rewritten.header("Accept"));
    assertEquals("y", rewritten.header("X-Native-App"));
    assertEquals("2.12.0", rewritten.header("X-Mobile-Version"));
    assertEquals("v", rewritten.header("Auth"));
    assertEquals(Arrays.asList("backButtonEnabled=N", "PIPELINE_SESSION_ID=tok", "a=b"), rewritten.headers("Cookie"));

    // An undefined session, whether given as the token "undefined" or inside the cookie string as
    // PIPELINE_SESSION_ID=undefined, must make the rewrite throw rather than build a request.
    assertThrows(Exception.class, () -> RNCWebViewClient.rewriteRequest(page, "X-Native-App", "y",
        "X-Mobile-Version", "2.12.0", "Auth", "v", "backButtonEnabled", "N", "undefined", null));
    assertThrows(Exception.class, () -> RNCWebViewClient.rewriteRequest(page, "X-Native-App", "y",
        "X-Mobile-Version", "2.12.0", "Auth", "v", "backButtonEnabled", "N", null, "PIPELINE_SESSION_ID=undefined"));
  }

  @Test
  public void mimeTypesForFontsAndScriptsThenTheSystemMap() {
    RNCWebViewClient client = new RNCWebViewClient();
    assertEquals("text/javascript", client.getMimeType("https://www.shop.example/app.js?v=3"));
    assertEquals("application/font-woff", client.getMimeType("https://www.shop.example/f.woff"));
    assertEquals("application/font-woff2", client.getMimeType("https://www.shop.example/f.woff2"));
    assertEquals("application/x-font-ttf", client.getMimeType("https://www.shop.example/f.ttf"));
    assertEquals("application/vnd.ms-fontobject", client.getMimeType("https://www.shop.example/f.eot"));
    assertEquals("image/svg+xml", client.getMimeType("https://www.shop.example/logo.svg"));
    // The png mapping is registered on the shadow to show that extensions outside the fixed list
    // fall through to the system map. A path with no extension yields null.
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    assertEquals("image/png", client.getMimeType("https://www.shop.example/p.png"));
    assertNull(client.getMimeType("https://www.shop.example/cart"));
  }

  /**
   * Builds a minimal main-frame GET for the given URL whose only header is Accept: text/html. It
   * reports no redirect and no user gesture.
   */
  static WebResourceRequest request(String url) {
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return false; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Accept", "text/html"); }
    };
  }
}
