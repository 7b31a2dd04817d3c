package com.ss.android.article.ugc.bean

import com.ss.android.article.ugc.upload.service.MediaItem
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.PoiItem

/**
 * What a post edit page fills in: title with its rich parts, media, place, permissions and whether
 * followers are told.
 */
interface IUgcArticleParams {
    val title: String?
    val richSpans: List<TitleRichContent>?
    val mediaItems: List<MediaItem>?
    val poiInfo: PoiItem?
    val permission: BuzzGroupPermission?
    val useFans: Int
}
