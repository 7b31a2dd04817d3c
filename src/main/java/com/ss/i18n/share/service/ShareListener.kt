/*
 * Receives callbacks for the stages of a share: start, channel choice, launch into the proxy
 * activity, success, failure, cancellation and completion. Each method has an empty default body,
 * so an implementer overrides only the stages it cares about. Every callback gets an event map and
 * the ShareContext. onShareLaunch also gets a non-null model and the launching activity.
 */
package com.ss.i18n.share.service

import android.app.Activity
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel

interface ShareListener {


    fun onShareStart(
        eventMap:Map<String,Any?>,
        shareContext: ShareContext
    ){ }

    fun onShareSuccess(
        eventMap:Map<String,Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ){ }

    fun onShareLaunch(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel,
        shareProxyActivity: Activity
    ){

    }


    fun onShareChannelChoose(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        channel: ShareChannel?,
        model: IPollenModel? = null
    ){

    }

    fun onFail(
        eventMap: Map<String, Any?>,
        exception: Throwable,
        shareContext: ShareContext,
        model: IPollenModel? = null
    ){

    }

    /**
     * A cancellation is described by a Throwable, in the same way as onFail, so both can carry a
     * reason and a stack.
     */
    fun onCancel(
        eventMap: Map<String, Any?>,
        cancelReason: Throwable,
        shareContext: ShareContext,
        model: IPollenModel? = null
    ){

    }


    fun onShareComplete(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        model: IPollenModel?
    ){

    }

}
