/*
 * Creates the sign-in reporter and the deep-link router, both nullable, and exposes them through
 * several alias getters with no logic of their own.
 */
package com.bytedance.i18n.business.framework.init.service

interface RouterProvider {
    fun createFragmentEventReporter(): FragmentEventReporter?

    fun createDeepLinkRouter(): DeepLinkRouter?

    fun getEventReporter(): ActivityEventReporter? = createFragmentEventReporter()

    /**
     * getEventReporter, getFragmentHost and getLoginHandler each call createFragmentEventReporter
     * again.
     */
    fun getFragmentHost(): FragmentEventReporter? = createFragmentEventReporter()

    /**
     * Each router getter calls the factory again, so whether callers share one instance depends on
     * the implementation.
     */
    fun getHandler(): DeepLinkRouter? = createDeepLinkRouter()

    fun getRouter(): DeepLinkRouter? = createDeepLinkRouter()

    fun getPageLauncher(): DeepLinkRouter? = createDeepLinkRouter()

    /** The sign-in entry that answers through a ResultCallback. */
    fun getLoginHandler(): FragmentEventReporter? = createFragmentEventReporter()

    /** The sign-in entry that answers through QuickLoginHelper.LoadingCallback. */
    fun getLoginHelper(): ActivityEventReporter? = getEventReporter()
}
