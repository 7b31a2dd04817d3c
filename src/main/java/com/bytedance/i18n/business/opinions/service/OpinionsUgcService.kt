/*
 * Contract for user-generated opinion posts. It covers publishing with optional file ids, sync
 * platforms and nearby extras, building a post response from a repost request, and opening an
 * editor that reports back through a comment callback.
 */
package com.bytedance.i18n.business.opinions.service

import android.app.Activity
import android.content.Context
import com.ss.android.application.article.opinion.OpinionCommentCallback
import com.ss.android.application.article.opinion.ugc.NearbyTypeExtras
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionRepostRequest
import com.ss.android.application.article.opinion.ugc.OpinionPostResponse
import com.ss.android.framework.statistic.helper.EventParamHelper

interface OpinionsUgcService {

  /**
   * Every argument after context may be null.
   */
  fun publishUgc(
    page: String,
    eventParamHelper: EventParamHelper?,
    context: Context,
    fileId1: String?,
    fileId2: String?,
    syncPlatforms: Int?,
    nearbyExtras: NearbyTypeExtras?
  )

  fun createUgcFragment(request: OpinionRepostRequest): OpinionPostResponse

  /**
   * The editor is opened from the given activity, and results come back through callback.
   */
  fun openUgcEditor(request: OpinionRepostRequest, activity: Activity, callback: OpinionCommentCallback)
}
