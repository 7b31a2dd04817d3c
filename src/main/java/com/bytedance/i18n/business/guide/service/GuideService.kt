package com.bytedance.i18n.business.guide.service

/**
 * The guide manager, under the names that the guides and the main page ask the registry for.
 */
interface GuideService : GuideManager, GuideManagerService {
    override fun reset()
}
