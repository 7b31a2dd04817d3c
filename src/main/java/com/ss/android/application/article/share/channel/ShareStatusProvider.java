package com.ss.android.application.article.share.channel;

import java.util.List;

/**
 * Says whether the direct channel share is switched on, and under which label and channel names.
 */
public interface ShareStatusProvider {
  boolean isChannelEnabled();
  String getChannelLabel();
  List<String> getChannelNames();
  void setChannelEnabled(boolean enabled);
}
