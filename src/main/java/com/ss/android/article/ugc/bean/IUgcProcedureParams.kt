package com.ss.android.article.ugc.bean

import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

/**
 * The params every step of a posting procedure carries: its trace, the kind of post, the topics it
 * starts with and the event extras.
 */
interface IUgcProcedureParams : Parcelable {
    val traceId: String
    val ugcType: UgcType
    val topics: List<BuzzTopic>?
    val eventExtras: UgcEventExtras
}
