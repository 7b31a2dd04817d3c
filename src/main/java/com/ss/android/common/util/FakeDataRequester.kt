/*
 * Serializes group ids and a category into a debug JSON body, sends it through the NetClient
 * service on an IO thread, and parses the reply as an ApiResponse. The success flag then reaches
 * the main thread, where a short Success or Fail toast is shown. A thrown exception skips the
 * toast, and its stack trace is printed only in debug builds.
 */
package com.ss.android.common.util

import android.widget.Toast
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object FakeDataRequester {

    @JvmStatic
    fun sendFakeData(gidList: LongArray, category: String, useDelete: Boolean) {
        // The body is built on the calling thread before subscription. For example, ids [1, 2]
        // with category c become two items under data.items.
        val body = GsonProvider.getDefaultGson().toJson(DebugFakeData(FakeDataList(gidList, category)))
        Observable.create(Observable.OnSubscribe<Boolean> { o ->
            try {
                // useDelete chooses which NetClient call carries the body, and the value that call
                // returns is what Gson parses here.
                val result = GsonProvider.getDefaultGson()
                    .fromJson<ApiResponse<Any>?>(
                        if (useDelete) {
                            ServiceManager.getService(NetClient::class.java).deleteUrl(body)
                        } else {
                            ServiceManager.getService(NetClient::class.java).headUrl(body)
                        },
                        object : TypeToken<ApiResponse<Any>>() {}.type
                    )

                // A null parse result counts as failure, so the user sees Fail instead of a crash.
                o.onNext(
                    if (result != null && result.isSuccess) true else false
                )
                o.onCompleted()
            } catch (t: Exception) {
                o.onError(t)
                o.onCompleted()
            }
        })
            .subscribeOn(ThreadPools2.ioScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Boolean>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    if (Logger.isDebug())
                        e.printStackTrace()
                }

                override fun onNext(t: Boolean?) {
                    showResultToast(t)

                }

                fun showResultToast(result: Boolean?) {
                    ToastUtils.show(if (result == true) "Success" else "Fail", Toast.LENGTH_SHORT)
                }
            })
    }
}
