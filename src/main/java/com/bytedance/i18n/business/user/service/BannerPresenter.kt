package com.bytedance.i18n.business.user.service

/**
 * Shows the banner of the profile header when the settings offer one.
 */
interface BannerPresenter {
    fun refresh()

    /** For builds without the banner: refreshing shows nothing. */
    class BannerPresenterImpl : BannerPresenter {
        override fun refresh() = Unit
    }
}
