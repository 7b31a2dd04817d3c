package com.bytedance.testchooser.utils

import android.content.Context
import com.ss.android.article.ugc.event.PublishAlbumDoneClickEvent
import com.ss.android.article.ugc.event.PublishMediaClickEvent
import com.ss.android.article.ugc.event.send

/**
 * Sends the publish chooser's events: each tap on a media item, and the "done" of the album.
 */
object PublishStatusReporter {

    fun report(context: Context, publishType: String?, status: PublishMediaClickStatus) {
        PublishMediaClickEvent(publishType ?: "", status.value).send(context)
    }

    fun report(context: Context, publishType: String?, mediaCount: Int, videoTotalDuration: Long) {
        PublishAlbumDoneClickEvent(publishType ?: "", mediaCount, videoTotalDuration).send(context)
    }
}
