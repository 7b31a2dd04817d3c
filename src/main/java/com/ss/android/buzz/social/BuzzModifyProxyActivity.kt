/*
 * Hosts a BuzzModifyProxyDialogFragmentV1 inside a FrameLayout that is built in code, and hands it
 * the event parameters and the login_style extra as its layout type. Activity results go straight
 * to that fragment. Every destroy posts a SocialPlaceholder on the default EventBus. The back
 * press is ignored while the force-upload-avatar preference is on.
 */
package com.ss.android.buzz.social

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.util.slardar.alog.AlogLogger
import com.ss.android.application.social.auth.SocialPlaceholder
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.base.BuzzAbsActivity
import org.greenrobot.eventbus.EventBus

internal class BuzzModifyProxyActivity : BuzzAbsActivity() {

    private lateinit var dialogFragment: BuzzModifyProxyDialogFragmentV1
    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val extras = intent?.extras ?: Bundle()
        // Defaults to 0 when the extra or the intent extras are missing.
        val loginStyle = extras.getInt("login_style", 0)
        setTransitionType(1)
        super.onCreate(savedInstanceState)
        AlogLogger.info("BuzzLoginPresenter", "BuzzModifyProxyActivity onCreate")
        ServiceManager.getService(LocaleService::class.java).initLocales(this)
        // The container gets an id so the fragment transaction below can add into it.
        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        setContentView(container)
        dialogFragment = BuzzModifyProxyDialogFragmentV1()
        // Copies this activity's event parameters into the fragment's arguments.
        dialogFragment.arguments = Bundle().apply { eventParamHelper.putIntoBundle(this) }
        dialogFragment.setLayoutType(loginStyle)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_from_bottom_with_short_time,
                R.anim.slide_out_to_bottom_with_short_time
            )
            .add(R.id.fragment_container, dialogFragment, "dialog")
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // dialogFragment is assigned in onCreate, so it is set by the time a result arrives.
        dialogFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, including when the activity is recreated.
        EventBus.getDefault().post(SocialPlaceholder())
    }

    override fun onBackPressed() {
        if (BuzzSPModel.enableForceUploadAvatar.value) {
            return
        }
        super.onBackPressed()
    }

    override fun findCachedView(id: Int): View? {
        // getOrPut treats a stored null as absent, so ids that are not found are looked up again;
        // found views stay cached for the activity's lifetime.
        return viewCache.getOrPut(id) {
            findViewById(id)
        }
    }
}
