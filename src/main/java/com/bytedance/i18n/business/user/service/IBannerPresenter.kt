package com.bytedance.i18n.business.user.service

/**
 * A banner presenter that binds the banner settings to its view.
 */
interface IBannerPresenter : BannerPresenter {
    fun bind()

    override fun refresh() = bind()
}
