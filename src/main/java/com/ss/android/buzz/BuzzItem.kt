/*
 * Models one feed item as a Gson-mapped bean holding ids, text, counters, media, ad data,
 * permissions and nested objects. For reposts it also holds a root item of the same type. It
 * builds the display text for a repost. getTitleAndRichSpan either shows the root's own text or
 * asks the root to buildQuoteContent. That method joins the parent text, an @author mention and
 * the root's title, and shifts and filters the rich spans to match. normalizeRepost syncs
 * subscription state, turns video types into play positions and stores a JSON snapshot of the root
 * in its transient tag.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.buzzad.model.AdItem
import com.ss.android.utils.GsonProvider

class BuzzItem {

    @SerializedName("group_id")
    var groupId: Long = 0

    @SerializedName("item_id")
    var itemId: Long = 0

    @SerializedName("impr_id")
    var imprId: Long = 0

    @SerializedName("description")
    val description: String? = ""

    @SerializedName("media_id")
    val mediaId: Long? = 0

    @SerializedName("aggr_type")
    var aggrType: Int = 0

    @SerializedName("language")
    var language: String? = null

    @SerializedName("cell_type")
    var cellType: Long = 0

    @SerializedName("article_class")
    var articleClass: String = ""

    @SerializedName("article_sub_class")
    var articleSubClass: String = ""

    @SerializedName("article_type")
    var articleType: Int = 0

    @SerializedName("article_url")
    val articleUrl: String = ""

    @SerializedName("duration")
    var duration: String? = null

    @SerializedName("video")
    var video: BuzzVideo? = null

    @SerializedName("detail_type")
    var detailType: Int = -1

    @SerializedName("distance")
    var distance: String? = null

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("rich_title")
    var richTitle: String = ""

    @SerializedName("delete")
    var delete: Int = 0

    @SerializedName("comment_count")
    var commentNum: Int = 0

    @SerializedName("view_count")
    var viewCount: Int = 0

    @SerializedName("read_count")
    var readCount: Int = 0

    @SerializedName("recommend_count")
    var recommendCount: Long = 0

    @SerializedName("repin_count")
    var repinNum: Int = 0

    @SerializedName("repost_count")
    var repostCount: Int = 0

    @SerializedName("digg_count")
    var digNum: Int = 0

    @SerializedName("bury_count")
    var buryNum: Int = 0

    @SerializedName("share_count")
    var shareNum: Int = 0

    @SerializedName("impression_count")
    var impressionCount: Long = 0

    @SerializedName("user_digg")
    var userDig: Int = 0

    @SerializedName("user_bury")
    var userBury: Int = 0

    @SerializedName("user_repin")
    private var userRepin: Int = 0

    @SerializedName("gallery")
    var galleryList: List<BzCaption>? = null

    @SerializedName("large_image")
    private var largeCoverUrl: BzImage? = null

    @SerializedName("middle_image")
    var middleCoverUrl: BzImage? = null

    @SerializedName("content")
    var content: String = ""

    @SerializedName("share_url")
    var shareUrl: String = ""

    @SerializedName("abstract")
    var abstract: String = ""

    @SerializedName("cover_gif")
    var coverGif: BzImage? = null

    /**
     * Defaults to -1 when absent. getTitleAndRichSpan treats the value 66 on the root item as a
     * case of its own.
     */
    @SerializedName("list_style")
    var listStyle: Int = -1

    @SerializedName("behot_time")
    var hotTime: Double = 0.0

    @SerializedName("replay_status")
    var replayStatus: Int = 0

    @SerializedName("pin_status")
    var myPostPinStatus: Int = 0

    @SerializedName("song_item")
    var songItem: BuzzMusic? = null

    @SerializedName("origin_domain")
    var originDomain: String = ""

    @SerializedName("top_comments")
    var topComments: ArrayList<TopComment>? = null

    // JSON snapshot of the repost root, filled in by normalizeRepost
    @Transient
    var tag: String = ""

    @SerializedName("display_time")
    var displayTime: Double = 0.0

    @SerializedName("article_status")
    var articleStatus: Int = -1

    @SerializedName("live")
    var liveRoomInfo: LiveRoom? = null

    @SerializedName("article_status_text")
    var articleStatusText: String = ""

    @SerializedName("subscription")
    var subscribeItem: SourceInfo? = null

    @SerializedName("initial_article_status")
    var initStatus: Int? = null

    @SerializedName("interest_forum")
    var interestForum: BuzzTopic? = null

    @SerializedName("sames")
    var sames: List<BuzzChallenge>? = null

    /**
     * Holds a nested item of the same type. getTitleAndRichSpan and normalizeRepost read only this
     * one level, not the root's own root.
     */
    @SerializedName("root_item")
    var repostArticle: BuzzItem? = null

    @SerializedName("forum")
    var topic: BuzzTopic? = null

    @SerializedName("forum_card_background")
    var topicBackground: BuzzTopicBackground? = null

    @SerializedName("repost_layer")
    var repostLevel: Int = 0

    /**
     * This is an Int here, unlike the Boolean in BuzzAuthor. normalizeRepost passes it to
     * subscribeItem.setSubscribed.
     */
    @SerializedName("user_subscription")
    var isFollowed: Int = 0

    @SerializedName("open_url")
    var opeUrl: String? = null

    @SerializedName("group_ad_native_type")
    var groupAdNativeType: Int = 0

    @SerializedName("ad_display_type")
    var adDisplayType: Int = 0

    @SerializedName("contains_group_ad")
    var hasGroupAd: Boolean = false

    @SerializedName("user_label_info")
    var userLabelInfo: String? = null

    @SerializedName("short_url_info")
    var shortUrlInfo: ShortUrlInfo? = null

    @SerializedName("publish_time")
    var publishTime: Long = 0

    @SerializedName("author")
    var user: BuzzAuthor? = null

    @SerializedName("raw_ad_data")
    var rawAdDataModel: AdItem? = null

    @SerializedName("creative_id")
    var adCreativeAd: Long = 0

    @SerializedName("rich_content")
    var richSpan: RichSpan? = null

    @SerializedName("group_permission_config")
    var groupPermission: BuzzGroupPermission? = null

    @SerializedName("has_edit_permission")
    var hasEditPermission: Boolean? = null

    @SerializedName("group_modify_status")
    var groupModifyStatus: ItemStatus? = null

    @SerializedName("show_audio_comment")
    var showAudioComment: Boolean = false

    @SerializedName("audio_comment_list")
    var audioComments: ArrayList<Any>? = null

    @SerializedName("image_list")
    var imageList: List<BzImage>? = null

    @SerializedName("forum_preview_list")
    var urlPreview: List<SuperTopicPreview>? = null

    @SerializedName("nearby_hot")
    var nearbyHot: Int = 0

    @SerializedName("vote_info")
    var pollInfo: Poll? = null

    @SerializedName("location_info")
    var locationInfo: LocationInfo? = null

    @SerializedName("enable_video_share_download")
    var enableVideoShareDownload = false

    @SerializedName("enable_watermark")
    var enableWaterMark: Boolean? = null

    @SerializedName("fans_broadcast")
    var fansBroadcast: Int = 0

    @SerializedName("fans_broadcast_link")
    var fansBroadcastLink: String = ""

    @SerializedName("modify_time")
    var modifyTime: Long? = 0

    /**
     * Starts as a fresh InteractionSwitches instance rather than null, as articleTips below does.
     */
    @SerializedName("action_control")
    var actionControl: InteractionSwitches = InteractionSwitches()

    @SerializedName("article_tips")
    var articleTips: ArticleTips? = ArticleTips()

    @SerializedName("log_extra")
    val logExtra: String = ""

    @SerializedName("log_pb")
    val logPb: String = ""

    @SerializedName("source")
    val souceName: String = ""

    @SerializedName("display_text")
    private var displayText: String = ""

    /**
     * Only the value 1 counts as deleted, so 0 or 2 both read as not deleted. A deleted root makes
     * buildQuoteContent return empty text.
     */
    fun isDeleted(): Boolean {
        return delete == 1
    }

    /**
     * A null flag counts as disabled, the same as false.
     */
    fun isWaterMarkEnabled(): Boolean {
        return enableWaterMark == true;
    }

    /**
     * Keeps span items of type 0 or 2 and joins their forumId values with commas. For example,
     * items of types 0, 1 and 2 with forum ids 5, 9 and 7 give "5,7". Returns null when richSpan
     * or its items is null or when no item matches, never an empty string.
     */
    fun getRichSpanIds(): String? {
        return richSpan?.items
            ?.filter {
                it.type == 0 ||
                        it.type == 2
            }
            ?.map { it.forumId }
            ?.let { if (it.isNotEmpty()) it.joinToString(",") else null }
    }

    fun getShortUrl(): ShortUrlInfo? {
        return shortUrlInfo
    }

    fun buildQuoteContent(
        parentTitle: String?,
        parentRichSpan: RichSpan?
    ): Pair<String, RichSpan?> {
        // A deleted item yields empty text and no spans, so the parent's text is dropped as well.
        if (isDeleted()) return Pair("", null)
        // Keeps only the text before the first "//" and cuts everything after it. A null title
        // becomes "", so the prefix then starts with "//".
        val parentText = parentTitle?.let { if (it.contains("//")) it.split("//")[0] else it } ?: ""
        val innerParentTitle = "$parentText//"
        // A missing author or name shows as "unknown". This changes the prefix length and
        // therefore the offset of every shifted span.
        val authorName = user?.name ?: "unknown"
        val userName = "@$authorName "
        val quotePrefix = "$innerParentTitle$userName:"
        val contentText = "$quotePrefix$richTitle"
        // The first span marks the @author. Its start is innerParentTitle.length (4 in the
        // example) and its length is userName.length (5).
        val spanRespond = RichSpan(arrayListOf()).apply {
            this.items!!.add(
                RichSpan.RichSpanItem(
                    link = "",
                    start = innerParentTitle.length,
                    length = userName.length,
                    type = 1,
                    mentionUserId = 0L,
                    forumId = 0L
                )
            )
        }

        // This item's spans are moved past the prefix. start grows by quotePrefix.length, and length
        // is copied unchanged.
        richSpan?.items?.forEach {
            spanRespond.items?.add(
                RichSpan.RichSpanItem(
                    link = it.link,
                    start = quotePrefix.length + it.start,
                    length = it.length,
                    type = it.type,
                    mentionUserId = it.mentionUserId,
                    forumId = it.forumId
                )
            )
        }

        // A parent span is kept only if start falls before parentText.length and start + length does
        // not pass it, so spans past the "//" cut are dropped. Kept spans are not shifted because parentText
        // sits at offset 0.
        parentRichSpan?.let {
            it.items?.forEach {
                // With parentText "hi" (length 2), a span at 0 of length 2 is kept. A span at 1 of
                // length 2 ends at 3, so it is dropped.
                if (it.start < parentText.length && it.length + it.start <= parentText.length) {
                    spanRespond.items?.add(it)
                }
            }
        }
        return Pair(contentText, spanRespond)
    }

    /**
     * There are three cases. A root with listStyle 66 shows its own richTitle (or title when
     * richTitle is empty) with its own spans, and this item's text is ignored. Any other root
     * builds a quote from this item's richTitle-or-title through buildQuoteContent. With no root,
     * this item's own richTitle-or-title is returned with its richSpan.
     */
    fun getTitleAndRichSpan(): Pair<String, RichSpan?> {
        return if (repostArticle != null && repostArticle?.listStyle == 66){
            Pair(if(repostArticle?.richTitle?.isEmpty() == true) repostArticle?.title ?: "" else repostArticle?.richTitle ?: "", repostArticle?.richSpan)
        } else repostArticle?.buildQuoteContent(if (richTitle.isEmpty()) title else richTitle, richSpan)
            ?: Pair(if (richTitle.isEmpty()) title else richTitle, richSpan)
    }

    companion object {
        private const val KEY_HAS_MORE = "has_more"
        private const val KEY_ITEMS = "items"

        private const val KEY_AVATAR_CLICKABLE = "avatar_clickable"
        private const val KEY_BAN_COMMENT = "ban_comment"
        private const val KEY_DETAIL_LOAD_URL_SILENCED = "detail_load_url_silenced"
        private const val KEY_KEYWORDS = "keywords"
        private const val KEY_PRELOAD_WEB = "preload_web"
        private const val KEY_SHOW_ACTION_BUTTON = "show_action_button"
        private const val KEY_SHOW_OPTION_BUTTON = "show_option_button"
        private const val KEY_DISPLAY_URL = "display_url"
        private const val KEY_GROUP_FLAGS = "group_flags"
        private const val KEY_COVER = "cover"
        private const val KEY_ORIGIN_URL = "origin_url"
        private const val KEY_USER_PROFILE_IMAGE_URL = "user_profile_image_url"
        private const val KEY_USER_VERIFIED = "user_verified"

        private const val KEY_REPLY_INDEX = "reply_index"
        private const val KEY_TEXT = "text"
        private const val KEY_REPLY_COUNT = "reply_count"

        /**
         * Does nothing for a null item. Otherwise it copies isFollowed into the subscription and
         * sets playPosition to typeToCode of the type for this item's video and for the root's
         * video. It then serializes the root into tag.
         */
        fun normalizeRepost(repost: BuzzItem?) {
            repost?.subscribeItem?.setSubscribed(repost.isFollowed)
            repost?.video?.also {
                it.playPosition = it.typeToCode(it.type)
            }
            repost?.repostArticle?.video?.also {
                it.playPosition = it.typeToCode(it.type)
            }
            repost?.repostArticle?.also {
                // This runs after the root's video is updated, so the snapshot holds the new
                // playPosition if Gson writes that field. tag is transient, so Gson leaves it out
                // of the JSON.
                it.tag = GsonProvider.getDefaultGson().toJson(it)
            }
        }
    }
}
