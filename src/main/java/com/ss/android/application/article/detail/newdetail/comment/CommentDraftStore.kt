package com.ss.android.application.article.detail.newdetail.comment

import com.ss.android.buzz.RichSpan

/**
 * Keeps what the user typed but did not send yet (a comment, a reply or a repost) for the item
 * that it was typed for, so the input opens again with it: the plain text and its rich spans,
 * each under the kind of input, the group id and the item id. Drafts live as long as the process.
 */
class CommentDraftStore private constructor() {

    private val texts = HashMap<String, String>()
    private val spans = HashMap<String, List<RichSpan.RichSpanItem>>()

    private fun key(type: String?, groupId: Long, itemId: Long) = "$type:$groupId:$itemId"

    @Synchronized
    fun record(type: String?, groupId: Long, itemId: Long, text: String?) {
        if (text.isNullOrEmpty()) texts.remove(key(type, groupId, itemId)) else texts[key(type, groupId, itemId)] = text
    }

    @Synchronized
    fun record(type: String?, groupId: Long, itemId: Long, richContent: List<RichSpan.RichSpanItem>?) {
        if (richContent.isNullOrEmpty()) spans.remove(key(type, groupId, itemId))
        else spans[key(type, groupId, itemId)] = ArrayList(richContent)
    }

    @Synchronized
    fun getDraftText(type: String?, groupId: Long, itemId: Long): String? = texts[key(type, groupId, itemId)]

    /** A copy of the stored spans, or null when none are stored. */
    @Synchronized
    fun getDraftSpans(type: String?, groupId: Long, itemId: Long): MutableList<RichSpan.RichSpanItem>? =
        spans[key(type, groupId, itemId)]?.let { ArrayList(it) }

    @Synchronized
    fun clearText(type: String?, groupId: Long, itemId: Long) {
        texts.remove(key(type, groupId, itemId))
    }

    @Synchronized
    fun clearRichContent(type: String?, groupId: Long, itemId: Long) {
        spans.remove(key(type, groupId, itemId))
    }

    companion object {
        private val instance = CommentDraftStore()

        @JvmStatic
        fun getInstance(): CommentDraftStore = instance
    }
}

/** The repost dialog's name for the draft store. */
typealias CommentInputRecorder = CommentDraftStore
