/*
 * Reads the nearby type from the launch intent after the base editor's own data. The same type id
 * then becomes the post's nearbyPostType and the category label of the publish result event.
 */
package com.ss.android.application.app.opinions.ugc.nearby

import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.opinion.event.PublishEvent
import com.ss.android.application.article.opinion.event.UgcPostResultEvent
import com.ss.android.application.article.opinion.ugc.NearbyTypeExtras
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams

/**
 * The post editor opened from the nearby page: it posts under the nearby type that was picked there.
 */
class NearbyPostActivity : OpinionPostActivity() {

    private val nearbyTypeExtras = NearbyTypeExtras()

    override fun initData() {
        super.initData()
        // Both overrides below read nearbyTypeId from here, so they see the picked type only once
        // initData has run.
        nearbyTypeExtras.readFromIntent(intent)
    }

    override fun buildUgcPostParams(): UgcPostNormalParams =
        UgcPostNormalParams(nearbyPostType = nearbyTypeExtras.nearbyTypeId)

    override fun fillEventParams(event: UgcPostResultEvent) {
        super.fillEventParams(event)
        event.setPublishContent(PublishEvent.getCategoryLabel(nearbyTypeExtras.nearbyTypeId))
    }
}
