/*
 * Runs the image-captcha step before an SMS code is sent, relaying results from the ILoginManager
 * service to a CaptchaView. Each public call first shows loading. It then launches a coroutine on
 * the fast main dispatcher combined with contextJob, so cancelling that job cancels pending work,
 * and view calls run on the main thread. refreshCaptcha awaits a captcha and shows its image.
 * sendCode passes the phone number, typed captcha and scenario to the service and maps each
 * callback outcome onto a view call, always dismissing loading first.
 */
package com.ss.android.buzz.login.sendcode

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.account.api.response.ApiResponse
import com.bytedance.sdk.account.flow.task.callback.SendCodeCallback
import com.bytedance.sdk.account.mobile.model.SendCodeResponse
import com.ss.android.buzz.login.ILoginManager
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * 验证码Presenter
 */
internal class ImgCaptchaVerifyPresenter(
    private val context: Context,
    private val contextJob: CoroutineContext,
    private val view: CaptchaView<CaptchaPresenter>
) : CaptchaPresenter {

    /**
     * Looked up once when the presenter is built, and shared by both requests.
     */
    private val model = ServiceManager.getService(ILoginManager::class.java)

    override fun refreshCaptcha() {
        this.view.showLoading()
        GlobalScope.launch(contextJob + ThreadPools.getFastMainDispatcher()) {
            // await suspends without blocking the main thread; a null result only dismisses
            // loading and leaves the current image in place.
            val captcha = model.requestCaptcha().await()
            view.dismissLoading()
            captcha?.let { view.showCaptchaImage(it.imgCaptcha) }
        }
    }

    override fun sendCode(phoneNum: PhoneNum, picCaptcha: String, scenario: Int) {
        this.view.showLoading()
        GlobalScope.launch(contextJob + ThreadPools.getFastMainDispatcher()) {
            model.sendVerificationCode(
                context,
                phoneNum,
                picCaptcha,
                scenario,
                object : SendCodeCallback() {
                    override fun onSuccess(response: ApiResponse<SendCodeResponse>?) {
                        view.dismissLoading()
                        view.closeWithSuccess()
                    }

                    override fun onError(response: ApiResponse<SendCodeResponse>?, errorCode: Int) {
                        view.dismissLoading()
                        view.showNetworkError(response?.errorMsg, errorCode)
                    }

                    override fun onFail(response: ApiResponse<SendCodeResponse>?, msg: String?) {
                        view.dismissLoading()
                        view.showCaptchaImage(msg)
                    }
                }
            )
        }

    }

    override fun run() {

    }

}
