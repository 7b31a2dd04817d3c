package com.ss.android.framework.statistic.model;

/**
 * A v3 event whose tag name is given by the caller, such as an event a web page asks to send.
 */
public class StatisticEventV3 extends StatisticEvent2 {

    private final String mEventName;

    public StatisticEventV3(String eventName) {
        mEventName = eventName;
    }

    @Override
    public String getTagName() {
        return mEventName;
    }
}
