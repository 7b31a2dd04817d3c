/*
 * Runs the login screen's logic. It forwards social and phone sign-ins to the account service,
 * sends SMS or voice codes with a one-minute countdown, tries an operator-based GSMA quick login
 * under a timeout, and reports analytics for each step. prepare registers the presenter for
 * account refreshes, bindView attaches the view and release detaches it. A phone login runs
 * submitPhoneLogin, doPhoneLogin and requestLogin; a 1011 error with a continue key goes through
 * the age gate to continuePhoneLogin. Start times written into eventParamHelper before each
 * request are read back by reportLoginResult to compute durations.
 */
package com.ss.android.buzz.login.register

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.i18n.ugc.recorder.RecorderLogger
import com.bytedance.sdk.account.api.gsma.GsmaLoginResponse
import com.bytedance.sdk.account.api.response.ApiResponse
import com.bytedance.sdk.account.mobile.model.MobileAuthResponse
import com.bytedance.sdk.account.mobile.model.MobileVerifyResponse
import com.bytedance.sdk.account.mobile.model.PhoneContinueResponse
import com.bytedance.sdk.account.mobile.model.PhoneLoginResponse
import com.bytedance.sdk.account.mobile.model.SendCodeResponse
import com.bytedance.sdk.account.mobile.model.UserInfoVerifyResp
import com.bytedance.sdk.account.mobile.task.callback.GsmaLoginCallback
import com.bytedance.sdk.account.mobile.task.callback.MobileAuthCallback
import com.bytedance.sdk.account.mobile.task.callback.MobileVerifyCallback
import com.bytedance.sdk.account.mobile.task.callback.PhoneContinueCallback
import com.bytedance.sdk.account.mobile.task.callback.PhoneLoginCallback
import com.bytedance.sdk.account.mobile.task.callback.SendCodeCallback
import com.bytedance.sdk.account.event.PassportEventReporter
import com.bytedance.sdk.account.user.AccountUserInfo
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.ss.android.application.app.core.AppData
import com.ss.android.agilelogger.ALog
import com.ss.android.application.app.feedback.FeedbackServiceLocator
import com.ss.android.application.social.account.business.model.AccountManager2
import com.ss.android.application.social.account.AccountWebHost
import com.ss.android.application.social.account.IAgeGateService
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.model.callback.DefaultAccountCallback
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.bus.LoginSuccessEvent
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.buzz.getActivity
import com.ss.android.buzz.login.common.GsmaResp
import com.ss.android.buzz.login.common.LoginEventReporter
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.sendcode.CaptchaDialogProvider
import com.ss.android.buzz.login.sendcode.SendCodeListener
import com.ss.android.buzz.login.sendcode.SendCodeView
import com.ss.android.buzz.login.smsretriever.SMSBroadcastReceiver
import com.ss.android.buzz.login.toUserInfoFromAccountUser
import com.ss.android.coremodel.CoreModelItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.MainThreadFlag
import com.ss.android.utils.app.LocaleLocalModel
import com.ss.android.utils.app.LocaleUtils
import com.ss.android.utils.toErrorString
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * eventParamHelper and loginFrom are lateinit, so they must be assigned before any event, login or
 * bindView call reads them, or the access throws.
 */
class BuzzLoginPresenter : AccountRefreshListener, LoginContract.LoginPresenter {

    companion object {
        /**
         * The activity serves as the context and also supplies the fragment manager that later
         * hosts the captcha dialog.
         */
        fun create(activity: FragmentActivity) = BuzzLoginPresenter(activity, activity.supportFragmentManager)
    }

    /**
     * Passed on to the age gate, the third-party login bundle and the profile-setup flow; sendCode
     * and sendVoiceCode take their own style argument instead.
     */
    override var loginStyle = 0

    /**
     * Birthday string returned by the age gate during a new-user phone login, posted and cleared
     * on the next successful account refresh.
     */
    override var pendingToken: String? = null

    /**
     * Filled in prepare with getServiceOrNull; while null, handleNewUserPhoneLogin skips the age
     * gate and continues directly.
     */
    var ageGateService: IAgeGateService? = null

    /**
     * Set once the new-user profile flow has started, so repeated refreshes neither start it again
     * nor dismiss the view underneath it.
     */
    private var profileModified = false

    /**
     * True while the send-code countdown runs; cleared when the loop ends, when the job completes
     * or is cancelled, and on a send-code error.
     */
    var isCountingDown: Boolean = false

    /**
     * Only the first bound view is kept; release sets it to null, and every later callback uses
     * safe calls so it does nothing once released.
     */
    private var view: LoginContract.LoginView<out LoginContract.LoginPresenter>? = null

    override lateinit var eventParamHelper: EventParamHelper

    /**
     * Last platform name or "phone", copied into the profile-setup statistics as login_type.
     */
    private var loginType: String? = null

    /**
     * Number from the most recent doSendCode call; other classes can read it but only this class
     * writes it.
     */
    override var phoneNum: PhoneNum? = null
        private set

    override lateinit var loginFrom: String

    /**
     * Set by a successful phone login and reset in prepare; a further doPhoneLogin while it is set
     * marks loginProblemFlag.
     */
    private var quickLoginDone = false

    private val context: Context

    private val fragmentManager: FragmentManager

    private val accountManager: AccountManager2 = ServiceManager.getService(AccountManager2::class.java)

