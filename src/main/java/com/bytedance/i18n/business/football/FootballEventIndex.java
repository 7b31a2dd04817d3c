/*
 * Registers FavorSelectDialogFragment's handler for SubscribeEvent with EventBus, to run on the
 * main thread whichever thread posts the event. The static block fills the map once, when the
 * class loads; getSubscriberInfo returns that entry for the fragment's class and null for any
 * other class.
 */
package com.bytedance.i18n.business.football;

import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class FootballEventIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    // EventBus matches the method name exactly as written here, so it has to stay identical to the
    // fragment's method name, including its spelling.
    register(new SimpleSubscriberInfo(FavorSelectDialogFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onSubsribeManagerLocalInited", com.ss.android.application.subscribe.SubscribeEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> eventClass) {
    SubscriberInfo info = subscriberInfos.get(eventClass);
    if (info != null) {
      return info;
    }
    return null;
  }
}
