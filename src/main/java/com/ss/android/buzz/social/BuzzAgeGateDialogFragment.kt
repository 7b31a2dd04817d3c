/*
 * Shows a dialog that asks for a birthday through a date picker and lets the user continue only
 * when the date is more than 13 * 365 days in the past. A passing birthday string goes to callback
 * and closes the dialog. A failing one opens a not-eligible dialog whose confirm button clears the
 * entry. The back key and the back button both dismiss and call cancelCallback. Callers must set
 * the callbacks and dialog type before the view is created, because onCreateView and
 * initDialogViews read dialogType. Views are found through a cache that is emptied in
 * onDestroyView.
 */
package com.ss.android.buzz.social

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.birthday.BirthdayPickerDialog
import com.ss.android.buzz.base.BuzzBaseFragment
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.util.setOnDebounceClickListener
import com.ss.android.buzz.view.CommonDialogBuilder
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.safeGet
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

internal class BuzzAgeGateDialogFragment : BuzzBaseFragment() {

    /**
     * Receives the picked birthday string, only after the age check passes.
     */
    private var callback: ((String) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var birthday: String? = null
    /**
     * Only 1 selects the red packet layout and styling; 0, null or any other value uses the
     * default layout.
     */
    private var dialogType: Int? = 0 // 0:默认样式 1:红包入口的样式

    fun setCancelCallback(cancelCallback: () -> Unit) {
        this.cancelCallback = cancelCallback
    }

    fun setCallback(callback: ((String) -> Unit)) {
        this.callback = callback
    }

    fun setDialogType(type: Int) {
        dialogType = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale service is set up with this fragment's context before the dialog style and
        // views are built.
        ServiceManager.getService(LocaleService::class.java).initLocales(context)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BuzzDialogAppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.run {
            attributes.windowAnimations = R.style.RightInOutAnim
        }
        // Matches on the key code alone and returns true, so the default back handling does not
        // run; the dialog is dismissed before cancelCallback runs.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissAllowingStateLoss()
                cancelCallback?.invoke()
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            when (dialogType) {
                1 -> R.layout.fragment_age_gate_red_package
                else -> R.layout.fragment_age_gate
            },
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialogViews()
        reportImpression()
    }

    private fun initDialogViews() {
        when (dialogType) {
            1 -> {
                (findCachedView(R.id.tv_title) as SSTextView).text =
                    resources.getString(R.string.buzz_account_login_enter_birthday_get_money)
                // ViewOutlineProvider exists only from Lollipop, so older devices keep the
                // button's default outline.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    (findCachedView(R.id.btn_next) as Button).outlineProvider =
                        object : ViewOutlineProvider() {
                            override fun getOutline(view: View, outline: Outline) {
                                // With no context, the outline is left untouched.
                                context ?: return
                                val BOTTOM_OFFSET = 8
                                val offset = 4
                                // The rounded rect is shifted down and widened to sit under the
                                // button, so its shadow shows mostly below it. For example, a 200
                                // by 40 button gives (-4, 4, 204, 52), with a 38dp corner radius
                                // at alpha 0.2.
                                outline.setRoundRect(
                                    -offset,
                                    offset,
                                    view.width + offset,
                                    view.height + offset + BOTTOM_OFFSET,
                                    context!!.dpToPx(38f).toFloat()
                                )
                                outline.alpha = 0.2f
                            }
                        }
                }
            }
        }

        (findCachedView(R.id.back_btn) as SSImageView).setOnClickListener {
            dismissAllowingStateLoss()
            cancelCallback?.invoke()
        }
        (findCachedView(R.id.et_enter_birthday) as AppCompatEditText).setOnDebounceClickListener {
            // Passes the previously picked date, or an empty string when none has been picked yet.
            showBirthdayPicker(birthday ?: "")
        }
        (findCachedView(R.id.btn_next) as Button).setOnClickListener {
            // isAdult is false for a null birthday, so tapping before any date is picked shows the
            // not-eligible dialog.
            if (isAdult(birthday)) {
                birthday?.let {
                    callback?.invoke(it)
                    dismissAllowingStateLoss()
                }
            } else {
                showNotEligibleDialog()
            }
        }
    }

    private fun reportImpression() {
        val eventHelper = eventParamHelper

        StatisticSender.sendEvent(
            BuzzEvents.LoginAgeRequestShow(eventHelper)
        )
    }

