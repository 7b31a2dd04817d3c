/*
 * Lets the video engine's network client hand every request and cancel to a NetDelegate. Each
 * engine listener is wrapped in a NetCallbackAdapter, so the delegate's result comes back as
 * onCompletion.
 */
package com.ss.android.ttvideo.wrapper.net

import com.ss.ttvideoengine.net.TTVNetClient

/**
 * desc: 将网络引擎的请求以代理的方式交给 delegate
 **/
class DelegatingNetClient(private val delegate: NetDelegate) : TTVNetClient() {
    override fun startTask(url: String?, params: Map<String, String>?, listener: TTVNetClient.CompletionListener?) {
        delegate.startTask(url, params, NetCallbackAdapter(listener))
    }

    override fun startTask(url: String?, listener: TTVNetClient.CompletionListener?) {
        delegate.startTask(url, NetCallbackAdapter(listener))
    }

    override fun cancel() {
        delegate.cancel()
    }
}
