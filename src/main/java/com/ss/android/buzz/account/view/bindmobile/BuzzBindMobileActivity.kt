/*
 * Hosts the phone-number entry screen for binding a mobile number and routes on to the OTP step
 * with the entered number and the scenario. onCreate creates the login presenter before calling
 * super.onCreate, registers with EventBus, builds the view inside a FrameLayout and reads the
 * scenario extra. It then wires the next and back actions, sets up the presenter and reports a
 * page-show event. The activity closes itself when an EventCode with code 1 arrives on the main
 * thread, and it unregisters from EventBus in onDestroy.
 */
package com.ss.android.buzz.account.view.bindmobile

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.Router
import com.bytedance.sdk.account.event.PassportEventReporter
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.base.BuzzAbsSlideBackActivity
import com.ss.android.buzz.event.EventCode
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.login.register.PresenterFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 这个类负责绑定手机。
 */
class BuzzBindMobileActivity : BuzzAbsSlideBackActivity() {

    lateinit var loginPresenter: LoginContract.LoginPresenter
    private lateinit var bindMobileView: BuzzBindMobileView
    /**
     * Stays 8 only when the activity has no intent; otherwise the extra decides, falling back to
     * 10 when it is absent.
     */
    private var scenario = 8

    override fun onCreate(bundle: Bundle?) {
        val presenterFactory = ServiceManager.getService(PresenterFactory::class.java)
        loginPresenter = presenterFactory.createLoginPresenter(this, supportFragmentManager)
        super.onCreate(bundle)
        EventBus.getDefault().register(this)
        bindMobileView = BuzzBindMobileView(this)
        val frameLayout = FrameLayout(this)
        frameLayout.addView(bindMobileView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(frameLayout)
        val intent = intent
        if (intent != null) {
            scenario = intent.getIntExtra("scenario", 10)
        }
        bindMobileView.setOnNextClickListener {
            // The phone number is read when the button is clicked, so it reflects the current text
            // and country code.
            Router.buildRoute(this, "//buzz/account_management/bind_mobile/otp")
                .withParcelableParam("phone_num", bindMobileView.getPhoneNum())
                .withIntParam("scenario", scenario)
                .open()
        }
        bindMobileView.getTitleBar().findViewById<View>(R.id.back)!!.setOnClickListener { onBackPressed() }
        loginPresenter.loginFrom = "quick_login"
        loginPresenter.eventParamHelper = eventParamHelper
        // Runs after the scenario is read, because the event that is reported depends on it.
        reportScenarioEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishAction(event: EventCode) {
        // Any other code is ignored.
        if (event.code == 1) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun reportScenarioEvent() {
        // Only scenarios 10 and 20 report a page-show event; any other value, including the
        // initial 8, reports nothing.
        when (scenario) {
            10 -> PassportEventReporter.reportDialogShow("phone", "enter_bind_mobile_page", true, 0, null)
            20 -> PassportEventReporter.reportDialogShow("phone", "enter_change_mobile_num_page", true, 0, null)
        }
    }

    companion object
}