    private val socialAccount: AccountWebHost = ServiceManager.getService(AccountWebHost::class.java)

    /**
     * Reported as hasProblem (1 or 0) in the debug event sent by release.
     */
    private var loginProblemFlag = false

    private var codeSent = false

    /**
     * Replaced on every submitPhoneLogin, even when the submission is refused, and invoked after
     * an OTP or GSMA login succeeds.
     */
    private var onSuccessCallback: (() -> Unit)? = null

    /**
     * Serialized into the ext_json entry of the third-party login bundle built by startAuth.
     */
    override var eventParams: Map<String, Any> = HashMap()

    /**
     * Holds the running countdown so that a new code request or release can cancel it.
     */
    private var countDownJob: Job? = null

    /**
     * Gate for phone submissions: set by submitPhoneLogin and cleared by success, error, onFail,
     * the age-gate exit and clear().
     */
    private val isSubmitting = AtomicBoolean(false)

    constructor(context: Context, manager: FragmentManager) {
        this.context = context
        this.fragmentManager = manager
    }

    override fun login(platformItem: CoreModelItem, callback: LoginCallback) {
        accountManager.login(context, platformItem.id, callback)
    }

    /**
     * The bind intent is tagged with login_type "bind" before it is launched from the presenter's
     * context.
     */
    override fun bind(platformItem: CoreModelItem) {
        val intent = accountManager.getBindIntent(context, platformItem.id)
        intent.putExtra("login_type", "bind")
        context.startActivity(intent)
    }

    override fun authWithMobile(
        context: Context,
        mobile: String,
        code: String,
        extra: String?,
        callback: MobileAuthCallback
    ) {
        // Wraps the caller's callback so that, when the response carries data, the returned user
        // is stored as login info before success is forwarded; fail and error pass through
        // unchanged.
        accountManager.authWithMobile(context, mobile, code, extra, object : MobileAuthCallback() {
            override fun onSuccess(resp: ApiResponse<MobileAuthResponse>?) {
                resp?.data?.let {
                    socialAccount.setLoginInfo(it.userInfo.toUserInfoFromAccountUser())
                }
                callback.onSuccess(resp)
            }

            override fun onFail(resp: ApiResponse<MobileAuthResponse>?, msg: String?) {
                callback.onFail(resp, msg)
            }

            override fun onError(resp: ApiResponse<MobileAuthResponse>?, errorCode: Int) {
                callback.onError(resp, errorCode)
            }
        })
    }

    override fun verifyMobile(context: Context, mobile: String, code: String, callback: MobileVerifyCallback) {
        // Same wrapping as authWithMobile: store the verified user's login info when data is
        // present, then forward.
        accountManager.verifyMobile(context, mobile, code, object : MobileVerifyCallback() {
            override fun onSuccess(resp: ApiResponse<MobileVerifyResponse>?) {
                resp?.data?.let {
                    socialAccount.setLoginInfo(it.userInfo.toUserInfoFromAccountUser())
                }
                callback.onSuccess(resp)
            }

            override fun onFail(resp: ApiResponse<MobileVerifyResponse>?, msg: String?) {
                callback.onFail(resp, msg)
            }

            override fun onError(resp: ApiResponse<MobileVerifyResponse>?, errorCode: Int) {
                callback.onError(resp, errorCode)
            }
        })
    }

    override fun bindView(view: LoginContract.LoginView<out LoginContract.LoginPresenter>?) {
        ALog.i(
            "BuzzLoginPresenter",
            "$this -> BuzzLoginPresenter.bindView() try to bind $view. this.view = ${this.view}"
        )
        // A second bindView without a release in between is ignored, so the first view stays
        // attached.
        if (this.view == null) {
            this.view = view
        }
        // Runs on the common pool and is tied to the context's job. Non-blank location strings go
        // to "location", read as mCity in reportLoginResult. Coordinates are stored only when a
        // current location exists; otherwise readers fall back to 0.0.
        CoroutineScope(context.contextJob() + ThreadPools.getCommonDispatcher()).launch {
            ServiceManager.getService(LocationService::class.java).addLocationListener {
                if (!it.isNullOrBlank()) {
                    eventParamHelper.put("location", it)
                }
            }

            ServiceManager.getService(LocationService::class.java).let {
                val location = it.getLocation()
                if (location != null) {
                    eventParamHelper.put("login_event_longitude", location.longitude)
                    eventParamHelper.put("login_event_latitude", location.latitude)
                }
            }
        }
    }

    /**
     * Opens the feedback screen limited to the user's own options, with the FAQ page from
     * buildFeedbackUrl as its content.
     */
    override fun start() {
        with(Bundle()) {
            putBoolean("has_new_feedback", false)
            putString("key_appkey", "article-pagenewark-android")
            putString("bundle_url", buildFeedbackUrl())
            putBoolean("my_option_only", true)
            FeedbackServiceLocator.getFeedbackService().openFeedback(context, this)
        }
    }

    /**
     * Builds faqUrl + language/country/host with the same jumpto query. For a locale mapped to
     * "pt" with country "BR", the path is "pt/br/<host>". Under force-English, "en" replaces the
     * language and the country is kept.
     */
    private fun buildFeedbackUrl(): String {
        val locale = AppData.inst().locale
        val language = LocaleUtils.getMappingLanguage(locale).lowercase()
        val country = locale.country.lowercase()
        return when {
            LocaleLocalModel.getInstance().isForceEnglish -> "${StreamApiUrls.faqUrl}" +
                "en/$country/${AppConstants.APP_HOST}?jumpto=8408,8409"
            else -> "${StreamApiUrls.faqUrl}" +
                "$language/$country/${AppConstants.APP_HOST}?jumpto=8408,8409"
        }
    }

