package com.ss.android.article.ugc.bean

import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

/**
 * Params that travel through every step of a post: the trace that ties the steps together, the
 * kind of post, its topics and the event extras reported along the way.
 */
interface IUgcProcedureParams : Parcelable {
    val traceId: String
    val ugcType: UgcType
    val topics: List<BuzzTopic>?
    val eventExtras: UgcEventExtras
}
