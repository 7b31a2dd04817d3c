/*
 * Handles deep-link actions: it registers a fixed set of action names in the inherited
 * supportedActions, and tryHandle sends each supported action to a routing call, a dialog or an
 * activity. tryHandle returns false for an unsupported action and true once a supported one is
 * dispatched, without waiting for any outcome. The lottery and profile dialogs are opened on the
 * UI thread through services looked up in ServiceManager. Each dialog callback pauses a playing
 * video while the dialog is up, and it resumes the video afterwards only if it is the same
 * controller it paused.
 */
package com.ss.android.application.app.schemehandler

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.bytedance.i18n.business.coupon.service.CouponCallback
import com.bytedance.i18n.business.coupon.service.CouponSchemaHandler
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.h
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.link.ExternalLinkHandler
import com.ss.android.application.app.link.NavigationCallback
import com.ss.android.application.app.rate.TopBuzzRateDialogManager
import com.ss.android.application.app.schema.routing.base.BaseSchemeHandler
import com.ss.android.application.app.videoresolve.VideoControllerResolver
import com.ss.android.application.article.detail.newdetail.coupon.CouponEventsDetailActivity
import com.ss.android.application.article.feed.comment.CommentStub
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AppSchemaHandler : BaseSchemeHandler() {

    /**
     * Actions in this array skip the when block and go through routeByUri instead.
     */
    private val locationKeys = arrayOf("location")

    init {
        supportedActions.add("rate_alert")
        supportedActions.add("football_detail")
        supportedActions.add("nearby_detail")
        supportedActions.add("lotteryAlert")
        supportedActions.add("profileInfoDialog")
        supportedActions.addAll(locationKeys)
    }

    fun isSupported(action: String?): Boolean {
        return supportedActions.contains(action)
    }

    override fun tryHandle(context: Context, action: String?, uri: Uri, helper: EventParamHelper): Boolean {
        // Returns false before any work is done.
        if (!isSupported(action)) return false

        if (locationKeys.contains(action)) {
            routeByUri(uri, context, helper)
            return true
        }

        // Each branch returns true even when its helper quits early, for example openRate with a
        // context that is not an AbsActivity, so true means the action was recognized, not that
        // something was shown.
        when (action) {
            "rate_alert" -> {
                openRate(context, uri)
                return true
            }

            "profileInfoDialog" -> {
                openProfileInfo(context, uri, helper)
                return true
            }

            "football_detail" -> {
                openFootballDetail(context, uri)
                return true
            }
            "nearby_detail" -> {
                CouponEventsDetailActivity.startFromUri(context, uri)
                return true
            }

            "lotteryAlert" -> {
                openLotteryAlert(context, uri, helper)
                return true
            }
        }

        // Reached only by an action that passed isSupported but matches no branch here.
        return false
    }

    private fun routeByUri(uri: Uri, context: Context, helper: EventParamHelper?): Boolean {
        h.a(context, uri.toString())
            .a(helper?.toBundle(null))
            .a()
        // tryHandle ignores this value and returns true itself.
        return true
    }

    private fun openRate(context: Context, uri: Uri) {
        // Contexts that are not an AbsActivity are silently ignored.
        if (context !is AbsActivity) return

        // A missing extra parameter passes null; a value that is not valid JSON makes the
        // JSONObject constructor throw JSONException, which is not caught here.
        val json = uri.getQueryParameter("extra")?.let {
            JSONObject(it)
        }

        TopBuzzRateDialogManager.tryShowGpStarDialog(context, json)
    }

    private fun openFootballDetail(context: Context, uri: Uri) {
        val matchId = StringUtils.getParameterString(uri, "match_id")
        // enter_from is fixed to push on every call, and match_id is forwarded exactly as it was
        // read.
        h.a(context, "//topbuzz/football_detail")
            .a("match_id", matchId)
            .a("enter_from", "push")
            .a()
    }

    private fun openLotteryAlert(context: Context, uri: Uri, eventParamHelper: EventParamHelper?) {
        // Only an Activity context can show the dialog; any other context returns without effect.
        val activity = context as? Activity ?: return

        // The app-wide disable flag is checked before any UI work.
        if (AppData.getInstance().lotteryAlertDisabled) {
            return
        }

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread {
            val couponHandler = ServiceManager.getServiceOrNull(CouponSchemaHandler::class.java)
            // If no CouponSchemaHandler service is registered, nothing is shown and no callback
            // fires.
            couponHandler?.handleSchema(activity, uri, object : CouponCallback {
                // Holds only a controller that this callback paused while it was playing.
                private var videoController: VideoFullscreenController? = null
                override fun onClick() {}

                // Uses the same pause rule as onDismiss below.
                override fun onShow() {
                    if (context is AbsActivity) {
                        val controller = VideoControllerResolver.resolveController(context)
                        if (controller != null) {
                            if (controller.isPlaying()) {
                                controller.pause()
                                videoController = controller
                            } else if (controller.getPlayState() == 1 || controller.getPlayState() == 2) {
                                controller.pause()
                            }
                        }
                    }
                }

                // Example: a video playing at onShow is paused and saved, and onClose resolves the
                // same controller and plays it; one in state 2 at onShow is paused but not saved,
                // so it stays paused.
                override fun onClose() {
                    if (context is AbsActivity) {
                        val controller = VideoControllerResolver.resolveController(context)
                        if (controller != null && controller == videoController) {
                            if (!controller.isPlaying()) {
                                controller.play()
                            }
                        }
                    }
                    // Cleared in all cases, so a repeated close cannot resume the video.
                    videoController = null
                }

            }, eventParamHelper)
        }
    }

    private fun openProfileInfo(context: Context, uri: Uri, eventParamHelper: EventParamHelper?) {
        val activity = context as? Activity ?: return

        activity.runOnUiThread {
            val externalLinkHandler = ServiceManager.getServiceOrNull(ExternalLinkHandler::class.java)
            externalLinkHandler?.handleLink(activity, uri, object : NavigationCallback {
                private var videoController: VideoFullscreenController? = null
                override fun onSkip() {}

                // Resumes the video by the same rule as onClose, then posts a CommentStub to the
                // default EventBus only when result is true, whatever the context type.
                override fun onResult(result: Boolean) {
                    if (context is AbsActivity) {
                        val controller = VideoControllerResolver.resolveController(context)
                        if (controller != null && controller == videoController) {
                            if (!controller.isPlaying()) {
                                controller.play()
                            }
                        }
                    }
                    videoController = null
                    if (result) {
                        EventBus.getDefault().post(CommentStub())
                    }
                }

                // Pauses a playing video and remembers it for onResult. In state 1 or 2 (preparing)
                // it is paused too, but not remembered, so onResult does not start it.
                override fun onDismiss() {
                    if (context is AbsActivity) {
                        val controller = VideoControllerResolver.resolveController(context)
                        if (controller != null) {
                            if (controller.isPlaying()) {
                                controller.pause()
                                videoController = controller
                            } else if (controller.getPlayState() == 1 || controller.getPlayState() == 2) {
                                controller.pause()
                            }
                        }
                    }
                }
            }, eventParamHelper)
        }
    }
}
