/*
 * Supplies EventBus with a prebuilt subscriber table for the search screen, so its handler can be
 * resolved from this index rather than by scanning annotations. A static map is filled once during
 * class initialization and afterwards only read by lookups.
 */
package com.bytedance.i18n.business.search;

import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.buzz.tracking.TimeRange.DetailedRange;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SearchSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // SearchActivity gets DetailedRange events on the main thread through onDiggBuryEvent, and
        // the true flag lets EventBus also consult superclass entries.
        register(new SimpleSubscriberInfo(SearchActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onDiggBuryEvent", DetailedRange.class, ThreadMode.MAIN),
        }));

    }

    private static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
