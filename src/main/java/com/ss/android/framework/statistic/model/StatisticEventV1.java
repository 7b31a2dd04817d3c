package com.ss.android.framework.statistic.model;

/**
 * A legacy (v1) event whose tag name is given by the caller, such as an event a web page asks to send.
 */
public class StatisticEventV1 extends StatisticEvent {

    private final String mEventName;

    public StatisticEventV1(String eventName) {
        mEventName = eventName;
    }

    @Override
    public String getTagName() {
        return mEventName;
    }
}
