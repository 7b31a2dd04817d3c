/*
 * Holds a card with a header, rich text and a list of image sources; when images are given, the
 * constructor derives the sources from them.
 */
package com.ss.android.buzz.richcard.item

import com.ss.android.buzz.richcard.CardHeader
import com.ss.android.buzz.richcard.RichText
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.imageloader.base.model.ImageSource

class ImageListCard(
    private val header: CardHeader,
    private val content: RichText,
    images: List<ImageInfo>? = null,
    private var imageUrlInfo: List<ImageSource>? = null,
    private val clickable: Boolean,
    private val label: String?,
    private val visible: Boolean
) : BaseCard() {

    init {
        images?.let {
            // Non-null images replace any imageUrlInfo passed in, with one urlImageUrlList per
            // ImageInfo; an empty list yields an empty source list.
            imageUrlInfo = it.map {
                it.urlImageUrlList
            }
        }
    }
}