    /**
     * age gate 选择时间弹窗
     */
    private fun showBirthdayPicker(birthday: String) {
        val datePicker = BirthdayPickerDialog()

        datePicker.arguments = Bundle().apply {
            putString("birthday", birthday)
        }
        // A DateCallback is set before show; a cancel keeps the earlier selection as it is.
        datePicker.yearOffset = 0
        datePicker.setCallback(object : BirthdayPickerDialog.DateCallback {
            override fun onCancel() {
                // nothing to-do
            }

            // Stores the date that parseBirthday later splits on "-" as year, month and day, shows
            // it in the field and enables the next button.
            override fun onDateSelected(date: String) {
                this@BuzzAgeGateDialogFragment.birthday = date
                (findCachedView(R.id.et_enter_birthday) as AppCompatEditText?)?.let {
                    it.setText(date)
                }
                (findCachedView(R.id.btn_next) as Button?)?.setEnabled(true)
            }
        })
        // Uses the fragment's own manager, which is non-null only while the fragment is attached.
        datePicker.show(fragmentManager!!, "birthday pick dialog")
    }

    private fun isAdult(birthday: String?): Boolean {
        return birthday?.let {
            // Elapsed whole days are truncated from the millisecond difference and must be
            // strictly more than 4745 (13 * 365). A birthday 4745 days ago fails; one 5000 days
            // ago passes.
            val days = TimeUnit.DAYS.convert(
                Date().time - parseBirthday(it).timeInMillis,
                TimeUnit.MILLISECONDS
            )
            days > 13 * 365
        } ?: false
    }

    private fun parseBirthday(birthday: String?): Calendar {
        // Starts at the current moment, so any field that does not parse keeps today's value. A
        // string that does not split into three parts leaves the date at now, which gives 0 days.
        val birthdayCal = Calendar.getInstance()
        val MILLENNIUM = 2000
        if (birthday != null) {
            birthday.split("-").let {
                // For example, "2005-03-15" sets YEAR 2005, MONTH 2 (Calendar months are
                // zero-based) and DATE 15.
                if (!it.isNullOrEmpty() && it.size == 3) {
                    it.safeGet(0)?.toIntOrNull()?.let {
                        birthdayCal.set(Calendar.YEAR, it)
                    }
                    it.safeGet(1)?.toIntOrNull()?.let {
                        birthdayCal.set(Calendar.MONTH, it - 1)
                    }
                    it.safeGet(2)?.toIntOrNull()?.let {
                        birthdayCal.set(Calendar.DATE, it)
                    }
                }
            }
        } else {
            // A null birthday gives the fixed date 2000-01-01.
            birthdayCal.set(Calendar.YEAR, MILLENNIUM)
            birthdayCal.set(Calendar.MONTH, Calendar.JANUARY)
            birthdayCal.set(Calendar.DATE, 1)
        }
        return birthdayCal
    }

    private fun showNotEligibleDialog() {
        // Shown on the top activity's fragment manager rather than this fragment's; nothing
        // appears if that activity is not a FragmentActivity.
        val activity = AppData.getInstance().getTopActivity() as? FragmentActivity
        activity?.let {
            CommonDialogBuilder()
                .singleButton()
                .setMessage(getString(R.string.birthday_not_eligible))
                .setConfirmText(getString(R.string.confirm))
                .setOnConfirm {
                    // Confirming resets the selection, so the user has to pick a date again.
                    clearBirthday()
                }
                .show(it.supportFragmentManager, "BuzzCommonDialog")
        }
    }

    private fun clearBirthday() {
        birthday = null
        (findCachedView(R.id.et_enter_birthday) as AppCompatEditText).setText("")
        (findCachedView(R.id.btn_next) as Button).setEnabled(false)
    }

    private fun Context.dpToPx(dp: Float): Int {
        val scale = resources.displayMetrics.density
        // Adds 0.5 to round to the nearest pixel: 38dp at density 2.75 gives 104.5 + 0.5 = 105.
        return (dp * scale + 0.5f).toInt()
    }

    private val viewCache = hashMapOf<Int, View?>()

    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The non-local return skips caching when there is no view or no match, so the lookup
            // is tried again on the next call.
            this@BuzzAgeGateDialogFragment.view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Found views belong to the destroyed view, so the cache is emptied to keep a recreated
        // view from getting old references.
        clearViewCache()
    }

    companion object {}
}
