/*
 * Contract for hosting account web pages: it supplies cookies and a locale, injects script into a
 * WebView, loads URLs in it and binds it to a context.
 */
package com.ss.android.application.social.account;

import android.content.Context;
import android.webkit.WebView;

import com.ss.android.application.social.account.business.model.AccountManager2;
import com.ss.android.application.social.account.component.AccountComponent;

import java.util.Locale;
import java.util.Map;

public interface AccountWebHost extends AccountComponent, AccountManager2 {

  Map<String, String> getCookies();

  Locale getLocale();

  void injectScript(WebView webView);

  void loadUrl(String load, WebView webView);

  public void bindWebView(Context context, WebView webView);
}
