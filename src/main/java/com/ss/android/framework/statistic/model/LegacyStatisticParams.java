/*
 * Deprecated abstract subtype of StatisticEvent2 that declares no members of its own.
 */
package com.ss.android.framework.statistic.model;

@Deprecated
public abstract class LegacyStatisticParams extends StatisticEvent2 {
}
