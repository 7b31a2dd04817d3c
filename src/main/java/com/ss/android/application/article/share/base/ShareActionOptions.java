/*
 * Holds the options for one share panel: visibility, which channels to offer, whether to check
 * that apps are installed, full-screen, login and title flags, and InteractionSwitches. The
 * shorter constructors chain into the full one and default showTitle, needFullScreen and needLogin
 * to false.
 */
package com.ss.android.application.article.share.base;

import com.ss.android.buzz.InteractionSwitches;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ShareActionOptions {

  public boolean visible;

  public Set<String> channels;

  public boolean checkInstalled;

  public boolean needFullScreen;

  public boolean needLogin;

  public boolean showTitle;

  public InteractionSwitches extra;

  public ShareActionOptions(boolean visible, boolean checkInstalled,
      InteractionSwitches extra, String... channels) {
    this(visible, checkInstalled, false, extra, channels);
  }

  public ShareActionOptions(boolean visible, boolean checkInstalled, boolean showTitle,
      InteractionSwitches extra, String... channels) {
    this(visible, checkInstalled, showTitle, false, false, extra, channels);
  }

  public ShareActionOptions(boolean visible,
      boolean checkInstalled,
      boolean showTitle,
      boolean needFullScreen,
      boolean needLogin,
      InteractionSwitches extra,
      String... channels) {
    this.visible = visible;
    this.checkInstalled = checkInstalled;
    this.needFullScreen = needFullScreen;
    this.needLogin = needLogin;
    this.showTitle = showTitle;
    this.extra = extra;
    // Channels are copied into a HashSet, so duplicates collapse and their order is lost. A null
    // varargs array throws NullPointerException here.
    this.channels = new HashSet<>(channels.length);
    Collections.addAll(this.channels, channels);
  }
}
