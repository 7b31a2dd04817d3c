package com.bytedance.i18n.business.framework.init.service

interface RouterProvider {
    /**
     * Both providers are nullable, so callers must check each one before use.
     */
    fun createFragmentEventReporter(): FragmentEventReporter?

    fun createDeepLinkRouter(): DeepLinkRouter?

    fun getEventReporter(): ActivityEventReporter? = createFragmentEventReporter()

    fun getFragmentHost(): FragmentEventReporter? = createFragmentEventReporter()

    fun getHandler(): DeepLinkRouter? = createDeepLinkRouter()

    fun getRouter(): DeepLinkRouter? = createDeepLinkRouter()

    fun getPageLauncher(): DeepLinkRouter? = createDeepLinkRouter()
}
