/*
 * Defines the contract for a user guide. Callers can set dismissed, enabled and shown-once flags,
 * read availability, suppression, visibility and text, manage event-param helpers, and look up a
 * floating guide config for an action, optionally tied to an article. NoOpUserGuideHelper fills
 * the contract with inert values: each flag reads false, setters discard their value, helper calls
 * do nothing and both lookups return null.
 */
package com.ss.android

import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.guide.UserGuideFloatingView

interface UserGuideHelper {
    // READ + WRITE
    var isGuideDismissed: Boolean

    fun resetGuide()
    fun dismissGuide()

    // READ
    val isGuideAvailable: Boolean
    val isGuideSuppressed: Boolean

    // READ + WRITE
    var isGuideEnabled: Boolean

    // READ
    val guideTitle: String?
    val guideSubtitle: String?
    val isGuideVisible: Boolean

    // READ + WRITE
    var isGuideShownOnce: Boolean

    fun addEventParamHelper(eventParamHelper: EventParamHelper)
    fun removeEventParamHelper(eventParamHelper: EventParamHelper)
    fun updateEventParamHelper(eventParamHelper: EventParamHelper)
    fun getGuideView(action: String): UserGuideFloatingView.GuideConfig?
    fun getArticleGuideView(article: Article?, action: String): UserGuideFloatingView.GuideConfig?

    class NoOpUserGuideHelper : UserGuideHelper {
        // Setting this has no effect, so code that sets the flag and then reads it still sees
        // false.
        override var isGuideDismissed: Boolean
            get() = false
            set(_) = Unit

        override fun resetGuide() { }
        override fun dismissGuide() { }
        override val isGuideSuppressed: Boolean = false
        // Title and subtitle are empty strings rather than null, so a null check alone will not
        // catch this helper's missing text.
        override val guideTitle: String? = ""
        override val guideSubtitle: String? = ""
        override val isGuideVisible: Boolean = false
        override val isGuideAvailable: Boolean = false

        override var isGuideShownOnce: Boolean
            get() = false
            set(_) = Unit

        override var isGuideEnabled: Boolean
            get() = false
            set(_) = Unit

        override fun addEventParamHelper(eventParamHelper: EventParamHelper) { }

        override fun removeEventParamHelper(eventParamHelper: EventParamHelper) { }

        override fun updateEventParamHelper(eventParamHelper: EventParamHelper) { }

        // Returns null for any action, and so does the article variant.
        override fun getGuideView(action: String): UserGuideFloatingView.GuideConfig? = null

        override fun getArticleGuideView(article: Article?, action: String): UserGuideFloatingView.GuideConfig? = null
    }
}
