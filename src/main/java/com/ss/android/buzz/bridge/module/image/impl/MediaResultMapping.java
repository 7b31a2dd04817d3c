/*
 * Holds a lookup table from MediaChooserResultStatus ordinals to small case numbers, so a switch
 * can branch on a status by indexing the array.
 */
package com.ss.android.buzz.bridge.module.image.impl;

import com.bytedance.mediachooser.MediaChooserResultStatus;

/**
 * Maps {@link MediaChooserResultStatus} ordinals to switch case indices.
 */
public final class MediaResultMapping {
    public static final int[] $SwitchMap$com$bytedance$mediachooser$MediaChooserResultStatus = new int[MediaChooserResultStatus.values().length];

    static {
        // Only SUCCEEDED is given case 1; every other ordinal keeps 0, the default value of a new
        // int array.
        $SwitchMap$com$bytedance$mediachooser$MediaChooserResultStatus[MediaChooserResultStatus.SUCCEEDED.ordinal()] = 1;
    }
}
