/*
 * Gson model holding opinion feature switches and nested editor and inner opinion configs.
 * OpinionSettingsRepository builds its default copy.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class OpinionSettings {
    companion object

    /**
     * 分享是否显示转发选项
     */
    @SerializedName("enable_share_repost")
    var isEnableShareRepost = false

    /**
     * 评论列表以及回复列表  是否显示转发选项
     */
    @SerializedName("enable_comment_repost")
    var enableCommentRepost = false

    @SerializedName("enable_post_hashtag")
    var enablePostHashtag = false

    @SerializedName("enable_at_user")
    var enableAtUser = false

    /**
     * 最大的feed展示行数
     * 默认5
     */
    @SerializedName("feed_max_lines")
    var feedMaxLines = 5
        private set

    /**
     * Nullable: the repository sets it to null when the opinion feature flag is off or its service
     * is absent.
     */
    @SerializedName("editor_entries")
    var editorEntries: EditorEntriesConfig? = EditorEntriesConfig()

    /**
     * ugc editor settings
     */
    @SerializedName("editor_setting")
    var editorSetting: OpinionEditorSetting = OpinionEditorSetting()
        /**
         * Nested configs are created eagerly, so they are non-null unless the JSON sets them to
         * null.
         */
        private set

    @SerializedName("inner_opinion_setting")
    var innerOpinionSetting: InnerOpinionConfig = InnerOpinionConfig()
        private set


}
