/*
 * A ShareIconBinder that leaves the ImageView untouched in both methods, so the view keeps
 * whatever icon and size it already had.
 */
package com.ss.android.application.article.share.helper

import android.widget.ImageView
import com.ss.android.detailaction.DetailActionItem2

class NoOpShareIconBinder : ShareIconBinder {
    override fun bindIconWithSize(
        shareIcon: ImageView,
        iconType: DetailActionItem2,
        normalSize: Int,
        highlightSize: Int
    ) {

    }

    override fun bindIcon(shareIcon: ImageView, iconType: DetailActionItem2, state: Int) {
        // No-op
    }
}
