/*
 * Lays out the bind-mobile form: a title bar whose confirm text starts disabled, and a phone
 * number field. A text watcher enables the confirm text only when the entered length matches the
 * country code, 11 characters for China and 10 for any other code. In debug builds a checkbox
 * switches between the China and India codes, and each switch also replaces the field's maximum
 * length. getPhoneNum pairs the current country code with the raw field text. Every view lookup
 * goes through findCachedViewById, which keeps the results of findViewById keyed by view id.
 */
package com.ss.android.buzz.account.view.bindmobile

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.CountryCode
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.view.TitleBarView

/**
 * This class only handle about bind_mobile.
 */
class BuzzBindMobileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    /**
     * Created on first lookup. A null result is stored, but because null counts as a miss it is
     * looked up again the next time.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * When IS_DEBUG is false nothing else in this class changes this value, so the number must be
     * 10 characters long.
     */
    private var countryCode: CountryCode = CountryCode.INDIA_COUNTRY_CODE

    init {
        inflate(context, R.layout.buzz_bind_mobile_view, this)
        setBackgroundResource(R.color.c13)
        initTitleBar()
        if (AppConstants.IS_DEBUG) {
            val checkBox = findCachedViewById(R.id.debug_country_code) as CheckBox
            checkBox.visibility = View.VISIBLE
            (findCachedViewById(R.id.debug_country_code) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
                setCountryCode(if (isChecked) CountryCode.CHINA_COUNTRY_CODE else CountryCode.INDIA_COUNTRY_CODE)
            }
            // Checked after its listener is attached, so a change from unchecked fires the
            // listener and switches to the China code.
            val checkBox2 = findCachedViewById(R.id.debug_country_code) as CheckBox
            checkBox2.isChecked = AppConstants.IS_DEBUG
        }
        (findCachedViewById(R.id.account_login_phone_edittext) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val code = countryCode
                // The confirm button is enabled only once the number has the full length for the country.
                val requiredLength = if (code == CountryCode.INDIA_COUNTRY_CODE || code != CountryCode.CHINA_COUNTRY_CODE) 10 else 11
                val rightText = (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText
                // For example, with the China code an 11-character text enables confirm, while 10
                // or 12 characters disable it; a null editable also disables it.
                rightText.isEnabled = editable != null && editable.length == requiredLength
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun getTitleBar(): View {
        return findCachedViewById(R.id.title_bar_layout) as TitleBarView
    }

    private fun initTitleBar() {
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).setTitleText(context.getString(R.string.buzz_account_bind_mobile_title))
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText.text = context.getString(R.string.buzz_ugc_word_confirm)
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText.visibility = View.VISIBLE
        val rightText = (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText
        // A color state list lets the confirm text follow its enabled state, which the text
        // watcher toggles.
        rightText.setTextColor(context.resources.getColorStateList(R.color.buzz_title_bar_right_text_color))
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText.isEnabled = false
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).rightText.setTextSize(16.0f)
    }

    fun setOnNextClickListener(action: () -> Unit) {
        (findCachedViewById(R.id.title_bar_layout) as TitleBarView).setOnRightTextClickListener { action.invoke() }
    }

    private fun setCountryCode(countryCode2: CountryCode) {
        countryCode = countryCode2
        if (countryCode2 == CountryCode.CHINA_COUNTRY_CODE) {
            val editText = findCachedViewById(R.id.account_login_phone_edittext) as EditText
            // Replaces every filter on the field, including any set by the layout, with a single
            // 11-character cap.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else if (countryCode2 == CountryCode.INDIA_COUNTRY_CODE) {
            val editText2 = findCachedViewById(R.id.account_login_phone_edittext) as EditText
            editText2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        }
    }

    fun getPhoneNum(): PhoneNum {
        val countryCode2 = countryCode
        val editText = findCachedViewById(R.id.account_login_phone_edittext) as EditText
        // The raw text is passed on without trimming or checking its length.
        val obj = editText.text.toString()
        return PhoneNum(countryCode2, obj)
    }

    /**
     * The result may be null, and callers cast it with as, which throws if the view is missing.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
