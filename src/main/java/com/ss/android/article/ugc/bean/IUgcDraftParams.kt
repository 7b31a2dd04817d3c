package com.ss.android.article.ugc.bean

import android.os.Parcelable

/**
 * Params that can be kept as a draft; [draftId] names the draft they were opened from or saved to.
 */
interface IUgcDraftParams : Parcelable {
    var draftId: Long
}
