/*
 * Turns Android WebView callbacks into React Native events and reroutes some GET requests through
 * OkHttp. Page start, page finish, load errors, SSL errors, main-frame HTTP errors and
 * render-process loss each build a map with createWebViewEvent and dispatch it through RNCWebView.
 * mLastLoadFailed is shared across callbacks: onPageStarted clears it, onReceivedError sets it,
 * and it controls both onPageFinished and the "loading" flag in every event.
 * shouldOverrideUrlLoading blocks for a short time on a lock from RNCWebViewModule, waiting for
 * the JavaScript side to decide. shouldInterceptRequest uses shouldRewriteRequest to pick
 * requests, and getNewResponse with rewriteRequest to re-fetch them with extra headers and
 * cookies.
 */
package com.ixrenia.fingerhut.android.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.util.Pair;

import com.ixrenia.fingerhut.android.utils.LogUtils;
import com.ixrenia.fingerhut.android.webview.base.BasicAuthCredential;
import com.ixrenia.fingerhut.android.webview.base.ProgressChangedFilter;
import com.ixrenia.fingerhut.android.webview.events.TopHttpErrorEvent;
import com.ixrenia.fingerhut.android.webview.events.TopLoadingErrorEvent;
import com.ixrenia.fingerhut.android.webview.events.TopLoadingFinishEvent;
import com.ixrenia.fingerhut.android.webview.events.TopLoadingStartEvent;
import com.ixrenia.fingerhut.android.webview.events.TopRenderProcessGoneEvent;
import com.ixrenia.fingerhut.android.webview.events.TopShouldStartLoadWithRequestEvent;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RNCWebViewClient extends WebViewClient {

    /**
     * Set by onReceivedError and cleared by onPageStarted. While true, onPageFinished skips script
     * injection and the finish event, and createWebViewEvent reports loading as false.
     */
    protected boolean mLastLoadFailed = false;
    protected ReadableArray mUrlPrefixesForDefaultIntent;
    /**
     * Read only in the fallback branch of shouldOverrideUrlLoading, with no null check, so it must
     * be set through setProgressChangedFilter before that branch can run.
     */
    protected ProgressChangedFilter progressChangedFilter = null;
    /**
     * One-shot marker: onReceivedError swallows a single unknown "net::ERR_FAILED" error for
     * exactly this URL, then clears the marker.
     */
    protected String ignoreErrFailedForThisURL = null;
    /**
     * When non-null, it answers every HTTP auth challenge, whatever the host or realm.
     */
    protected BasicAuthCredential basicAuthCredential = null;

    public static final String TAG = "RNCWebViewClient";

    public void setIgnoreErrFailedForThisURL(String url) {
        ignoreErrFailedForThisURL = url;
    }
    public void setBasicAuthCredential(BasicAuthCredential credential) {
        basicAuthCredential = credential;
    }


    /**
     * Builds a cookie string of the form name=value[;domain=..][;path=..][;expires=..], with the
     * value URL-encoded. For example, name "a", value "x y" and path "/" give "a=x+y;path=/". If
     * encoding throws, the partly built buffer is returned.
     */
    private String formatCookie(String name, String val, String domain, String path, Date exp)
    {
        StringBuffer buf = new StringBuffer();
        try {
            buf.append(name).append("=").append(URLEncoder.encode(val, "UTF-8"));
            if (!TextUtils.isEmpty(domain)) {
                buf.append(";domain=").append(domain);
            }

            if (!TextUtils.isEmpty(path)) {
                buf.append(";path=").append(path);
            }

            if (exp != null) {
                // The expiry uses the default locale for day and month names and is printed in
                // UTC.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String expString = sdf.format(exp);
                buf.append(";expires=").append(expString);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Turns on cookie acceptance, including file-scheme cookies, stores the given string under the
     * fixed cookie domain, then flushes. After that, CookieManager reads such as the
     * getCookie(host) call in getNewResponse can see the cookie.
     */
    protected void syncCookies(String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.acceptCookie();
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptCookie(true);
        manager.getCookie(".shop.example");
        manager.setCookie(".shop.example", cookie);
        CookieManager.getInstance().flush();
    }
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // After a failed load, onReceivedError has already sent a finish event, so skipping here
        // avoids a second one and keeps scripts out of the error page.
        if (!mLastLoadFailed) {
            RNCWebView reactWebView = (RNCWebView) webView;
            reactWebView.callInjectedJavaScript();
            emitFinishEvent(webView, url);
            // The Cookie entry from the view's headerMap is synced again at both page start and
            // page finish.
            if (reactWebView.headerMap != null) {
                syncCookies(reactWebView.headerMap.get("Cookie"));
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Cleared before any event is built, so the start event's "loading" value depends only on
        // progress.
        mLastLoadFailed = false;

        RNCWebView reactWebView = (RNCWebView) webView;
        // The before-content-loaded script runs first, ahead of the start event.
        reactWebView.callInjectedJavaScriptBeforeContentLoaded();
        reactWebView.dispatchEvent(
                webView,
                new TopLoadingStartEvent(
                        webView.getId(),
                        createWebViewEvent(webView, url)));
        if (reactWebView.headerMap != null) {
            syncCookies(reactWebView.headerMap.get("Cookie"));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
      // A zero JavaScript context handle is treated as debugging, and debugging rules out the
      // blocking path below.
      boolean isJsDebugging = ((ReactContext)view.getContext()).getJavaScriptContextHolder().get()==0;

      if (!isJsDebugging && ((RNCWebView) view).mCatalystInstance!=null) {
        // The lock identifier travels to JavaScript inside the event, so the reply can find this
        // AtomicReference and set its state.
        final Pair<Integer, AtomicReference<RNCWebViewModule.ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState>> lockIdentifierPair =
          RNCWebViewModule.shouldOverrideUrlLoadingLock.getNewLock();
        final int lockIdentifier = lockIdentifierPair.first;
        final AtomicReference<RNCWebViewModule.ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState> lock = lockIdentifierPair.second;

        final WritableMap event = createWebViewEvent(view, url);
        event.putInt("lockIdentifier", lockIdentifier);
        ((RNCWebView) view).sendDirectMessage("onShouldStartLoadWithRequest", event);

        try {
          // Waits in steps of at most 250 ms until the state leaves UNDECIDED or more than 250 ms
          // have passed. If no reply comes, the first wait ends near 250 ms, and the check ">250"
          // may still fail. A second wait can then run, so the worst case is roughly 500 ms.
          synchronized (lock) {
            final long startTime = SystemClock.elapsedRealtime();
            while (lock.get() == RNCWebViewModule.ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState.UNDECIDED) {
              // On timeout the lock is removed and false is returned, so the WebView loads the URL
              // itself.
              if (SystemClock.elapsedRealtime() - startTime > 250L) {
                FLog.w("RNCWebViewManager","Did not receive response to shouldOverrideUrlLoading in time, defaulting to allow loading.");
                RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(lockIdentifier);
                return false;
              }
              lock.wait(250L);
            }
          }
        } catch (InterruptedException e) {
          FLog.e("RNCWebViewManager","shouldOverrideUrlLoading was interrupted while waiting for result.", e);
          RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(lockIdentifier);
          return false;
        }

        // Only SHOULD_OVERRIDE cancels the navigation, and any other decided state allows it.
        // Every exit path removes the lock from the module.
        final boolean shouldOverride = lock.get() == RNCWebViewModule.ShouldOverrideUrlLoadingLock.ShouldOverrideCallbackState.SHOULD_OVERRIDE;
        RNCWebViewModule.shouldOverrideUrlLoadingLock.removeLock(lockIdentifier);

        return shouldOverride;
      } else {
        FLog.w("RNCWebViewManager", "Couldn't use blocking synchronous call for onShouldStartLoadWithRequest due to debugging or missing Catalyst instance, falling back to old event-and-load.");
        // Without blocking, the filter is marked as waiting for a load command and true cancels
        // this navigation. It is left to whatever handles the emitted event.
        progressChangedFilter.setWaitingForCommandLoadUrl(true);
        ((RNCWebView) view).dispatchEvent(
          view,
          new TopShouldStartLoadWithRequestEvent(
              view.getId(),
            createWebViewEvent(view, url)));
        return true;
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
      // Uses only the URL, so both overloads share one decision path, and the request method and
      // headers are ignored.
      return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (basicAuthCredential != null) {
            handler.proceed(basicAuthCredential.username, basicAuthCredential.password);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        // All four conditions must hold: the exact URL, ERROR_UNKNOWN and the exact description
        // text. SSL errors passed in below never match, because their description starts with "SSL
        // error: ".
        if (ignoreErrFailedForThisURL != null
                && failingUrl.equals(ignoreErrFailedForThisURL)
                && errorCode == ERROR_UNKNOWN
                && description.equals("net::ERR_FAILED")) {

            // Ignore this one failure once, then clear the marker.
            setIgnoreErrFailedForThisURL(null);
            return;
        }

        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Set before any event is built, so both the finish event and the error event report
        // loading as false.
        mLastLoadFailed = true;

        // Emit a finish event before the error event.
        emitFinishEvent(webView, failingUrl);

        // The error code is put in as a double under "code", next to "description".
        WritableMap eventData = createWebViewEvent(webView, failingUrl);
        eventData.putDouble("code", errorCode);
        eventData.putString("description", description);

        RNCWebView reactWebView = (RNCWebView) webView;
        reactWebView.dispatchEvent(
          webView,
          new TopLoadingErrorEvent(webView.getId(), eventData));
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

        String currentURL = webView.getUrl();
        String errorURL = error.getUrl();
        // Cancelling comes before the URL check, so every SSL error blocks its resource, in the
        // main frame or not.
        handler.cancel(); // Cancel the entire page load.

        String errorDescription;
        // Check if the URL that triggered this error matches what we think is the
        // current URL. The WebView will still call onReceivedSslError even for blocked
        // iFrame resources.
        if (currentURL.equalsIgnoreCase(errorURL)) {
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    errorDescription = "The date of the certificate is invalid";
                    break;
                case SslError.SSL_INVALID:
                    errorDescription = "A generic error occurred";
                    break;
                case SslError.SSL_EXPIRED:
                    errorDescription = "The certificate has expired";
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorDescription = "Hostname mismatch";
                    break;
                case SslError.SSL_NOTYETVALID:
                    errorDescription = "The certificate is not yet valid";
                    break;
                case SslError.SSL_UNTRUSTED:
                    errorDescription = "The certificate authority is not trusted";
                    break;
                default:
                    errorDescription = "Unknown SSL Error";
                    break;
            }
            errorDescription = "SSL error: " + errorDescription;
            // The SslError constant becomes the error code. For example, an expired certificate
            // gives the description "SSL error: The certificate has expired".
            this.onReceivedError(webView, error.getPrimaryError(), errorDescription, errorURL);
        } else {
            // A mismatch means a subresource, such as an iframe, failed: it is only logged and no
            // event is sent.
            LogUtils.logw("RNCWebViewManager", "Resource blocked from loading due to SSL error. Blocked URL: " + errorURL);
        }
    }

    @Override
    public void onReceivedHttpError(
            WebView webView,
            WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);

        // Only main-frame HTTP errors produce an event, carrying the status code and reason
        // phrase. Subresource errors are dropped.
        if (request.isForMainFrame()) {
            String urlStr = request.getUrl().toString();
            WritableMap eventData = createWebViewEvent(webView, urlStr);
            eventData.putInt("statusCode", errorResponse.getStatusCode());
            eventData.putString("description", errorResponse.getReasonPhrase());

            RNCWebView reactWebView = (RNCWebView) webView;
            reactWebView.dispatchEvent(
                webView,
                new TopHttpErrorEvent(webView.getId(), eventData));
        }
    }

  @Override
  public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
    // Below API O it returns false, which leaves handling to the system.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return false;
    }

    super.onRenderProcessGone(webView, detail);

    // didCrash false means the system killed the renderer, which is logged as a warning, while a
    // crash is logged as an error.
    if (!detail.didCrash()) {
      LogUtils.logw("RNCWebViewManager", "The WebView rendering process was killed by the system.");
    } else {
      LogUtils.loge("RNCWebViewManager", "The WebView rendering process crashed.");
    }

    if (webView == null) {
      // Without a WebView there is nothing to report; still mark the event as handled.
      return true;
    }

    WritableMap event = createWebViewEvent(webView, webView.getUrl());
    event.putBoolean("didCrash", detail.didCrash());
    RNCWebView reactWebView = (RNCWebView) webView;
    reactWebView.dispatchEvent(
        webView,
        new TopRenderProcessGoneEvent(webView.getId(), event));

    // Return true so that the whole app won't crash.
    return true;
  }

  /**
   * Shared by onPageFinished and onReceivedError, so a failed load still reports a finish before
   * its error.
   */
  protected void emitFinishEvent(WebView webView, String url) {
        RNCWebView reactWebView = (RNCWebView) webView;
        reactWebView.dispatchEvent(
                webView,
                new TopLoadingFinishEvent(
                        webView.getId(),
                        createWebViewEvent(webView, url)));
    }

    /**
     * "loading" is true only when the last load has not failed and progress is not 100. For
     * example, progress 60 with no failure gives true, but after onReceivedError at progress 60 it
     * gives false.
     */
    protected WritableMap createWebViewEvent(WebView webView, String url) {
        WritableMap event = Arguments.createMap();
        event.putDouble("target", webView.getId());
        event.putString("url", url);
        event.putBoolean("loading",!mLastLoadFailed && webView.getProgress() != 100);
        event.putString("title", webView.getTitle());
        event.putBoolean("canGoBack", webView.canGoBack());
        event.putBoolean("canGoForward", webView.canGoForward());
        return event;
    }

    public void setUrlPrefixesForDefaultIntent(ReadableArray specialUrls) {
        mUrlPrefixesForDefaultIntent = specialUrls;
    }

    public void setProgressChangedFilter(ProgressChangedFilter filter) {
        progressChangedFilter = filter;
    }

  /**
   * Loads matching GET requests through a rewritten request with extra headers.
   * @param view the WebView
   * @param request the intercepted request
   * @return the rewritten response, or null to let the WebView load it
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    // WebView calls this off the UI thread, so the synchronous network call in getNewResponse
    // blocks only the loading thread.
    LogUtils.logd(TAG, "ShouldInterceptRequest:" + request.getUrl().toString());

    // Returning null lets the WebView fetch the resource normally.
    if (shouldRewriteRequest(request.getMethod(), request.getUrl().toString())) {
      RNCWebView reactWebView = (RNCWebView) view;
      // getNewResponse needs X-MOBILE-VERSION in this map.
      return getNewResponse(request, reactWebView.headerMap);
    } else {
      return null;
    }
  }

  /**
   * Matches only GET requests over https, with no user info, whose host is a single label of
   * letters, digits or hyphens under the fixed domain. A host with two labels before the domain
   * fails the regex because the label allows no dot. One matching subdomain prefix is excluded on
   * purpose.
   */
  static boolean shouldRewriteRequest(String method, String url) {
    boolean matches = false;
    if ("GET".equals(method)) {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      matches = "https".equalsIgnoreCase(uri.getScheme())
              && uri.getUserInfo() == null
              && host != null
              && host.toLowerCase().matches("^[a-z0-9-]+\\.shop\\.example$");
    }

    if (matches) {
      LogUtils.logd(TAG, "shouldRewriteRequest:" + url);
      if (url.startsWith("https://smetrics.shop.example")) {
        return false;
      }
    }

    return matches;
  }

  /**
   * Copies the original request headers, adds the three name/value headers, then adds separate
   * Cookie lines: the back-button flag, an optional session cookie and the stored cookie header. A
   * literal "undefined" session makes it throw, so the caller falls back to a normal load.
   */
  static Request rewriteRequest(WebResourceRequest request,
                                String nativeAppName,
                                String nativeAppValue,
                                String mobileVersionName,
                                String mobileVersionValue,
                                String authHeaderName,
                                String authHeaderVal,
                                String backButtonEnabledName,
                                String backButtonEnabledVal,
                                String sessionToken,
                                String cookieHeader) throws Exception {
    LogUtils.logd(TAG, "rewriteRequest" + request.getUrl());
    final Headers.Builder builder = new Headers.Builder();

    for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
      builder.add(header.getKey(), header.getValue());
    }
    builder.add(nativeAppName, nativeAppValue);
    builder.add(authHeaderName, authHeaderVal);
    builder.add(mobileVersionName, mobileVersionValue);
    // Headers.Builder.add keeps duplicates, so several Cookie header lines can be sent.
    builder.add("Cookie", backButtonEnabledName + "=" + backButtonEnabledVal);

    if (sessionToken != null) {
      LogUtils.logd(TAG, "PIPELINE_SESSION_ID: set");

      // Compared ignoring case; the exception reaches the catch in getNewResponse, which returns
      // null.
      if (sessionToken.equalsIgnoreCase("undefined")) {
        throw new Exception("Session token is invalid: undefined");
      }

      builder.add("Cookie", "PIPELINE_SESSION_ID=" + sessionToken);
    }
    else {
      LogUtils.logd(TAG, "PIPELINE_SESSION_ID: null");
    }

    if (cookieHeader != null) {
      if (cookieHeader.contains("PIPELINE_SESSION_ID=undefined")) {
        throw new Exception("Session token is invalid: undefined");
      }

      builder.add("Cookie", cookieHeader);
    }

    // The URL gets an extra query parameter through addQueryParams.
    return new Request.Builder()
            .url(addQueryParams(request.getUrl()))
            .headers(builder.build())
            .build();
  }

  /**
   * Needs a non-empty X-MOBILE-VERSION in headerMap; any exception, including a null map, is
   * caught and yields null. A new OkHttpClient is made per call, and the body stream goes straight
   * to the WebView.
   */
  private WebResourceResponse getNewResponse(WebResourceRequest request, Map<String, String> headerMap) {
    String url = request.getUrl().toString();
    String host = request.getUrl().getHost();
    try {
      OkHttpClient httpClient = new OkHttpClient();

      String mobileVersion = headerMap.get("X-MOBILE-VERSION");
      if (!TextUtils.isEmpty(mobileVersion)) {
        Request newRequest = rewriteRequest(
                request,
                "X-Native-App",
                "y",
                "X-Mobile-Version",
                mobileVersion,
                "PwA-2O2O-M1ce",
                "YOUR_AUTH_HEADER_VALUE",
                "backButtonEnabled",
                "N",
                null,
                CookieManager.getInstance().getCookie(host));

        Response newResponse = httpClient.newCall(newRequest).execute();
        // Any status outside 200–299 closes the response, and null hands the request back to the
        // WebView.
        if (!newResponse.isSuccessful()) {
          newResponse.close();
          return null;
        }

        // With no Content-Type the charset is "utf-8". Otherwise it is the declared charset, or
        // UTF-8 when none is declared: "text/html; charset=ISO-8859-1" gives ISO-8859-1, and
        // "text/html" gives UTF-8.
        final MediaType contentType = Objects.requireNonNull(newResponse.body()).contentType();
        final WebResourceResponse webResourceResponse = new WebResourceResponse(
                getMimeType(url),
                contentType == null ? "utf-8" : contentType.charset(StandardCharsets.UTF_8).name(),
                Objects.requireNonNull(newResponse.body()).byteStream());

        // The map is created first so the loop below can copy into it.
        if (webResourceResponse.getResponseHeaders() == null) {
          webResourceResponse.setResponseHeaders(new HashMap<>());
        }

        // Multiple values of one header are joined with "; ". For example, Set-Cookie values "a=1"
        // and "b=2" become "a=1; b=2".
        for (String name : newResponse.headers().names()) {
          webResourceResponse.getResponseHeaders().put(name, TextUtils.join("; ", newResponse.headers(name)));
        }
        return webResourceResponse;
      } else {
        throw new Exception("No version value given in header");
      }
    } catch (Exception e) {
      LogUtils.logd(TAG, e.getMessage());
      return null;
    }
  }

  /**
   * A fixed table covers script, font and SVG extensions, and anything else goes to MimeTypeMap,
   * where an unknown extension gives null. For example, ".../a.woff2" gives
   * "application/font-woff2".
   */
  public String getMimeType(String url) {
      String extension = MimeTypeMap.getFileExtensionFromUrl(url);
      String type = null;
      if (extension != null) {
          if (extension.equals("js")) {
              return "text/javascript";
          } else if (extension.equals("woff")) {
              return "application/font-woff";
          } else if (extension.equals("woff2")) {
              return "application/font-woff2";
          } else if (extension.equals("ttf")) {
              return "application/x-font-ttf";
          } else if (extension.equals("eot")) {
              return "application/vnd.ms-fontobject";
          } else if (extension.equals("svg")) {
              return "image/svg+xml";
          }
          MimeTypeMap mime = MimeTypeMap.getSingleton();
          type = mime.getMimeTypeFromExtension(extension);
      }
      return type;
  }

  private static String addQueryParams(Uri url){
    if(url==null)return null;
    Uri.Builder builder = url.buildUpon();
    builder.appendQueryParameter("tealium","");
    return builder.build().toString();
  }
}
