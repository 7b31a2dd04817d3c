/*
 * Mutable value object describing one recorded impression, with public fields for the event, its
 * ids, list position, stay duration and statistics parameters. copy and clone return a new item
 * with every field assigned from this one, so the ChainedStatisticParams object is shared rather
 * than duplicated. isGroup lets callers tell a plain item from an ImpressionGroup.
 */
package com.ss.android.framework.impression;

import com.ss.android.framework.statistic.model.ChainedStatisticParams;

public class ImpressionItem {
    public String eventName;
    public String eventTag;
    public String groupId;
    public String itemId;
    public String impressionId;
    public int index;
    public long duration;
    public ChainedStatisticParams statisticParams;
    public int category;
    long recordId;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ImpressionItem copy() {
        ImpressionItem copy = new ImpressionItem();
        copy.recordId = recordId;
        copy.category = category;
        copy.groupId = groupId;
        copy.itemId = itemId;
        copy.eventName = eventName;
        copy.eventTag = eventTag;
        copy.duration = duration;
        copy.impressionId = impressionId;
        copy.index = index;
        copy.statisticParams = statisticParams;
        return copy;
    }

    public boolean isGroup() {
        return false;
    }
}
