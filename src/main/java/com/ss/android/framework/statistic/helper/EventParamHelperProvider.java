/*
 * Declares the single accessor through which implementers supply an EventParamHelper.
 */
package com.ss.android.framework.statistic.helper;

public interface EventParamHelperProvider {
    EventParamHelper getEventParamHelper();
}