    override fun sendShowLoginEvent() {
        // Fills the show event from eventParamHelper, mirrors the same fields into JSON for the
        // passport dialog report, then sends the event.
        BuzzEvents.LoginShow().apply {
            mLoginFrom = this@BuzzLoginPresenter.loginFrom
            mGroupId = eventParamHelper.get("group_id")
            mItemId = eventParamHelper.get("item_id")
            mCategoryName = eventParamHelper.get("category_name")
            mArticleClass = eventParamHelper.get("article_class")
            mArticleSubClass = eventParamHelper.get("article_sub_class")
        }.apply {
            val dJSONObject = JSONObject()
            dJSONObject.put("login_from", loginFrom)
            dJSONObject.put("group_id", mGroupId)
            dJSONObject.put("item_id", mItemId)
            dJSONObject.put("category_name", mCategoryName)
            dJSONObject.put("article_class", mArticleClass)
            dJSONObject.put("article_sub_class", mArticleSubClass)
            PassportEventReporter.reportDialogShow("phone", "show_dialog_quick_login", true, 0, dJSONObject)
        }.send(context)
    }

    /**
     * Click event carrying the same article context as the show event, plus the given login type
     * ("phone" or a platform name).
     */
    private fun sendLoginClick(type: String) {
        BuzzEvents.LoginClick().apply {
            mLoginFrom = this@BuzzLoginPresenter.loginFrom
            mGroupId = eventParamHelper.get("group_id")
            mItemId = eventParamHelper.get("item_id")
            mCategoryName = eventParamHelper.get("category_name")
            mArticleClass = eventParamHelper.get("article_class")
            mArticleSubClass = eventParamHelper.get("article_sub_class")
            this.mLoginType = type
        }.send(context)
    }

    /**
     * Builds one result event for OTP and GSMA logins and mirrors it to the passport reporter. The
     * duration fields depend on isContinue, and isGsma also routes the event through
     * LoginEventReporter.
     */
    private fun reportLoginResult(
        isSuccess: Boolean,
        errorString: String? = null,
        errorCode: Int? = null,
        isGsma: Boolean = false,
        isContinue: Boolean = false
    ) {
        BuzzEvents.LoginResult().apply {
            mLoginFrom = this@BuzzLoginPresenter.loginFrom
            mLoginType = "phone"
            mGroupId = eventParamHelper.get("group_id")
            mItemId = eventParamHelper.get("item_id")
            mCategoryName = eventParamHelper.get("category_name")
            mArticleClass = eventParamHelper.get("article_class")
            mArticleSubClass = eventParamHelper.get("article_sub_class")
            mEncryptPhone = eventParamHelper.get("event_encrypt_phone")
            mLoginResult = if (isSuccess) "success" else "failed"
            mStep = "api"
            mErrorString = errorString
            this.mErrorCode = errorCode
            mGSMADuration = eventParamHelper.getOrDefault("login_gsma_api_duration", 0L)
            mOperator = accountManager.getLoginStatus(context)
            mCity = eventParamHelper.getOrDefault("location", "")
            mLongitude = eventParamHelper.getOrDefault("login_event_longitude", 0.0)
            mLatitude = eventParamHelper.getOrDefault("login_event_latitude", 0.0)
            this.mGSMALoginFailed = eventParamHelper.getOrDefault("login_gsma_login_failed", false)
            mSubType = if (isGsma) {
                "GSMA"
            } else {
                "OTP"
            }
            // For a continued login, mApiDuration is the first leg stored by
            // handleNewUserPhoneLogin and mApiContinueDuration is measured from the continue
            // start. Otherwise mApiDuration runs from login_api_start_time to now.
            if (isContinue) {
                mApiDuration = eventParamHelper.getOrDefault("login_api_duration", 0L)
                mApiContinueDuration = System.currentTimeMillis() -
                    eventParamHelper.getOrDefault("login_api_continue_start_time", 0L)
                this.mIsContinue = 1
            } else {
                mApiDuration = System.currentTimeMillis() -
                    eventParamHelper.getOrDefault("login_api_start_time", 0L)
            }

            if (isGsma) {
                LoginEventReporter.reportLoginResult(this)
            }
            // The passport code is parsed from errorString. An OTP error passes code.toString(),
            // so "1202" becomes 1202. null gives 0, and a non-numeric text such as the timeout
            // message falls back to 0. GSMA errors pass errorCode without errorString, so they
            // also give 0 here.
            val code = when (errorString) {
                null -> 0
                else ->
                    try {
                        errorString.toInt()
                    } catch (ex: Exception) {
                        0
                    }
            }
            JSONObject().apply {
                put("login_from", loginFrom)
                put("login_type", mLoginType)
                put("group_id", mGroupId)
                put("item_id", mItemId)
                put("category_name", mCategoryName)
                put("article_class", mArticleClass)
                put("article_sub_class", mArticleSubClass)
                put("login_result", mLoginResult)
                put("step", mStep)
                put("error_string", mErrorString)
                put("api_duration", mApiDuration)
            }.apply {
                PassportEventReporter.reportDialogResult("phone", "show_dialog_quick_login", isSuccess, code, this)
            }
        }.send(context)
    }

