/*
 * Full-screen dialog that asks for a gender and a birth year, then posts them to a profile
 * endpoint. onCreate wires up the radio group, the year picker and the buttons, and their
 * listeners switch the confirm button's background and the two "not selected" hints. Confirm goes
 * through only after validateInput passes, and it sets confirmed before dismissing. Every
 * dismissal, including a cancel, sends the current selection on a background coroutine and reports
 * confirmed to the NavigationCallback.
 */
package com.ss.android.application.article.profileinfo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.link.NavigationCallback
import com.ss.android.application.article.profileinfo.event.AlertClickEvent
import com.ss.android.application.article.profileinfo.event.AlertShowEvent
import com.ss.android.application.article.profileinfo.event.send
import com.ss.android.application.article.profileinfo.picker.YearPickerItem
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.pickerview.PickerView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.ParamBuilder

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class ProfileInfoDialog(context: Context,
                        private val listener: NavigationCallback?,
                        eventParamHelper: EventParamHelper?
) : Dialog(context, R.style.AppTheme_Dialog_FullScreen) {

    private var genderGroup: RadioGroup? = null
    private var bornYearPicker: PickerView? = null
    private var confirmButton: View? = null
    private var ageNoSelectView:View? = null
    private var genderNoSelectView: View? = null
    /**
     * Stays false unless confirm passed validation; dismiss passes it to listener.onResult.
     */
    private var confirmed = false

    private val apiConfig = ServiceManager.getService(ConfigProvider::class.java).getConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gender_choose_dialog)

        genderGroup = findViewById(R.id.genderChooseRg)
        bornYearPicker = findViewById(R.id.genderChooseBornYearPickerView)
        ageNoSelectView = findViewById(R.id.ageNoSelectTv)
        genderNoSelectView = findViewById(R.id.genderNoSelectTv)
        initBornYearPicker()
        findViewById<View>(R.id.genderChooseCancelTv)?.setOnClickListener {
            cancel()
        }
        confirmButton = findViewById<View>(R.id.genderChooseConfirmTv)
        confirmButton?.setOnClickListener {
            // On failure the dialog stays open with the missing-field hints shown.
            if (!validateInput()) {
                return@setOnClickListener
            }
            confirmed = true
            AlertClickEvent("age_gender", "next").send()
            dismiss()
        }

        // Here the button's look depends only on a year being picked; any gender change also hides
        // the gender hint.
        genderGroup?.setOnCheckedChangeListener { group, checkedId ->
            updateConfirmButton(getSelectedAge() > 0)
            ViewUtils.setVisibility(genderNoSelectView, View.GONE)
        }
    }

    override fun show() {
        try {
            super.show()
            // onDismiss is called as the dialog appears, not when it closes; a failure while
            // showing or in these calls is only logged.
            listener?.onDismiss()
            AlertShowEvent("age_gender").send()
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
    }

    override fun cancel() {
        // super.cancel also runs dismiss, so the profile is sent and onResult(false) is called
        // before onSkip.
        super.cancel()
        listener?.onSkip()
        AlertClickEvent("age_gender", "cancel").send()
    }

    override fun dismiss() {
        // The selection is read before the window goes away; with nothing chosen it posts zeros
        // for gender and age.
        sendProfileInfo()
        super.dismiss()
        listener?.onResult(confirmed)
    }

    /**
     * @return 0 if no gender is selected
     */
    private fun getSelectedGender(): Int {
        // checkedRadioButtonId is -1 when nothing is checked, which falls to the else branch; null
        // only if the group was not found.
        return when (genderGroup?.checkedRadioButtonId) {
            null -> 0
             R.id.genderChooseMaleTv -> 1
            R.id.genderChooseFemaleTv -> 2
            R.id.genderChooseOthersTv -> 3
            else -> 0
        }
    }

    /**
     * @return year, e.g. 1990, or 0 if no year is selected
     */
    private fun getSelectedAge(): Int {
        // Yields a birth year, not an age; the placeholder entry gives 0.
        return bornYearPicker?.getSelectedItem(YearPickerItem::class.java)?.getYear() ?: 0
    }

    private fun initBornYearPicker() {
        // Entries run 1900..1984 at indices 0..84, then the placeholder year 0 at index 85, then
        // 1985 up to the current year, so the default selection sits between the two ranges.
        val yearPickerItems = mutableListOf<YearPickerItem>().apply {
            (1900..1984).forEach { year ->
                add(YearPickerItem(year))
            }
            add(YearPickerItem(0))
            val thisYear = Calendar.getInstance()[Calendar.YEAR]
            if (thisYear > 1984) {
                for (i in 1985..thisYear) {
                    add(YearPickerItem(i))
                }
            }
        }

        bornYearPicker?.setItems(yearPickerItems, NoOpYearListener)
        bornYearPicker?.setOnSelectedItemChangedListener(PickerView.OnSelectedItemChangedListener { pickerView, oldPosition, position ->
            if (position in yearPickerItems.indices) {
                // A gender id of -1 or a missing group fails the > 0 test; the age hint is hidden
                // once a real year is picked but is not shown again when the placeholder returns.
                updateConfirmButton((genderGroup?.checkedRadioButtonId ?: 0) > 0 && yearPickerItems[position].getYear() > 0)
                if (yearPickerItems[position].getYear() > 0) {
                    ViewUtils.setVisibility(ageNoSelectView, View.GONE)
                }
            }
        })
        // default selection: the entry with year 0
        bornYearPicker?.setSelectedItemPosition(85)
    }

    private fun validateInput(): Boolean {
        // Each hint is shown only for a field that is still missing.
        val age = getSelectedAge()
        val gender = getSelectedGender()
        ViewUtils.setVisibility(ageNoSelectView, if (age > 0) View.GONE else View.VISIBLE)
        ViewUtils.setVisibility(genderNoSelectView, if (gender > 0) View.GONE else View.VISIBLE)
        return age > 0 && gender > 0
    }

    private fun updateConfirmButton(enabled: Boolean) {
        if (enabled) {
            confirmButton?.setBackgroundResource(R.drawable.gender_choose_button_confirm_bg_active)
        } else {
            confirmButton?.setBackgroundResource(R.drawable.gender_choose_button_confirm_bg_disable)
        }
    }

    private fun sendProfileInfo() {
        val age = getSelectedAge()
        val gender = getSelectedGender()
        // Values are captured on the calling thread; the network work runs in a new scope that
        // nothing cancels, so it continues after the dialog is gone.
        CoroutineScope(ThreadPools.getBackgroundDispatcher()).launch {
            try {
                val sb = ParamBuilder(apiConfig.apiHost + "/api/${apiConfig.timeout}/user/profile")
                val postBodyJson = JSONObject().apply {
                    put("gender", gender)
                    put("age", age)
                    put("hobbies", JSONArray())
                }
                // Up to three attempts, stopping at the first response whose message is "success";
                // an exception, including unparsable JSON, ends all attempts and is only logged.
                for (i in 0 until 3) {
                    val resultJson = JSONObject(ServiceManager.getService(HttpClient::class.java).getWithQuery(sb.toString(), postBodyJson.toString()))
                    val message = resultJson.optString("message")
                    if ("success" == message) {
                        break
                    }
                }
            } catch (e: Exception) {
                ErrorReporter.logError(e)
            }
        }
    }

    /**
     * Item callback that ignores selections; the picker's change listener set above handles them.
     */
    object NoOpYearListener : PickerView.ItemListener<YearPickerItem> {
        override fun onItem(item: YearPickerItem) {
            // no op
        }
    }
}
