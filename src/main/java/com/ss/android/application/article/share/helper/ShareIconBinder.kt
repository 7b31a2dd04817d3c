/*
 * Binds a share action's icon to an ImageView, either by state or with separate normal and
 * highlight sizes. The empty companion object gives callers a target for extension members.
 */
package com.ss.android.application.article.share.helper

import android.widget.ImageView
import com.ss.android.detailaction.DetailActionItem2

interface ShareIconBinder {
    fun bindIcon(shareIcon: ImageView, iconType: DetailActionItem2, state: Int)
    fun bindIconWithSize(shareIcon: ImageView, iconType: DetailActionItem2,
                         normalSize: Int, highlightSize: Int)

    companion object
}
