/*
 * Tells EventBus that LayoutCache and StaticTextView each handle BitFlags events in onResize on
 * the main thread, so one posted BitFlags reaches every registered instance of both classes. The
 * static block fills the map once, when the class loads, and getSubscriberInfo then looks entries
 * up by subscriber class.
 */
package com.bytedance.i18n.business.feedbase;

import com.ss.android.application.article.view.feed.LayoutCache;
import com.ss.android.application.article.view.feed.StaticTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class FeedEventIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    register(new SimpleSubscriberInfo(LayoutCache.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onResize", com.ss.android.application.app.mine.BitFlags.class, ThreadMode.MAIN),
    }));

    register(new SimpleSubscriberInfo(StaticTextView.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onResize", com.ss.android.application.app.mine.BitFlags.class, ThreadMode.MAIN),
    }));

  }

  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  /**
   * Returns the entry for LayoutCache or StaticTextView and null for any other class; the null
   * check gives the same result as returning the lookup directly.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> eventClass) {
    SubscriberInfo info = subscriberInfos.get(eventClass);
    if (info != null) {
      return info;
    }
    return null;
  }
}
