package com.ss.android.framework.statistic.model;

import com.ss.android.framework.eventlog.EventCompat;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * A legacy (v1) event, with names such as "App Active". toV3 gives the event in its v3 form.
 */
public abstract class StatisticEvent extends ChainedStatisticParams {

    @Override
    public abstract String getTagName();

    /**
     * Events without a v3 form of their own give a V3TransNotImplemented that points back to them.
     */
    public StatisticEvent2 toV3(EventParamHelper helper) {
        StatisticEvent2 event = new EventCompat.V3TransNotImplemented();
        event.mOriginEvent = this;
        return event;
    }
}
