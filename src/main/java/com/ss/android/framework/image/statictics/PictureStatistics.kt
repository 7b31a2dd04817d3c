/*
 * Wraps a parameter map as a picture_load event on the legacy statistics channel. The map is
 * passed to combineMapV3 when the event is constructed.
 */
package com.ss.android.framework.image.statictics

import com.ss.android.framework.statistic.model.LegacyChannelBase

class PictureStatistics {

    companion object {

    }

    class PictureLoadEvent(extraParams: Map<String, Any?>) : LegacyChannelBase() {

        override fun getTagName(): String = "picture_load"

        init {
            combineMapV3(extraParams)
        }
    }

}
