/*
 * Shows a full-screen hint when the stored account status blocks posting. onCreate reads the
 * status type (5 to 7) and the stage from saved state or intent extras, and finishes at once if
 * the type falls outside that range. Otherwise it fills in the title, text and buttons, then sends
 * a show event. Each button sends an interact event first: cancel and outside taps just finish,
 * check opens the main page on its notification tab, and save posts a SaveToDraftEvent before
 * finishing. onSaveInstanceState writes back the same two keys, so a recreated activity rebuilds
 * the same content.
 */
package com.ss.android.application.communitystatus

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.router.SmartRouter
import com.ss.android.application.communitystatus.UgcAccountStatusManager.Action
import com.ss.android.application.communitystatus.UgcAccountStatusManager.Stage
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.send
import com.ss.android.uilib.base.page.AbsActivity
import org.greenrobot.eventbus.EventBus

class UgcAccountStatusInvalidHintActivity : AbsActivity() {

    /**
     * Holds 5, 6 or 7 once readInvalidArgs succeeds; the 0 default never reaches setupViews,
     * because onCreate finishes first.
     */
    private var invalidType = 0
    /**
     * Null when the extra is missing or is not a Stage; types 6 and 7 then leave the content text
     * and the button visibility as the layout defines them.
     */
    private var stage: Stage? = null

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ugc_account_status_invalid_hint)

        // 读取错误类型
        if (!readInvalidArgs(intent.extras, savedInstanceState)) {
            // finish() is overridden, so even this early exit plays the dim-out transition.
            finish()
            return
        }

        setupViews()

        // 埋点
        DialogShowEvent(invalidType, stage?.value).send(this)
    }

    /**
     * Returning true consumes every touch on the dialog card, so taps inside it never reach the
     * root's click listener, which would cancel and finish.
     */
    object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    private fun setupViews() {
        // Each range holds one value. Type 5 always shows the check button, while types 6 and 7
        // pick their content and button from the stage.
        when (invalidType) {
            in 5..5 -> {
                findViewById<TextView>(R.id.hint_title).text = getString(R.string.ugc_account_banned_title)
                findViewById<TextView>(R.id.hint_content).text = getString(R.string.ugc_account_banned)
                showCheckButton()
            }
            in 6..6 -> {
                findViewById<TextView>(R.id.hint_title).text = getString(R.string.ugc_account_suspended_title)
                showSuspendedContent()
            }
            in 7..7 -> {
                findViewById<TextView>(R.id.hint_title).text = getString(R.string.ugc_account_suspended_title)
                showCountLimitContent()
            }
        }

        // 点击返回
        findViewById<FrameLayout>(R.id.hint_root).setOnClickListener {
            DialogInteractEvent(invalidType, Action.ACTION_CANCEL.value).send(this)
            finish()
        }

        // 拦截事件向下传递
        findViewById<ConstraintLayout>(R.id.hint_dialog).setOnTouchListener(ConsumeTouchListener)

        findViewById<TextView>(R.id.hint_btn_cancel).setOnClickListener {
            DialogInteractEvent(invalidType, Action.ACTION_CANCEL.value).send(this)
            finish()
        }

        // 查看账户状态
        findViewById<TextView>(R.id.hint_btn_check).setOnClickListener {
            DialogInteractEvent(invalidType, Action.ACTION_CHECK.value).send(this)

            // The flags bring up the main page in a new task if needed and clear activities
            // stacked above an existing instance of it.
            SmartRouter.buildRoute(this, "//topbuzz/buzz/main")
                .withParam("tab", "Notification")
                .buildIntent()
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also {
                    startActivity(it)
                }
        }

        findViewById<TextView>(R.id.hint_btn_save_to_draft).setOnClickListener {
            DialogInteractEvent(invalidType, Action.ACTION_SAVE.value).send(this)
            // The event is posted before finish(); the hint itself saves nothing.
            EventBus.getDefault().post(SaveToDraftEvent())
            finish()
        }
    }

    private fun showCheckButton() {
        findViewById<TextView>(R.id.hint_btn_check).visibility = View.VISIBLE
        findViewById<TextView>(R.id.hint_btn_save_to_draft).visibility = View.GONE
    }

    private fun showSaveButton() {
        findViewById<TextView>(R.id.hint_btn_check).visibility = View.GONE
        findViewById<TextView>(R.id.hint_btn_save_to_draft).visibility = View.VISIBLE
    }

    private fun showSuspendedContent() {
        // A null stage returns before any view changes. Only the post page gets the save hint and
        // the save button; every other stage, for example STAGE_EDIT, gets the ban-time text with
        // the check button.
        when (stage ?: return) {
            Stage.STAGE_POST_PAGE -> {
                findViewById<TextView>(R.id.hint_content).text = getString(R.string.ugc_account_suspend_save_hint)
                showSaveButton()
            }
            else -> {
                findViewById<TextView>(R.id.hint_content).text = getString(R.string.ugc_account_banned_time)
                showCheckButton()
            }
        }
    }

    private fun showCountLimitContent() {
        // Follows the same stage rule as showSuspendedContent, but stages other than the post page
        // show the count-limit text.
        when (stage ?: return) {
            Stage.STAGE_POST_PAGE -> {
                findViewById<TextView>(R.id.hint_content).text = getString(R.string.ugc_account_suspend_save_hint)
                showSaveButton()
            }
            else -> {
                findViewById<TextView>(R.id.hint_content).text = getString(R.string.ugc_account_banned_count)
                showCheckButton()
            }
        }
    }

    private fun readInvalidArgs(bundle: Bundle?, restoreBundle: Bundle?): Boolean {
        // Saved state takes priority over the intent extras, so a recreated activity uses what
        // onSaveInstanceState wrote.
        val readBundle = restoreBundle ?: bundle

        if (readBundle != null) {
            // A missing key yields -1, which falls outside 5..7, so the method returns false; a
            // type of 4 also returns false, and onCreate then finishes.
            val invalidType = readBundle.getInt("invalid_type", -1)
            // The stage is assigned even when the type later turns out to be invalid.
            stage = readBundle.getSerializable("stage") as? Stage

            when (invalidType) {
                in 5..7 -> {
                    this.invalidType = invalidType
                    return true
                }
            }
        }

        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("invalid_type", invalidType)
        // Stage is an enum, so it can be stored as a Serializable; a null stage is written as null
        // and read back as null.
        outState.putSerializable("stage", stage)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish(), so the stay/dim-out pair replaces the default exit
        // animation on every path that finishes the activity.
        overridePendingTransition(R.anim.stay, R.anim.dim_out)
    }
}
