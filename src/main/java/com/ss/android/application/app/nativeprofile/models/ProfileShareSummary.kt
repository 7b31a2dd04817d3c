/*
 * Builds a profile share summary by passing the given values into IShareSummary's long positional
 * constructor. Slots this class does not use get null, false, zero or empty strings, and a null
 * image URL or null verified content becomes an empty string. The ShareArticle is kept as a
 * property, and init sets the search id, the article share URL and the summary text.
 */
package com.ss.android.application.app.nativeprofile.models

import android.content.Context
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareArticle

class ProfileShareSummary(
    articleShareUrl: String,
    context: Context,
    shareSource: Int,
    shareMode: Int,
    destination: String,
    title: String?,
    desc: String?,
    shareUrl: String,
    authorName: String,
    userImgUrl: String?,
    userVerifiedContent: String?,
    authorDescription: String,
    userHasFollow: Boolean,
    searchId: String,
    sharableItem: ShareArticle,
    publishTime: Long,
    modifyTime: Long,
    backgroundUrl: String,
    pendantUrl: String
) : IShareSummary(
    shareSource,
    title,
    null,
    desc,
    shareUrl,
    null,
    "",
    null,
    null,
    destination,
    false,
    false,
    false,
    false,
    userHasFollow,
    "",
    authorName,
    userImgUrl ?: "",
    authorDescription,
    0,
    false,
    "",
    "",
    0,
    userVerifiedContent ?: "",
    1,
    null,
    null,
    0,
    0,
    null,
    0,
    sharableItem.shareInfo(),
    false,
    null,
    null,
    null,
    false,
    null,
    publishTime,
    modifyTime,
    backgroundUrl,
    pendantUrl,
    null,
    null,
    null,
    null
) {
    val sharableItem: ShareArticle = sharableItem

    init {
        setSearchId(searchId)
        setArticleShareUrl(articleShareUrl)
        // This reads the stored property, which is already assigned, because property initializers
        // and init blocks run in declaration order. A null summary becomes an empty string.
        this.setSummaryText(
            this.sharableItem.summaryText() ?: ""
        )
    }
}
