/*
 * Shows a coupon lottery dialog when a coupon schema arrives. handleSchema starts a coroutine that
 * awaits fetchCouponAlertDetail, which runs on the API dispatcher. It then loads the alert image
 * and shows CouponLotteryDialog only once the image is ready, wired to the caller's
 * CouponCallback. Any fetch failure yields null and so no dialog. A failed image load sends an
 * event instead.
 */
package com.bytedance.i18n.business.coupon

import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import com.bytedance.i18n.business.coupon.dialog.CouponLotteryDialog
import com.bytedance.i18n.business.coupon.lottery.event.LotteryImageLoadFailEvent
import com.bytedance.i18n.business.coupon.lottery.model.LotteryResponse
import com.bytedance.i18n.business.coupon.service.CouponCallback
import com.bytedance.i18n.business.coupon.service.CouponSchemaHandler
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.callback.ImageLoadCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CouponServiceImpl : CouponSchemaHandler {

    private val urlConfig = ServiceManager.getService(ConfigProvider::class.java).getConfig()

    override fun handleSchema(
        activity: Activity?,
        uri: Uri?,
        listener: CouponCallback?,
        helper: EventParamHelper?
    ): Boolean {
        // Only a non-null activity and uri start work. True is returned before the fetch finishes,
        // so it means the schema was taken, not that a dialog appeared.
        if (activity != null && uri != null) {
            CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {
                val lottery = fetchCouponAlertDetail()

                // The fetch suspends this coroutine; if the coroutine was cancelled meanwhile,
                // nothing is loaded or shown.
                if (!isActive) {
                    return@launch
                }

                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // check isFinishing alone; no image load starts for a finishing or destroyed
                // activity.
                val calling = !activity.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)
                if (calling) {
                    val request = ImageLoaderServiceManager.getInstance().getRequestBuilder(activity)
                    // A null lottery or alert gives a null URL here; no dialog can follow even
                    // then, because onResourceReady needs a non-null alert.
                    val load = request.load(lottery?.alert?.imageURL)
                    load.load(object : ImageLoadCallback<Drawable> {
                        override fun onLoadFailed(fromCache: Boolean, errorInfo: ImageRequestInfo?) {
                            // Sends the URL and the alert's activityId, using 0 when the response
                            // or alert is missing, e.g. a null lottery sends (null, 0).
                            LotteryImageLoadFailEvent(lottery?.alert?.imageURL, lottery?.alert?.activityId?:0).send()
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            fromCache: Boolean,
                            drawableInfo: ImageRequestInfo?
                        ) {
                            // The loaded drawable itself is not handed to the dialog; the load
                            // only gates when the dialog appears.
                            lottery?.alert?.apply {
                                CouponLotteryDialog(activity, this, helper).apply lotteryDialog@{
                                    setCanceledOnTouchOutside(true)
                                    setOnShowListener { listener?.onShow() }
                                    // A click on the action reports onClick; closing the card,
                                    // by its close icon or a touch outside, reports onClose alone.
                                    onActionClick = { listener?.onClick() }
                                    setOnDismissListener { listener?.onClose() }
                                    show()
                                }
                            }
                        }
                    })
                }
            }
            return true
        }
        return false
    }


    /**
     * Suspends the caller until the request finishes on the API dispatcher, returning the parsed
     * data or null.
     */
    private suspend fun fetchCouponAlertDetail(): LotteryResponse? {
        return CoroutineScope(ThreadPools.getApiDispatcher()).async {
            var respBean : LotteryResponse? = null
            val request = ParamBuilder(urlConfig.apiHost + "/api/" + urlConfig.timeout + "/service/lottery_alert_detail")
            try {
                val json = ServiceManager.getService(HttpClient::class.java).fetchByUrl(request.toString())
                val obj = GsonProvider.getDefaultGson().fromJson<BaseResp<@JvmSuppressWildcards LotteryResponse>>(json, CouponAlertTypeToken().type)
                // Checked before isSuccess, so a 403 status leaves the result null even when the
                // body reports success.
                if (obj.permissionStatus == 403) {
                    throw ForbiddenException(obj.permissionStatus)

                }
                if (obj.isSuccess) {
                    respBean = obj.data
                } else {
                    // Caught just below, like the 403 case and any parse or network error, so
                    // these throws only skip setting respBean.
                    throw ServerRespException(obj.errorCode, null, JsonParser().parse(json), null)
                }
            } catch (ex: Exception) {
                // any failure means no alert is shown
            }
            respBean
        }.await()
    }
}
