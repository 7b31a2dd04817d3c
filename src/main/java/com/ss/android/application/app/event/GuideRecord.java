/*
 * Holds a guide's source, type, show state and the statistic parameters used when hiding;
 * BottomTabGuide.hideWithRecord logs the source and merges both parameter sets.
 */
package com.ss.android.application.app.event;

import com.ss.android.framework.statistic.model.StatisticParams;

public class GuideRecord {
    public String source;
    public String type;
    public boolean shown;
    public boolean dismissed;
    public StatisticParams showParams;
    public StatisticParams hideParams;

    /**
     * True only when shown and not dismissed and type is not "13"; a null type passes.
     */
    public boolean shouldShow() {
        return shown && !dismissed && !"13".equals(type);
    }
}
