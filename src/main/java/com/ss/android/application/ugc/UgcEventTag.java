/*
 * Event tag whose getTagName returns the name fixed at construction; the field is transient, so
 * Java serialization skips it.
 */
package com.ss.android.application.ugc;

import com.ss.android.framework.statistic.model.LegacyChannelBase;

public class UgcEventTag extends LegacyChannelBase {
    private final transient String tagName;

    public UgcEventTag(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return tagName;
    }
}
