/*
 * Reports the outcome of a WhatsApp APK share for an article under the w-plan. Each listener
 * callback first checks isWhatsAppApkShare: the holder's w-plan context must allow WhatsApp, the
 * model must be a WhatsAppPollenModel with a file uri, and apk_source must be "w_apk".
 * onShareLaunch sends the launch event and shows a dialog whose action opens PollenActivity.
 * dismissShareDialog records a user cancel if that dialog was showing, so a later onShareSuccess
 * reports "cancel" rather than "success".
 */
package com.ss.android.application.article.share.refactor.article.wplan

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.ShareDialog2
import com.ss.android.application.article.share.ShareDialogLauncher
import com.ss.android.application.article.share.refactor.article.BuzzArticleShareContext
import com.ss.android.application.article.share.refactor.event.ShareEventSender
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.putParamTo
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import com.ss.i18n.share.view.PollenActivity

/**
 * check if prepared model is whatsapp model, send event if need
 */
internal class WhatsAppShareReporter(
    private val appContext: Context?,
    /** The article share that holds the w-plan state; null for a share with none (a page's). */
    private val wPlanStateHolder: BuzzArticleShareContext? = null
) : ShareListener {

    /**
     * Set by onShareLaunch and cleared by dismissShareDialog.
     */
    private var shareDialog: ShareDialog2? = null
    /**
     * Once true it is never reset here, so every later success on this reporter reports as cancel.
     */
    private var cancelledByUser: Boolean = false


    fun getContext() = appContext

    /**
     * Returns true only if the dialog was showing; a null dialog returns false and changes
     * nothing.
     */
    fun dismissShareDialog(): Boolean {
        val cancelled = shareDialog?.isShowing() ?: false
        shareDialog?.dismiss()
        if (cancelled) {
            cancelledByUser = true
        }
        shareDialog = null
        return cancelled
    }

    fun prepareWhatsAppModel(shareModel: WhatsAppPollenModel, shareProxyActivity: Activity) {
        shareModel.setText(shareModel.getText() ?: "")
        shareModel.setText(shareModel.getShareText())
        // The main file uri, when present, is taken out of the file uri list.
        shareModel.getFileUri()?.let {
            shareModel.getFileUris().remove(it)
        }
    }

    override fun onCancel(
        eventMap: Map<String, Any?>,
        cancelReason: Throwable,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        if (isWhatsAppApkShare(pollenModel, eventMap)) {
            ShareEventSender.sendEvent(BuzzEvents.WApkShareResultWithMap(
                buildEventParams(eventMap), "cancel"))
        }
    }

    override fun onFail(
        eventMap: Map<String, Any?>,
        exception: Throwable,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        if (isWhatsAppApkShare(pollenModel, eventMap)) {
            ShareEventSender.sendEvent(
                BuzzEvents.WApkShareResultWithMap(
                    buildEventParams(eventMap), "fail"))
        }
    }

    override fun onShareSuccess(eventMap: Map<String, Any?>, shareContext: ShareContext, pollenModel: IPollenModel?) {
        if (isWhatsAppApkShare(pollenModel, eventMap)) {
            // With cancelledByUser true the reason is "cancel by whatsapp status dialog" and the
            // result "cancel"; otherwise the reason is empty and the result "success".
            ShareEventSender.sendEvent(
                BuzzEvents.WApkShareResultWithMap(
                    buildEventParams(eventMap, if (cancelledByUser) "cancel by whatsapp status dialog" else ""), if (cancelledByUser) "cancel" else "success"))
        }
    }

    override fun onShareLaunch(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel,
        shareProxyActivity: Activity
    ) {
        if (isWhatsAppApkShare(pollenModel, eventMap)) {
            ShareEventSender.sendEvent(BuzzEvents.WApkShare(buildEventParams(eventMap)))

            // The launcher runs this block from its dialog; the block reopens PollenActivity for a
            // result on the proxy activity.
            shareDialog = ServiceManager.getService(ShareDialogLauncher::class.java).showDialog(shareProxyActivity) {
                val pollenIntent = Intent(getContext(), PollenActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP brings an existing PollenActivity to the front instead
                // of stacking a new one.
                pollenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                shareProxyActivity.startActivityForResult(pollenIntent, 333)
            }
            shareDialog?.confirm()
        }
    }

    private fun isWhatsAppApkShare(pollenModel: IPollenModel?, eventMap: Map<String, Any?>): Boolean {
        // A null state holder or w-plan context makes this false; let { true } turns a non-null
        // file uri into true.
        return wPlanStateHolder?.wplanContext?.isWhatsAppAllowed() == true &&
            (pollenModel as? WhatsAppPollenModel)?.getFileUri()?.let { true } == true &&
            eventMap["apk_source"] == "w_apk"
    }

    /**
     * Copies three keys from the holder's event helper, using a default when one is missing
     * (pic_cnt defaults to 0), then adds reason.
     */
    private fun buildEventParams(eventMap: Map<String, Any?>, reason: String = ""): MutableMap<String, Any> {
        // Only reached for a w-plan share (isWhatsAppApkShare), which has its state holder.
        val params = wPlanStateHolder!!.eventParamHelper
        val eventParams = mutableMapOf<String, Any>()
        params.putParamTo(eventParams, "apk_source", defaultValue = "BLAME_JOHNDOE")
        params.putParamTo(eventParams, "article_class", defaultValue = "BLAME_JOHNDOE")
        params.putParamTo(eventParams, "pic_cnt", defaultValue = 0)
        eventParams["reason"] = reason
        // A missing or null is_download leaves the key out entirely.
        eventMap["is_download"]?.let { eventParams["is_download"] = it }
        return eventParams
    }
}
