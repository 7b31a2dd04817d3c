/*
 * Decides whether to show a settings-driven banner and hands its image and click handling to a
 * BannerView. bind shows the banner only when the image url and link url are both non-empty and
 * the enabled flag is set; otherwise it hides the banner. The image value is first tried as a
 * system drawable resource id, and is loaded as a url through the image loader only when that
 * attempt throws. A show event is tracked each time the banner is shown, and a hide event on
 * click.
 */
package banner

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import com.bytedance.i18n.business.user.service.IBannerPresenter
import com.ss.android.application.app.event.tracker.EventTracker
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo

class BannerPresenter(mBannerView: BannerView, mContext: Context) : IBannerPresenter {

    val bannerView: BannerView
    val context: Context
    private val settings: MeTabBannerSettings = MeTabBannerSettings()
    /**
     * A click opens the configured link url through SchemaRouter using the clicked view's context,
     * then tracks the notice hide event.
     */
    private val clickListener = View.OnClickListener { view ->
        SchemaRouter.getInstance().openSchema(view?.context, settings.getBannerLinkUrl(), null)
        EventTracker.trackNoticeHide(context)
    }

    init {
        this.bannerView = mBannerView
        this.context = mContext
    }

    override fun bind() {
        if (settings.getBannerImageUrl().isNotEmpty() && settings.getBannerLinkUrl().isNotEmpty() && settings.isBannerEnabled()) {
            try {
                // The image url may also carry a system drawable resource id
                val resId = settings.getBannerImageUrl().toInt()
                val drawable = Resources.getSystem().getDrawable(resId)
                EventTracker.trackNoticeShow(context)
                bannerView.showBanner(drawable, clickListener)
            } catch (e: Exception) {
                ImageLoaderServiceManager.getInstance().with(context)
                    .asDrawable()
                    .load(settings.getBannerImageUrl())
                    .into(object: DrawableCallback {
                        // A failed load neither shows nor hides the banner and tracks no event, so
                        // the view keeps whatever state it had.
                        override fun onLoadFailed(isSync: Boolean, info: ImageRequestInfo?) {
                        }

                        override fun onResourceReady(resource: Drawable, isSync: Boolean, info: ImageRequestInfo?) {
                            EventTracker.trackNoticeShow(context)
                            bannerView.showBanner(resource, clickListener)
                        }
                    }).start()
            }
        } else {
            bannerView.hideBanner()
        }
    }
}
