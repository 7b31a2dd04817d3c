package com.ss.android.application.app.applink;

import android.net.Uri;

import org.json.JSONObject;

public abstract class AppLink {
  public String title;
  public String url;
  public String host;
  public String path;
  public String scheme;
  public boolean external;

  public AppLink(String title, String url, boolean isExternal) {
    this.title = title;
    this.url = url;
    // host, path and scheme are parsed once here. Later changes to url do not update them, and url
    // must not be null for Uri.parse.
    Uri uri = Uri.parse(url);
    host = uri.getHost();
    path = uri.getPath();
    scheme = uri.getScheme();
    external = isExternal;
  }

  /**
   * @return if this app is available to open
   */
  public abstract boolean isAvailable();

  /**
   * @return the json representation of this applink
   */
  public abstract JSONObject toJson();
}
