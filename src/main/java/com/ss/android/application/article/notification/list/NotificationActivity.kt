/*
 * Hosts the notification list screen. onCreate styles the status bar and places a
 * NotificationListFragment that gets the intent extras as its arguments. It then sets the title
 * and checks whether the screen was started from a notification; if so, it opens the message URL
 * from the intent through SchemaRouter after a delay. Pressing back while this activity is the
 * task root also starts the app's launch intent with a quick_launch flag.
 */
package com.ss.android.application.article.notification.list

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.app.ActivityUtils
import java.util.concurrent.TimeUnit

class NotificationActivity: AbsSlideBackActivity() {

    companion object {
        private const val TAG = "MY_TEST"
        /**
         * TimeUnit.MILLISECONDS.toMillis returns its argument unchanged, so the delay is 1000 ms.
         */
        private val OPEN_URL_DELAY_MS = TimeUnit.MILLISECONDS.toMillis(1000)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)
        val fragment = NotificationListFragment()
        if (intent != null) {
            // Passing the extras on lets the fragment read detail_source from its arguments.
            fragment.arguments = intent.extras
        }

        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        initActionBar()
        this.setTitle(getString(R.string.bottom_tab_me_notifications))
        openFromNotification()
    }

    private fun openFromNotification() {
        val intent = getIntent() ?: return
        try {
            // Both a true from_notification flag and a non-empty message_open_url are required;
            // without either, nothing is opened.
            if (!intent.getBooleanExtra("from_notification", false)) {
                return
            }
            val openUrl = intent.getStringExtra("message_open_url")
            if (TextUtils.isEmpty(openUrl)) {
                return
            }
            // The URL is opened 1000 ms later from the decor view's queue, after onCreate has
            // returned. Errors inside this block and errors while scheduling are caught and
            // reported to ThrowableReporter.
            window.decorView.postDelayed({
                try {
                    // The router gets a copy of the intent extras in its own Bundle, not the
                    // intent's bundle itself.
                    val bundle = Bundle(intent.extras)
                    val eventParamHelper = eventParamHelper
                    SchemaRouter.getInstance().openSchemaWithBundle(this, openUrl, bundle, eventParamHelper)
                } catch (e: Exception) {
                    ThrowableReporter.reportThrowable(e)
                }
            }, OPEN_URL_DELAY_MS)

        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
    }

    override fun initActionBar() {
        super.initActionBar()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        var homeIntent: Intent? = null
        // The launch intent is only looked up when this activity is the task root. If the lookup
        // returns null, back just finishes the activity as usual.
        if (isTaskRoot) {
            homeIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME)
        }
		if (homeIntent != null) {
			homeIntent.putExtra("quick_launch", true)
			startActivity(homeIntent)
		}
    }

    override fun getLayoutId(): Int {
        return R.layout.notification_activity
    }
}
