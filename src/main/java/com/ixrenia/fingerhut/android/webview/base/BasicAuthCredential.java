package com.ixrenia.fingerhut.android.webview.base;

/**
 * User name and password that the client hands to a page's HTTP basic auth request.
 */
public class BasicAuthCredential {
  public String username;
  public String password;

  public BasicAuthCredential(String username, String password) {
    this.username = username;
    this.password = password;
  }
}
