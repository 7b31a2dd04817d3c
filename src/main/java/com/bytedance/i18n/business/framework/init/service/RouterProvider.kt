package com.bytedance.i18n.business.framework.init.service

interface RouterProvider {
    /**
     * Both providers are nullable, so callers must check each one before use.
     */
    fun getFragmentReporter(): FragmentEventReporter?

    fun getDeepLinkRouter(): DeepLinkRouter?
}
