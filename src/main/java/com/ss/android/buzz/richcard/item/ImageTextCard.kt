/*
 * Holds a card that combines a header, rich text and an optional image, with an optional subtitle,
 * link flag, footer and a line limit that defaults to 0.
 */
package com.ss.android.buzz.richcard.item

import com.ss.android.buzz.BzImage
import com.ss.android.buzz.richcard.CardHeader
import com.ss.android.buzz.richcard.RichText

class ImageTextCard(
    private val header: CardHeader,
    private val textContent: RichText,
    private val subtitle: String? = null,
    private val hasLink: Boolean = false,
    private val maxLines: Int = 0,
    private val footer: String?,
    private val hasImage: Boolean,
    private val image: BzImage? = null
) : BaseCard() {
}
