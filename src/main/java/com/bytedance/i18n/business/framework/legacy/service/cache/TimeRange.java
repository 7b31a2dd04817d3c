/*
 * Holds a start and an end time in milliseconds; both are zero until assigned.
 */
package com.bytedance.i18n.business.framework.legacy.service.cache;

public class TimeRange {

    public long startMillis=0;

    public long endMillis=0;
}
