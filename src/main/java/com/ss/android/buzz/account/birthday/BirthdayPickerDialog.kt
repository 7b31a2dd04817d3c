/*
 * Shows a birthday picker dialog with three wheels (month, day, year), where the latest date it
 * allows is today moved back by yearOffset years. onCreate records today and that limit, and
 * onCreateView builds the wheels and the cancel and set buttons. onViewCreated wires the arrow
 * buttons, then observes BirthdayViewModel, then seeds the wheels from the "birthday" argument.
 * Each wheel choice goes through onLoopViewSelected into the view model's LiveData, whose
 * observers update the selected fields and resize the month and day wheels. The set button hands a
 * "year-MM-dd" string to DateCallback only if it is not after the limit.
 */
package com.ss.android.buzz.account.birthday

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.birthday.view.BirthdaySlotsView
import com.ss.android.buzz.account.birthday.viewmodel.BirthdayViewModel
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.dialog.BaseDialogFragment
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.uilib.widge.wheel.Slots
import com.ss.android.uilib.widge.wheel.TimeBean
import com.ss.android.uilib.widge.wheel.WheelData
import com.ss.android.uilib.widge.wheel.formatRange
import com.ss.android.utils.app.TimeFormatter
import java.util.Calendar
import java.util.Date

class BirthdayPickerDialog : BaseDialogFragment(true, true), Slots.OnLoopViewSelectListener {
    private var listener: DateCallback? = null
    /**
     * Set this before onCreate runs, because currentDateText and the first selectedYear are
     * computed from it there, while onCreateView, initSlots and the observers read it again later.
     */
    var yearOffset = 13 // 显示限制在十三岁以上
    private lateinit var slots: BirthdaySlotsView
    private var currentYear = 0
    private var currentMonth = 0
    private var currentDay = 0
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0

