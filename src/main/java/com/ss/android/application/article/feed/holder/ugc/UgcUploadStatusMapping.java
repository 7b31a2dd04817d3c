/*
 * Assigns fixed case numbers 1 to 7 to seven UgcUploadStatus values, stored at each value's
 * ordinal. A switch over the looked-up int can then branch on upload state; any slot not assigned
 * below stays 0.
 */
package com.ss.android.application.article.feed.holder.ugc;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

/**
 * Case numbers of the UgcUploadStatus values, indexed by ordinal.
 */
@SuppressWarnings("WeakerAccess")
public final class UgcUploadStatusMapping {
    /**
     * Sized from the enum's value count when the class loads, so ordinal() of any value is a valid
     * index.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];

    static {
        // For example, reading the slot at FAILED.ordinal() yields 5 and the slot at
        // DELETED.ordinal() yields 7.
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.STOPPED.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.DELETED.ordinal()] = 7;
    }
}
