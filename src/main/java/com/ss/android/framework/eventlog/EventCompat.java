/*
 * Defines a statistic event whose tag name is always the fixed string below, for V3 translations
 * that have no matching event.
 */
package com.ss.android.framework.eventlog;

import com.ss.android.framework.statistic.model.StatisticEvent2;

/**
 * 事件模块兼容性事件
 */
public class EventCompat {

    /**
     * V3 翻译时没有对应实现的事件
     */
    public static class V3TransNotImplemented extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "V3 Trans Not Implement";
        }
    }
}
