package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionPostedPermissions
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.buzz.RichSpan.RichSpanItem

/**
 * Param to post new article
 */
class PostOpinionRequest(
    @SerializedName("title") private val title:String?,
    @SerializedName("forum_ids") private val forumIds: List<Long>?,
    @SerializedName("article_class") private val articleClass: Int = 0,
    @SerializedName("source") private val source: Int = 113,
    @SerializedName("i18n_article_tag") private val i18nArticleTag:String?,
    @SerializedName("publish_type") private val publish_type: Int = 1,
    @SerializedName("rich_contents") private val richContents: List<RichSpanItem>?,
    @SerializedName("group_permissions") private val permissions: OpinionPostedPermissions?,
    @SerializedName("content") private val content: String,
    @SerializedName("description") private var description: String? = null,
    @SerializedName("prices") private var prices: ArrayList<String>? = null,
    @SerializedName("sub_category") private var subCategory: String? = null,
    @SerializedName("poi_info") private val poiInfo: PoiInfo? = null,
    @SerializedName("gps_info") private val gpsInfo: GpsInfo? = null
)