    /**
     * Unregisters the SMS receiver and the account callback, stops the countdown, reports whether
     * a problem was seen, and finally drops the view so that late callbacks do nothing.
     */
    override fun release() {
        SMSBroadcastReceiver.unregister(context)
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.releaseCaptchaDetective()")
        socialAccount.unregisterViewCallback(this)
        countDownJob?.cancel()

        BuzzEvents.BuzzLoginDebug().apply {
            hasProblem = if (loginProblemFlag) 1 else 0
        }.send(context)
        ALog.i(
            "BuzzLoginPresenter",
            "$this BuzzLoginPresenter.releaseCaptchaDetective() view = $view and set to null"
        )
        view = null
    }

    /**
     * Ends the current attempt: a new phone sign-in may be submitted, and the shown error goes.
     */
    override fun clear() {
        isSubmitting.set(false)
        view?.setErrorMsg(null)
    }

    /**
     * Loading is hidden on every refresh; only a successful refresh with info goes on. A new user
     * starts the profile flow once, and that flow's callback dismisses the view. An existing
     * user's view is dismissed at once unless the profile flow already began.
     */
    override fun onAccountRefresh(success: Boolean, msg: Int, info: AccountInfo?) {
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.onAccountRefresh() success = $success, info = $info")
        view?.setShowLoading(false)
        if (info == null || !success) {
            return
        }

        if (info.newUser == 1) {
            if (!profileModified) {
                profileModified = true
                ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.onAccountRefresh() modifyBuzzProfile")
                // The statistics helper is a copy of eventParamHelper with login_from and
                // login_type added, so the shared helper is left untouched.
                socialAccount.runWithStatistics(
                    context,
                    EventParamHelper(eventParamHelper, BuzzLoginPresenter.javaClass.name).apply {
                        put("login_from", loginFrom)
                        put("login_type", loginType)
                    },
                    Runnable {
                        ALog.i(
                            "BuzzLoginPresenter",
                            "$this BuzzLoginPresenter.onAccountRefresh() modifyBuzzProfile callback finish()"
                        )
                        this@BuzzLoginPresenter.finishView()
                        profileModified = true
                    },
                    0, loginStyle
                )
            }
        } else {
            ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.onAccountRefresh() not new user. $profileModified")
            if (!profileModified) {
                ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.onAccountRefresh() finish()")
                finishView()
            }
        }
        MainThreadFlag.setFlag(true)

        // Posts the age-gate birthday at most once, then clears it so a later refresh does not
        // post it again.
        pendingToken?.apply {
            ageGateService?.postBirthDay(this)
            pendingToken = null
        }
    }

    /**
     * Unregistering here keeps further account refreshes from reaching a presenter whose view is
     * gone.
     */
    private fun finishView() {
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.finish() dismiss() view = $view")
        view?.dismiss()
        socialAccount.unregisterViewCallback(this)
    }

    /**
     * The success callback is stored before the gate is checked; the login request and its click
     * event happen only when the gate was free.
     */
    override fun submitPhoneLogin(
        phoneNum: PhoneNum,
        code: String,
        sendClickEvent: Boolean,
        onSuccess: (() -> Unit)?
    ) {
        onSuccessCallback = onSuccess
        // Only one phone login request may run at a time
        if (isSubmitting.compareAndSet(false, true)) {
            doPhoneLogin(phoneNum, code)
            if (sendClickEvent) {
                sendLoginClick("phone")
            }
        }
    }

    /**
     * Must run before a login so onAccountRefresh receives results; it also resets the per-session
     * flags and looks up the age-gate service.
     */
    override fun prepare() {
        socialAccount.registerListener(this)
        quickLoginDone = false
        loginProblemFlag = false
        ageGateService = ServiceManager.getServiceOrNull(IAgeGateService::class.java)
    }

    /**
     * Does nothing without a bound view context; otherwise it starts the platform login, logs the
     * click and records the platform as loginType.
     */
    override fun setCaptchaCode(platform: String) {
        view?.getCtx()?.let {
            startAuth(it, platform, eventParams)
            sendLoginClick(platform)
            loginType = platform
        }
    }

    override fun sendPhoneLoginClick() {
        sendLoginClick("phone")
    }

    /**
     * Returns true only when the current operator is in the configured supportOperator list, the
     * device is not on Wi-Fi and GSMA login is enabled. For example, a supported operator on Wi-Fi
     * returns false. Both outcomes send a support event with the three inputs and the network
     * type.
     */
    override fun isSubmittingPhone(): Boolean {
        val operatorSupported = if (
            BuzzSPModel.gsmaConfig.value.supportOperator.contains(accountManager.getLoginStatus(context))
        ) {
            1
        } else {
            0
        }
        val notWifi = !NetworkUtils.isWifi(context)
        val gsmaEnabled = if (BuzzSPModel.gsmaConfig.value.loginGSMAEnable) 1 else 0
        return if (operatorSupported != 0 && notWifi && gsmaEnabled != 0) {
            BuzzEvents.RdLoginGsmaSupport(
                1,
                operatorSupported,
                gsmaEnabled,
                if (notWifi) "not_wifi" else "wifi",
                NetworkUtils.getNetworkAccessType(context)
            ).send(context)
            true
        } else {
            BuzzEvents.RdLoginGsmaSupport(
                0,
                operatorSupported,
                gsmaEnabled,
                if (notWifi) "not_wifi" else "wifi",
                NetworkUtils.getNetworkAccessType(context)
            ).send(context)
            false
        }
    }

