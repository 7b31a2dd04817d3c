/*
 * Share payload pairing a watermark card with optional accompanying media.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.buzz.richcard.item.BaseCard

class WatermarkContent(val waterMarkMaterial: BaseCard, val media: ShareMedia?) : ShareContent()
