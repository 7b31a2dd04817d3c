package com.ss.android.application.article.share

import android.widget.ImageView
import com.ss.android.application.article.share.icon.ShareIconService
import com.ss.android.detailaction.DetailActionItem2

/**
 * Hands icon binding to ShareIconHelper. The size-and-style variant goes to bindIconWithStyle.
 */
class ShareIconBinder : ShareIconService {

    override fun bindIcon(shareIcon: ImageView, iconType: DetailActionItem2, size: Int) {
        ShareIconHelper.bindIcon(shareIcon, iconType, size)
    }

    override fun bindIconWithSize(shareIcon: ImageView, iconType: DetailActionItem2, size: Int, style: Int) {
        ShareIconHelper.bindIconWithStyle(shareIcon, iconType, size, style)
    }

}
