package banner

import android.graphics.drawable.Drawable
import android.view.View

/**
 * showBanner receives an already-loaded drawable; nothing is fetched by the view.
 */
interface BannerView {
    /**
     * Shows banner with the provided image and click listener
     */
    fun showBanner(bannerDrawable: Drawable, clickListener: View.OnClickListener)

    /**
     * Hides the banner view
     */
    fun hideBanner()
}
