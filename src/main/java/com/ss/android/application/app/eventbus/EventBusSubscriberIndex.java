/*
 * Pre-built subscriber index that EventBus can query for a class's subscriber methods. The static
 * initializer registers ResizableTextView's onResize, which takes BitFlags events on the main
 * thread, with superclass checking turned on.
 */
package com.ss.android.application.app.eventbus;

import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.article.view.ResizableTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Subscriber index for EventBus. */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
  /**
   * Keyed by subscriber class, so a second register call for the same class replaces the earlier
   * entry.
   */
  private static final Map<Class<?>, SubscriberInfo> infoByClass = new HashMap<>();

  static {
    register(new SimpleSubscriberInfo(ResizableTextView.class, true, new SubscriberMethodInfo[]{
        new SubscriberMethodInfo("onResize", BitFlags.class, ThreadMode.MAIN),
    }));
  }

  private static void register(SubscriberInfo info) {
    infoByClass.put(info.getSubscriberClass(), info);
  }

  /**
   * Any class that was never registered gets null, which leaves EventBus to find its subscribers
   * some other way.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> clazz) {
    SubscriberInfo info = infoByClass.get(clazz);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
