/*
 * Bridges NetDelegate.ResultCallback to the engine's CompletionListener, passing the JSON and the
 * error through unchanged.
 */
package com.ss.android.ttvideo.wrapper.net

import com.ss.ttvideoengine.net.TTVNetClient
import com.ss.ttvideoengine.utils.Error
import org.json.JSONObject

// 将TTW的结果回调转换为网络引擎的回调
class NetCallbackAdapter(private val listener: TTVNetClient.CompletionListener?) : NetDelegate.ResultCallback {
    override fun onResult(jsonObject: JSONObject?, error: Error?) {
        // A null listener silently drops the result.
        listener?.onCompletion(jsonObject, error)
    }
}
