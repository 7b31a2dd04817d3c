/*
 * Creates the bubble guide by wrapping the given image view in a new ImageGuide on each call.
 */
package com.ss.android.application.app.guide

import android.content.Context
import com.ss.android.application.app.GuideFactory
import com.ss.android.uilib.base.SSImageView

class BubbleGuideFactory : GuideFactory {
    override fun createGuide(context: Context, bubble: SSImageView): Guide {
        return ImageGuide(context, bubble)
    }
}