    /**
     * Starts an OTP login. Its callbacks end in quickLoginSuccess, onQuickLoginError or the
     * new-user continue path.
     */
    private fun doPhoneLogin(phoneNum: PhoneNum, authCode: String) {
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.doPhoneLogin()")
        if (quickLoginDone) {
            loginProblemFlag = true
            ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.doPhoneLogin() doPhoneLogin with problem")
            with(ServiceManager.getService(RecorderLogger::class.java)) {
                log("doPhoneLogin with problem")
            }
        }

        loginType = "phone"

        // Read later by reportLoginResult and handleNewUserPhoneLogin to compute the request
        // duration.
        eventParamHelper.put("login_api_start_time", System.currentTimeMillis())
        eventParamHelper.put("event_encrypt_phone", phoneNum.toEventEncrypt())
        // UNDISPATCHED makes the block run in the calling thread up to its first suspension point
        // instead of waiting for the main dispatcher; the context's job cancels it with the
        // screen.
        GlobalScope.launch(
            context.contextJob() + ThreadPools.getFastMainDispatcher(),
            CoroutineStart.UNDISPATCHED
        ) {
            ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.doPhoneLogin() showLoading = true")
            view?.setShowLoading(true)
            view?.setErrorMsg(null)
            accountManager.requestLogin(
                context,
                phoneNum.toString(),
                authCode,
                null,
                object : PhoneLoginCallback() {

                    override fun onSuccess(resp: ApiResponse<PhoneLoginResponse>?) {
                        quickLoginSuccess(resp?.data)
                    }

                    // Uses error code 1201, which never matches the continue case, so a fail
                    // always ends in onQuickLoginError.
                    override fun onFail(resp: ApiResponse<PhoneLoginResponse>?, msg: String?) {
                        onError(resp, 1201)
                        isSubmitting.set(false)
                    }

                    override fun onError(resp: ApiResponse<PhoneLoginResponse>?, code: Int) {
                        // Code 1011 with a non-empty continueKey leads to the new-user continue
                        // flow; every other code is treated as a failed login.
                        if (code == 1011 && !TextUtils.isEmpty(resp?.data?.continueKey)) {
                            handleNewUserPhoneLogin(phoneNum.toString(), resp?.data?.continueKey)
                        } else {
                            onQuickLoginError(code)
                        }
                    }
                }
            )
        }
    }

    /**
     * Marks the login done and frees the submit gate. Login info and the success event are set
     * only when a response body exists, but the result is reported as success either way. The view
     * then closes via finishWithResult(false), followed by the stored callback.
     */
    private fun quickLoginSuccess(resp: UserInfoVerifyResp?, isContinue: Boolean = false) {
        quickLoginDone = true
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.doPhoneLogin() quickLogin onSuccess")

        isSubmitting.set(false)

        if (resp != null) {
            socialAccount.setLoginInfo(resp.userInfo.toUserInfoFromAccountUser())
            socialAccount.setFlag(context, "phone", resp.userInfo.isNewUser())
            EventBus.getDefault().post(LoginSuccessEvent())
            MainThreadFlag.setFlag(true)
        }
        view?.setShowLoading(false)
        ALog.i(
            "BuzzLoginPresenter",
            "$this BuzzLoginPresenter.doPhonelogin() quickLogin onSuccess showLoading = false"
        )
        reportLoginResult(true, isContinue = isContinue)
        view?.finishWithResult(false)
        onSuccessCallback?.invoke()
    }

    /**
     * Codes 1202 and 1203 additionally show the OTP error and set send-code status 3. Every code
     * is reported as failed, and the view is told finishWithResult(true) and reset for another
     * try.
     */
    private fun onQuickLoginError(code: Int, isContinue: Boolean = false) {
        isSubmitting.set(false)
        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.doPhonelogin() quickLogin onError $code")
        view?.setShowLoading(false)
        if (code == 1202 || code == 1203) {
            view?.setErrorMsg(R.string.buzz_account_status_otp_error)
            view?.updateSendCodeStatus(3)
        }
        reportLoginResult(false, code.toString(), isContinue = isContinue)
        view?.finishWithResult(true)
        view?.resetLoginState()
    }

    /**
     * Stores the first request's duration so the continued result can report it. When the age-gate
     * service reports isAuthorized() as true, continuing waits for its birthday callback, and its
     * other callback ends the attempt. Otherwise the login continues immediately.
     */
    private fun handleNewUserPhoneLogin(mobile: String, smsCodeKey: String?) {
        eventParamHelper.put(
            "login_api_duration",
            System.currentTimeMillis() - eventParamHelper.getOrDefault("login_api_start_time", 0L)
        )
        if (ageGateService?.isAuthorized() == true) {
            ageGateService?.authorize(
                EventParamHelper(IAgeGateService::class.java.name).apply {
                    put("login_from", loginFrom)
                    put("login_type", "phone")
                },
                { ageGateVerifyFinished() },
                { birthday: String ->
                    pendingToken = birthday
                    continuePhoneLogin(mobile, smsCodeKey)
                },
                loginStyle
            )
        } else {
            continuePhoneLogin(mobile, smsCodeKey)
        }
    }

