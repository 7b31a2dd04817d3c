/*
 * Process-wide registry that maps integer channel ids to TabChannel instances and forwards publish
 * and observe calls to the channel for that id. The single instance is built lazily in
 * getInstance, and its constructor runs initChannels, which registers one TabLiveChannel under id
 * 0.
 */
package com.ss.android.application.app.mainpage.tabtip;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class TabChannelManager {

  private Map<Integer, TabChannel> channels;
  private static TabChannelManager instance;

  private TabChannelManager() {
    channels = new HashMap<>();
    initChannels();
  }

  public static TabChannelManager getInstance() {
    if (instance == null) {
      synchronized (TabChannelManager.class) {
        if (instance == null) {
          instance = new TabChannelManager();
        }
      }
    }
    return instance;
  }

  public void initChannels() {
    TabLiveChannel engagementChannel = new TabLiveChannel();
    channels.put(0, engagementChannel);
  }

  /**
   * channelId must be a registered id, and only 0 is registered; any other id gets null from the
   * map, so the forwarded call throws.
   */
  public void publish(int channelId, Object data) {
    channels.get(channelId).publish(data);
  }

  public void observe(int channelId, LifecycleOwner owner, Observer<Object> observer) {
    channels.get(channelId).observe(owner, observer);
  }
}
