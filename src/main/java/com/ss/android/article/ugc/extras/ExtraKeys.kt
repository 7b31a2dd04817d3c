/*
 * Holds string keys as private mutable fields. Only the post-success timestamp key is readable
 * from outside, through postSuccessTs, which returns the current value of post_success_ts.
 */
package com.ss.android.article.ugc.extras

object ExtraKeys {
    private var static_topics = "static_topics"
    private var media_file_path = "media_file_path"
    private var media_file_mime = "media_file_mime"
    private var media_file_path_list = "media_file_path_list"
    private var media_file_mime_list = "media_file_mime_list"
    private var media_items_select_max_count = "media_items_select_max_count"

    private var file_path = "file_path"
    private var no_background = "no background"
    private var title_content = "title_content" // title and content
    private var music_title = "music_title"
    private var music_id = "music_id"

    private var ugc_post_edit_video_params = "ugc_post_edit_video_params"
    private var ugc_post_edit_pictures_params = "ugc_post_edit_pictures_params"
    private var ugc_post_edit_vote_params = "ugc_post_edit_vote_params"
    private var ugc_post_edit_repost_params = "ugc_post_edit_repost_params"

    private var trace_id = "trace_id"

    private var enter_ts = "enter_ts"

    // 点击发布
    private var post_click_ts = "post_click_ts"

    // 发布成功
    private var post_success_ts = "post_success_ts"
    /**
     * Has only a getter, so callers cannot change the key; they read "post_success_ts" unless the
     * private field is reassigned inside the object.
     */
    val postSuccessTs : String
        get() = post_success_ts
}
