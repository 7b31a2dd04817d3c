/*
 * Relays a share's outcome to the web page as a "ShareResult" event carrying a result code and the
 * config's key, so the page can match the event to its request. Success sends 1, failure 0 and
 * cancel 2. The channel-choose, complete, launch and start callbacks defer to the interface
 * defaults. jsParams and jsBridge are read once, from the owning JsWhatsappShareContext, when the
 * listener is constructed.
 */
package com.ss.android.buzz.magic.impl.share2whatsapp

import android.app.Activity
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

class WhatsappShareListener(private val shareContext: JsWhatsappShareContext) : ShareListener {

    private val jsParams = shareContext.jsParams
    private val jsBridge = shareContext.jsBridge

    /**
     * A null jsBridge sends nothing, though JsWhatsappShareContext creates this listener only when
     * one is present.
     */
    private fun notifyResult(result: Int) {
        jsBridge?.sendEvent("ShareResult", mutableMapOf<String, Any>().also {
            it["result"] = result
            it["key"] = jsParams.key
        })
    }

    /**
     * Also reached when the video choose dialog is cancelled, since that cancel strategy carries
     * this listener.
     */
    override fun onCancel(
        eventMap: Map<String, Any?>,
        cancelReason: Throwable,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        notifyResult(2);
    }

    /**
     * The FAIL strategy built in getShareStrategy's catch is not given the listener list, so this
     * relays failures from the share strategies only.
     */
    override fun onFail(
        eventMap: Map<String, Any?>,
        exception: Throwable,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        notifyResult(0);
    }

    override fun onShareChannelChoose(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        channel: ShareChannel?,
        model: IPollenModel?
    ) {
        super.onShareChannelChoose(eventMap, shareContext, channel, model)
    }

    override fun onShareComplete(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        super.onShareComplete(eventMap, shareContext, model)
    }

    override fun onShareLaunch(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel,
        shareProxyActivity: Activity
    ) {
        super.onShareLaunch(eventMap, shareContext, pollenModel, shareProxyActivity)
    }

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: ShareContext) {
        super.onShareStart(eventMap, shareContext)
    }

    override fun onShareSuccess(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ) {
        notifyResult(1)
    }

}