    /**
     * Ends the attempt without reporting a result: the gate is freed, loading hidden and the login
     * state reset.
     */
    private fun ageGateVerifyFinished() {
        isSubmitting.set(false)
        view?.setShowLoading(false)
        view?.resetLoginState()
    }

    /**
     * Sends the continue request with the key from the first response; results are flagged
     * isContinue so reportLoginResult uses the continue durations.
     */
    private fun continuePhoneLogin(mobile: String, smsCodeKey: String?) {
        eventParamHelper.put("login_api_continue_start_time", System.currentTimeMillis())
        accountManager.requestLoginContinue(
            context,
            mobile,
            smsCodeKey,
            object : PhoneContinueCallback() {

                override fun onSuccess(resp: ApiResponse<PhoneContinueResponse>?) {
                    quickLoginSuccess(resp?.data, true)
                }

                override fun onFail(resp: ApiResponse<PhoneContinueResponse>?, msg: String?) {
                    // As in doPhoneLogin, onFail becomes error 1201 and ends in onQuickLoginError
                    // with isContinue set.
                    onError(resp, 1201)
                    isSubmitting.set(false)
                }

                override fun onError(resp: ApiResponse<PhoneContinueResponse>?, code: Int) {
                    onQuickLoginError(code, true)
                }
            }
        )
    }

