/*
 * Holds one impression record: its time, parameters and event name, fixed at construction, plus a
 * mutable flag for whether it has been reported.
 */
package com.ss.android.buzz.session;

import com.ss.android.framework.statistic.helper.EventParamHelper;

public class ImpressionEvent {

    public final long timestamp;
    public final EventParamHelper eventParams;
    public final String eventName;
    /**
     * Starts false and is the only field callers can change after construction.
     */
    public boolean reported = false;

    public ImpressionEvent(long timestamp, EventParamHelper eventParam, String eventName) {
        this.timestamp = timestamp;
        this.eventParams = eventParam;
        this.eventName = eventName;
    }
}
