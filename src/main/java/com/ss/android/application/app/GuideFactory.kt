/*
 * Factory for the guide attached to a bubble image view. The default returns a guide that does
 * nothing.
 */
package com.ss.android.application.app

import android.content.Context
import com.ss.android.application.app.guide.Guide
import com.ss.android.application.app.guide.NoOpGuideBubble
import com.ss.android.uilib.base.SSImageView

interface GuideFactory {
    fun createGuide(context: Context, bubble: SSImageView): Guide

    class DefaultGuideFactory : GuideFactory {
        override fun createGuide(context: Context, bubble: SSImageView): Guide {
            // Ignores the context and bubble.
            return NoOpGuideBubble()
        }
    }
}
