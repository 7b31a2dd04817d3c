package banner

import com.ss.android.application.app.settings.DisplaySettings

/**
 * Each getter reads DisplaySettings again on every call, so values are never cached here.
 */
class MeTabBannerSettings {

    private val displayModel: DisplaySettings = DisplaySettings.getInstance()

    /**
     * Tells whether the banner is enabled
     */
    fun isBannerEnabled(): Boolean {
        // The enabled flag comes from isSelectedCouponTab.
        return displayModel.isSelectedCouponTab
    }

    /**
     * returns the banner image url
     */
    fun getBannerImageUrl(): String {
        return displayModel.meTabBannerImageUrl.value
    }

    /**
     * returns the banner deeplink url
     */
    fun getBannerLinkUrl(): String {
        return displayModel.meTabBannerLinkUrl.value
    }
}
