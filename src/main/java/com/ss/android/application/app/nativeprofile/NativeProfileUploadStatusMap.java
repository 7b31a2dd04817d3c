/*
 * A lookup table from each UgcUploadStatus ordinal to a fixed case number from 1 to 7, so that
 * code can branch on a plain int for an upload status. It is filled once, when the class is first
 * loaded.
 */
package com.ss.android.application.app.nativeprofile;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

/**
 * Maps each upload status ordinal to its switch case index.
 */
public final class NativeProfileUploadStatusMap {
    /**
     * The array has one slot per enum constant, so any ordinal is a valid index. A constant not
     * assigned below keeps the default 0, which matches no case number.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];

    static {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.STOPPED.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.DELETED.ordinal()] = 7;
    }
}
