/*
 * Holds the ad's BuzzItem, which must be assigned before any method here is used, and answers
 * whether it has a video or only images.
 */
package com.ss.android.application.article.buzzad.share

import com.ss.android.buzz.BuzzItem
import com.ss.android.utils.app.CollectionUtils

class AdShareWrapper {
  lateinit var buzzItem: BuzzItem

  fun getAdId(): String {
    return "${buzzItem.adCreativeAd}"
  }

  fun hasImagesWithoutVideo(): Boolean {
    // Any video makes this false, even if images are present.
    return (!(CollectionUtils.isEmpty(buzzItem.imageList))) && (buzzItem.video == null)
  }

  fun hasVideo(): Boolean {
    return buzzItem.video != null
  }
}