    private var viewModel: BirthdayViewModel? = null
    /**
     * This is the limit date with month and day padded to two digits; for current year Y, month 3
     * and day 5 it is "(Y-13)-03-05".
     */
    private var currentDateText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The month is used as one-based everywhere below, matching the monIdxMap values and
        // getDaysInMonth.
        val time = TimeBean.CREATOR.currentTime()
        currentDay = time.day
        currentMonth = time.month
        currentYear = time.year
        selectedDay = currentDay
        selectedMonth = currentMonth
        // The year starts at the limit year, but month and day start at today's values, so the
        // first selection is exactly the limit date.
        selectedYear = currentYear - yearOffset
        currentDateText = "${currentYear - yearOffset}-${if (currentMonth >= 10) currentMonth.toString() else "0$currentMonth"}-" +
            "${if (currentDay >= 10) currentDay.toString() else "0$currentDay"}"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        context?.let { ctx ->
            dialog?.window?.let { window ->
                window.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.bg_birthday_calendar_pick))
            }
        }

        val root = inflater.inflate(R.layout.dialog_fragment_time_select, container, false)
        slots = root.findViewById(R.id.time_select_wheel_vg)
        // Three rows show at 16 sp, each row 20 dp high, in c1 text: months, days, then years.
        val wheels = arrayOf(
            emptyList<String>(),
            formatRange(1, 31),
            (1900..currentYear - yearOffset).map { it.toString() }
        ).map {
            // The month wheel starts empty and is filled later by initSlots and the year observer.
            // The year list ends at the limit year, so a year's index is year - 1900, which the
            // year arrows rely on.
            WheelData(
                it, selectedIndex = 0, visibleCount = 3, textSize = 16, startOffset = 0, cyclic = false,
                itemHeight = ViewUtils.dpToPx(20).toInt(), drawShadows = false, textColor = R.color.c1
            )
        }

        slots.setOptions(wheels)
        slots.setOnLoopViewSelectListener(this)
        root.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener {
            listener?.onCancel()
            dismissAllowingStateLoss()
        }

        root.findViewById<View>(R.id.btn_set)!!.setOnClickListener {
            // Nothing happens on this click until observeViewModel has set viewModel.
            viewModel?.let {
                slots.refresh()
                val monStr = StringBuilder(selectedMonth.toString())
                if (monStr.length < 2) {
                    monStr.insert(0, "0")
                }
                val dayStr = StringBuilder(selectedDay.toString())
                if (dayStr.length < 2) {
                    dayStr.insert(0, "0")
                }
                val date = "$selectedYear-$monStr-$dayStr"
                val currentDate = parseDate(date)
                val selectedDate = parseDate(currentDateText)
                // Both dates go through parseDate, which returns the current time for malformed
                // input. A date after the limit returns silently and leaves the dialog open.
                if (currentDate.after(selectedDate)) {
                    return@setOnClickListener
                }
                // Month and day are padded, so month 3 and day 7 give "...-03-07".
                listener?.onDateSelected(date)
                dismiss()
            }
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArrowClicks()
        observeViewModel()
        initSlots()
    }

    /**
     * The month and day setters take zero-based indices: with month 5 (index 4), up passes 3
     * (April) and down passes 5 (June). The year index is year - 1900, so up moves to an earlier
     * year.
     */
    private fun bindArrowClicks() {
        requireView().findViewById<SSImageView>(R.id.iv_month_up)!!.setDebounceOnClickListener {
            slots.setMonth(selectedMonth - 2)
        }
        requireView().findViewById<SSImageView>(R.id.iv_month_down)!!.setDebounceOnClickListener {
            slots.setMonth(selectedMonth)
        }
        requireView().findViewById<SSImageView>(R.id.iv_day_up)!!.setDebounceOnClickListener {
            slots.setDay(selectedDay - 2)
        }
        requireView().findViewById<SSImageView>(R.id.iv_day_down)!!.setDebounceOnClickListener {
            slots.setDay(selectedDay)
        }
        requireView().findViewById<SSImageView>(R.id.iv_year_up)!!.setDebounceOnClickListener {
            slots.setYear(selectedYear - 1900 - 1)
        }
        requireView().findViewById<SSImageView>(R.id.iv_year_down)!!.setDebounceOnClickListener {
            slots.setYear(selectedYear - 1900 + 1)
        }
    }

    /**
     * Splits the string on "-" and requires three all-digit parts. It puts a zero before any month
     * or day part whose value is below 10, then parses the result with the shared date format. Any
     * other input gives the current time.
     */
    private fun parseDate(date: String) : Date {
        val arr = date.split("-")
        if (arr.size == 3 && arr.count { TextUtils.isDigitsOnly(it) } == 3) {
            val dateStr = arr[0] + "-" + (if (arr[1].toInt() < 10) "0${arr[1]}" else arr[1]) + "-" + (if (arr[2].toInt() < 10) "0${arr[2]}" else arr[2])
            return TimeFormatter.formats.dateFormat.parse(dateStr)
        }
        return Date()
    }

    /**
     * A "birthday" argument later than the limit is clamped to the limit. The third argument of
     * setWheelItems is the zero-based selected index. In the limit year, the month wheel holds
     * only months up to today, and in the limit month the day wheel holds only days up to today.
     */
    private fun initSlots() {
        val date = arguments?.getString("birthday")
        if (!date.isNullOrEmpty()) {
            val selectedDate = if (parseDate(date).after(parseDate(currentDateText))) {
                currentDateText
            } else {
                date
            }
            // The date must have three numeric parts; otherwise arr[2] or toInt throws.
            val arr = selectedDate.split("-")
            slots.setSelectedDate(arr)
            selectedYear = arr[0].toInt()
            selectedMonth = arr[1].toInt()
            selectedDay = arr[2].toInt()
        } else {
            slots.setSelectedDate(currentDateText.split("-"))
        }

        if (selectedYear == currentYear - yearOffset) {
            slots.setWheelItems(0, currentMonth, selectedMonth - 1)
            if (selectedMonth == currentMonth) {
                slots.setWheelItems(1, currentDay, selectedDay - 1)
            } else {
                slots.setWheelItems(1, getDaysInMonth(selectedYear, selectedMonth), selectedDay - 1)
            }
        } else {
            slots.setWheelItems(1, getDaysInMonth(selectedYear, selectedMonth), selectedDay - 1)
        }
    }

    /**
     * The observers use this fragment as their lifecycle owner. A new year sets the month count to
     * currentMonth in the limit year, or 12 otherwise. A new month resizes the day wheel, and a
     * new day is only stored.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(BirthdayViewModel::class.java)
        viewModel?.year?.observe(this, Observer { y ->
            selectedYear = y
            if (y == currentYear - yearOffset) {
                slots.updateMonths(currentMonth, monIdxMap.keys.toList())
            } else {
                slots.updateMonths(12, monIdxMap.keys.toList())
            }
        })
        viewModel?.month?.observe(this, Observer { m ->
            selectedMonth = m
            if (selectedYear == currentYear - yearOffset && m == currentMonth) {
                slots.updateDays(currentDay)
            } else {
                scrollToCurrentDay()
            }
        })
        viewModel?.day?.observe(this, Observer { d ->
            selectedDay = d
        })
    }

    /**
     * Despite its name, this only resizes the day wheel to the length of the selected month, and
     * it skips the -1 result.
     */
    private fun scrollToCurrentDay() {
        getDaysInMonth(selectedYear, selectedMonth).let {
            if (it != -1) {
                slots.updateDays(it)
            }
        }
    }

    // Day 0 of the zero-based month index equal to the one-based month is the last day of that month.
    private fun getDaysInMonth(year: Int, month: Int): Int {
        val calendar: Calendar = Calendar.getInstance()
        // Calendar's default lenient mode rolls day 0 back to the previous day; for month 2 of a
        // leap year this lands on the 29th, so the result is 29.
        calendar.set(year, month, 0)
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * The month wheel may report a number or a short name. Names are mapped through monIdxMap, and
     * an unknown name sets a null value. Each assignment triggers the matching observer in
     * observeViewModel.
     */
    override fun onLoopViewSelected(index: Int, selected: String) {
        when (index) {
            0 -> {
                if (TextUtils.isDigitsOnly(selected)) {
                    viewModel?.month?.let {
                        it.value = selected.toInt()
                    }
                } else {
                    viewModel?.month?.let {
                        it.value = monIdxMap[selected]
                    }
                }
            }
            1 -> {
                viewModel?.day?.let {
                    it.value = selected.toInt()
                }
            }
            2 -> {
                viewModel?.year?.let {
                    it.value = selected.toInt()
                }
            }
        }
    }

    /**
     * Without a callback, both buttons only dismiss the dialog.
     */
    fun setCallback(callback: DateCallback) {
        listener = callback
    }

    companion object {
        /**
         * mapOf keeps insertion order, so keys.toList() gives the month wheel its labels from Jan
         * to Dec.
         */
        val monIdxMap = mapOf(
            "Jan" to 1,
            "Feb" to 2,
            "Mar" to 3,
            "Apr" to 4,
            "May" to 5,
            "Jun" to 6,
            "Jul" to 7,
            "Aug" to 8,
            "Sep" to 9,
            "Oct" to 10,
            "Nov" to 11,
            "Dec" to 12
        )
    }

    /**
     * onDateSelected receives the padded date only when it is not after the limit. onCancel is
     * called only from the cancel button.
     */
    interface DateCallback {
        fun onDateSelected(date: String)
        fun onCancel()
    }
}