    /**
     * Without a network it only shows a toast. Otherwise it passes platform, ext_json, login_from,
     * start time, the helper's contents and login_style to the account manager.
     */
    private fun startAuth(context: Context, platform: String, map: Map<String, Any>) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.startAuth() network is unavailable")
            ToastUtils.showToast(context.getString(R.string.buzz_login_network_error), Toast.LENGTH_LONG)
            return
        }
        Bundle().also {
            it.putString("platform", platform)
            it.putString("ext_json", JSONObject(map).toString())
            it.putString("login_from", loginFrom)
            it.putLong("login_token_start_time", System.currentTimeMillis())
            eventParamHelper.put("login_from", loginFrom)
            eventParamHelper.put("login_token_start_time", System.currentTimeMillis())
            it.putAll(eventParamHelper.toBundle(null))
            it.putInt("login_style", loginStyle)
            accountManager.startLogin(context, platform, it, object : DefaultAccountCallback() {
                // Only errors are handled here; the view is finished with an error result.
                override fun onError(code: Int, errorMessage: String) {
                    view?.finishWithResult(true)
                }
            })
        }
    }

    /**
     * Sends a start event, then waits for the GSMA callback under the configured timeout in
     * milliseconds; for example, 3000 gives up after 3 s. Start time is also stored as
     * login_api_start_time, so a non-continued result measures this call. Whichever of success,
     * error or timeout completes the deferred first wins.
     */
    override suspend fun sendGSMALoginOnly(mobile: PhoneNum?): GsmaResp {
        val start = BuzzEvents.RdGsmaLoginStart(
            eventParamHelper.getOrDefault("login_event_longitude", 0.0),
            eventParamHelper.getOrDefault("login_event_latitude", 0.0),
            accountManager.getLoginStatus(context)
        )
        start.send(context)
        val def = CompletableDeferred<GsmaResp>()
        val timeOut = BuzzSPModel.gsmaConfig.value.timeOut
        val startTime = System.currentTimeMillis()
        eventParamHelper.put("login_gsma_api_start_time", startTime)
        eventParamHelper.put("login_api_start_time", startTime)
        try {
            withTimeout(timeOut) {
                // The callback completes the deferred from outside this coroutine; the polling
                // loop keeps it suspended so withTimeout can cancel it.
                accountManager.reportGsmaGetCodeAndState(
                    context, mobile.toString(),
                    object : GsmaLoginCallback() {
                        override fun onSuccess(data: GsmaLoginResponse?) {
                            onGsmaLoginSuccess(startTime, timeOut, def, data)
                        }

                        override fun onError(data: GsmaLoginResponse?, errorCode: Int) {
                            onGsmaLoginError(startTime, timeOut, errorCode, data, def)
                        }
                    }
                )

                // Wait until one of the callbacks has completed the result
                while (!def.isCompleted) {
                    delay(300)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // Completes the deferred with error -500 only when no callback has already done so.
            onGsmaLoginTimeout(startTime, def)
        }
        return def.await()
    }

    /**
     * Same wait-and-timeout pattern as sendGSMALoginOnly but without a start event; the start time
     * goes to login_api_continue_start_time, and results are flagged isContinue.
     */
    override suspend fun sendGSMALoginContinue(smsCodeKey: String?): GsmaResp {
        val def = CompletableDeferred<GsmaResp>()
        val timeOut = BuzzSPModel.gsmaConfig.value.timeOut
        val startTime = System.currentTimeMillis()
        eventParamHelper.put("login_gsma_api_start_time", startTime)
        eventParamHelper.put("login_api_continue_start_time", startTime)
        try {
            withTimeout(timeOut) {
                accountManager.reportGsmaLogin(
                    context,
                    smsCodeKey,
                    object : GsmaLoginCallback() {
                        override fun onSuccess(data: GsmaLoginResponse?) {
                            onGsmaLoginSuccess(startTime, timeOut, def, data, true)
                        }

                        override fun onError(data: GsmaLoginResponse?, errorCode: Int) {
                            onGsmaLoginError(startTime, timeOut, errorCode, data, def, true)
                        }
                    }
                )

                // Polls every 300 ms until a callback completes the result or the timeout cancels
                // the wait.
                while (!def.isCompleted) {
                    delay(300)
                }
            }
        } catch (e: TimeoutCancellationException) {
            onGsmaLoginTimeout(startTime, def, true)
        }

        return def.await()
    }

    /**
     * The delay event is logged even for a reply arriving after the timeout; only the first
     * completion stores the duration and completes the deferred with success.
     */
    private fun onGsmaLoginSuccess(
        startTime: Long,
        timeOut: Long,
        def: CompletableDeferred<GsmaResp>,
        data: GsmaLoginResponse?,
        isContinue: Boolean = false
    ) {
        logGsmaDuration(startTime, timeOut, true)
        if (!def.isCompleted) {
            eventParamHelper.put("login_gsma_api_duration", System.currentTimeMillis() - startTime)
            def.complete(
                GsmaResp(
                    success = true,
                    gsmaLoginResponse = data
                )
            )
        }
    }

    /**
     * Error 1011 with a continue key is not reported as a failure, since the caller can still
     * continue. Every other error sets login_gsma_login_failed and reports a failed GSMA result.
     * Either way the deferred completes with the code and data.
     */
    private fun onGsmaLoginError(
        startTime: Long,
        timeOut: Long,
        errorCode: Int,
        data: GsmaLoginResponse?,
        def: CompletableDeferred<GsmaResp>,
        isContinue: Boolean = false
    ) {
        logGsmaDuration(startTime, timeOut, false, errorCode.toString())
        if (!def.isCompleted) {
            eventParamHelper.put("login_gsma_api_duration", System.currentTimeMillis() - startTime)
            if (errorCode != 1011 || TextUtils.isEmpty(data?.continueKey)) {
                eventParamHelper.put("login_gsma_login_failed", true)
                reportLoginResult(
                    false,
                    errorCode = errorCode,
                    isGsma = true,
                    isContinue = isContinue
                )
            }
            def.complete(
                GsmaResp(
                    success = false,
                    errorCode = errorCode,
                    gsmaLoginResponse = data
                )
            )
        }
    }

    /**
     * Reports a failed GSMA result with message text and code -500, and completes with -500,
     * unless a callback already completed the deferred.
     */
    private fun onGsmaLoginTimeout(startTime: Long, def: CompletableDeferred<GsmaResp>, isContinue: Boolean = false) {
        if (!def.isCompleted) {
            eventParamHelper.put("login_gsma_api_duration", System.currentTimeMillis() - startTime)
            eventParamHelper.put("login_gsma_login_failed", true)
            reportLoginResult(false, "GSMA login time out.", -500, true, isContinue)
            def.complete(
                GsmaResp(
                    success = false,
                    errorCode = -500
                )
            )
        }
    }

    /**
     * Sends a delay event only when the reply took longer than the timeout; with timeOut 3000, a
     * reply after 3500 ms sends duration 3500.
     */
    private fun logGsmaDuration(startTime: Long, timeOut: Long, isEmpty: Boolean, errorString: String? = null) {
        (System.currentTimeMillis() - startTime).let { duration ->
            if (duration > timeOut) {
                BuzzEvents.RdGsmaResponseDelay(
                    duration,
                    isEmpty,
                    errorString ?: ""
                ).send(context)
            }
        }
    }

    /**
     * Applies the same account updates as quickLoginSuccess to a GSMA user, reports success with
     * the GSMA subtype, closes the view and runs the stored callback.
     */
    override fun handleGsmaLoginSuccess(resp: AccountUserInfo, isContinue: Boolean) {
        socialAccount.setLoginInfo(resp.toUserInfoFromAccountUser())
        socialAccount.setFlag(context, "phone", resp.isNewUser())
        EventBus.getDefault().post(LoginSuccessEvent())
        MainThreadFlag.setFlag(true)
        view?.setShowLoading(false)
        reportLoginResult(true, isGsma = true, isContinue = isContinue)
        view?.finishWithResult(false)
        onSuccessCallback?.invoke()
    }

    /**
     * Without a network it toasts and returns. Otherwise it logs the click, arms the SMS receiver
     * and, when the context resolves to an activity, starts the SMS retriever. doSendCode runs
     * whatever the retriever outcome.
     */
    override fun sendCode(phoneNum: PhoneNum, loginStyle: Int, listener: SendCodeView?) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.sendCode() network is unavailable")
            ToastUtils.showToast(context.getString(R.string.buzz_login_network_error), Toast.LENGTH_LONG)
            return
        }
        BuzzEvents.LoginGetCodeClick(loginFrom).send(context)
        SMSBroadcastReceiver.apply {
            register(context)
            setListener(
                object : SMSBroadcastReceiver.SmsCodeListener {
                    // Unregisters first, so only the first received code is delivered to the view.
                    override fun onCodeReceived(code: String, otp: String) {
                        unregister(context)
                        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.sendCode() onOTPReceived ")
                        BuzzEvents.AutoOtp("", "success").send(context)
                        ALog.i(
                            "BuzzLoginPresenter",
                            "$this BuzzLoginPresenter.sendCode() onOTPReceived setCaptcha view = $view"
                        )
                        view?.setCaptcha(code)
                    }

                    override fun onTimeout() {
                        BuzzEvents.AutoOtp("", "error").send(context)
                    }
                }
            )
            // 使用 Google 的自動驗證碼接收服務
            val activity = context.getActivity()
            if (activity != null) {
                SmsRetriever.getClient(activity).startSmsRetriever().run {
                    addOnSuccessListener {
                        BuzzEvents.AutoOtp("", "sms_start_success").send(context)
                    }
                    addOnFailureListener {
                        BuzzEvents.AutoOtp(it.toErrorString(), "sms_start_error").send(context)
                    }
                }
            }
        }

        ALog.i("BuzzLoginPresenter", "$this BuzzLoginPresenter.sendCode() doSendCode $phoneNum")
        doSendCode(phoneNum, loginStyle, listener)
    }

    /**
     * Unlike sendCode there is no network check, countdown or view update; only the result is
     * logged.
     */
    override fun sendVoiceCode(phoneNum: PhoneNum, loginStyle: Int, listener: SendCodeView?) {
        BuzzEvents.LoginGetVoiceCodeClick(loginFrom).send(context)
        accountManager.requestSendVoiceCode(
            context,
            phoneNum.toString(),
            null,
            loginStyle,
            0,
            object : SendCodeCallback() {
                override fun onSuccess(resp: ApiResponse<SendCodeResponse>?) {
                    logVoiceResult(true, 0)
                }

                override fun onError(resp: ApiResponse<SendCodeResponse>?, error: Int) {
                    logVoiceResult(false, error)
                    ALog.e("BuzzLoginPresenter", "Voice onFail $error")
                }

                override fun onFail(resp: ApiResponse<SendCodeResponse>?, msg: String?) {
                }
            }
        )
    }

    private fun logSmsResult(isSuccess: Boolean, error: Int) {
        BuzzEvents.LoginGetCodeResult(loginFrom, if (isSuccess) "success" else "fail", error.toString())
            .send(context)
    }

    private fun logVoiceResult(isSuccess: Boolean, error: Int) {
        BuzzEvents.LoginGetVoiceCodeResult(loginFrom, if (isSuccess) "success" else "fail", error.toString())
            .send(context)
    }

    /**
     * Cancels any earlier countdown, so only one runs at a time. The new one runs 600 steps of 100
     * ms, which is 60 s. Each step shows i/10 seconds: 60 after the first step, 59 at i=590, and 0
     * for i from 9 down to 1. Status 2 follows at the end.
     */
    private fun doSendCode(phoneNum: PhoneNum, loginStyle: Int, sendCodeListener: SendCodeView?) {
        Logger.d("AppBrand", "BuzzLoginPresenter.doSendCode ${Thread.currentThread()}")
        this.phoneNum = phoneNum
        view?.setErrorMsg(null)

        countDownJob?.cancel()

        isCountingDown = true
        // countdown
        val job = GlobalScope.launch(context.contextJob() + ThreadPools.getFastMainDispatcher()) {
            Logger.d("AppBrand", "BuzzLoginPresenter.doSendCode countdown ${Thread.currentThread()}")
            for (i in 600 downTo 1) {
                delay(100)
                view?.updateSendCodeStatus(1, i / 10)
            }
            isCountingDown = false
            view?.updateSendCodeStatus(2)
        }
        // Also runs when the job is cancelled by release, a new request or a send error, so the
        // flag cannot stay set.
        job.invokeOnCompletion {
            isCountingDown = false
        }

        sendCodeListener?.showLoading()
        accountManager.requestSendCode(
            context,
            phoneNum.toString(),
            null,
            loginStyle,
            0,
            object : SendCodeCallback() {

                // A successful send leaves the countdown running and tells the listener.
                override fun onSuccess(resp: ApiResponse<SendCodeResponse>?) {
                    logSmsResult(true, 0)
                    codeSent = true
                    sendCodeListener?.onCountdownEnd()
                }

                override fun onFail(resp: ApiResponse<SendCodeResponse>?, msg: String?) {
                    // The failure message is the key for the captcha dialog; a successful captcha
                    // is then handled as a successful send.
                    showCaptchaDialog(phoneNum, msg!!, loginStyle, object : SendCodeListener {
                        override fun onLoadingChanged(success: Boolean) {
                            if (success) {
                                onSuccess(resp)
                            }
                        }
                    })
                }

                // Stops the countdown, sets status 2 so the user can retry, and passes the error
                // code to the view and the listener.
                override fun onError(resp: ApiResponse<SendCodeResponse>?, codeError: Int) {
                    Logger.d("AppBrand", "BuzzLoginPresenter.doSendCode onError ${Thread.currentThread()}")
                    logSmsResult(false, codeError)
                    job.cancel()
                    isCountingDown = false
                    view?.updateSendCodeStatus(2)
                    view?.setErrorCode(codeError)

                    sendCodeListener?.onCountdownTick(codeError)
                }
            }
        )
        countDownJob = job
    }

    /**
     * The dialog is shown on the presenter's fragment manager under the tag "IMAGE_CAPTCHA".
     */
    private fun showCaptchaDialog(phoneNumber: PhoneNum, key: String, loginStyle: Int, listener: SendCodeListener) {
        ServiceManager.getService(CaptchaDialogProvider::class.java)
            .createDialog(phoneNumber, key, loginStyle, listener)
            .show(fragmentManager, "IMAGE_CAPTCHA")
    }
}
