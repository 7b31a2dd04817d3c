/*
 * Gives single-object access to whichever UserGuideHelper the service manager provides. Every
 * property and method forwards unchanged to one delegate, fetched when the object is first
 * initialized. The proxy keeps no state of its own. Any failure in the lookup surfaces on first
 * access, and init() lets callers choose when that happens.
 */
package com.ss.android

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.Article
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.guide.UserGuideFloatingView

object UserGuideProxy : UserGuideHelper {

    /**
     * This is resolved only once, so a helper registered later is never used.
     */
    private val delegate: UserGuideHelper = ServiceManager.getService(UserGuideHelper::class.java)

    /** Looks the delegate up now, ahead of the first read of the guide's state. */
    @JvmStatic
    fun init() {
        // Reading the property is the whole body; it matters only because touching the object runs
        // its initializer.
        delegate
    }

    /**
     * Setters write through to the delegate, so the flag's state lives there and not in the proxy.
     */
    override var isGuideDismissed: Boolean
        get() = delegate.isGuideDismissed
        set(value) { delegate.isGuideDismissed = value }

    override var isGuideEnabled: Boolean
        get() = delegate.isGuideEnabled
        set(value) { delegate.isGuideEnabled = value }

    override fun resetGuide() {
        delegate.resetGuide()
    }

    override fun dismissGuide() {
        delegate.dismissGuide()
    }

    override val guideTitle: String?
        get() = delegate.guideTitle

    override val guideSubtitle: String?
        get() = delegate.guideSubtitle

    override val isGuideVisible: Boolean
        get() = delegate.isGuideVisible

    override var isGuideShownOnce: Boolean
        get() = delegate.isGuideShownOnce
        set(value) { delegate.isGuideShownOnce = value }

    override val isGuideSuppressed: Boolean
        get() = delegate.isGuideSuppressed

    override val isGuideAvailable: Boolean
        get() = delegate.isGuideAvailable

    override fun addEventParamHelper(eventParamHelper: EventParamHelper) {
        delegate.addEventParamHelper(eventParamHelper)
    }

    override fun removeEventParamHelper(eventParamHelper: EventParamHelper) {
        delegate.removeEventParamHelper(eventParamHelper)
    }

    override fun updateEventParamHelper(eventParamHelper: EventParamHelper) {
        delegate.updateEventParamHelper(eventParamHelper)
    }

    override fun getGuideView(action: String): UserGuideFloatingView.GuideConfig? {
        return delegate.getGuideView(action)
    }

    /**
     * A null article is passed through unchanged, and the delegate decides what it yields.
     */
    override fun getArticleGuideView(article: Article?, action: String): UserGuideFloatingView.GuideConfig? {
        return delegate.getArticleGuideView(article, action)
    }
}
