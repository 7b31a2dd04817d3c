/*
 * An ImpressionItem that also holds a list of child items and reports itself as a group. copy and
 * clone both build a new group with the same field values and a new children list holding the same
 * child objects, so the children themselves are shared between the copies.
 */
package com.ss.android.framework.impression;

import java.util.ArrayList;
import java.util.List;

public class ImpressionGroup extends ImpressionItem {
    public List<ImpressionItem> children = new ArrayList<>();

    @Override
    public ImpressionItem copy() {
        return copyGroup();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyGroup();
    }

    public ImpressionGroup copyGroup() {
        ImpressionGroup copy = new ImpressionGroup();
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
        copy.children.clear();
        copy.children.addAll(children);
        return copy;
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
