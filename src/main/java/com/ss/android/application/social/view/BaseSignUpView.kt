/*
 * Base sign-up screen that inflates a layout chosen by the subclass into itself and wires up a
 * phone-number form: a country-code label, a length-limited phone field with a clear button, terms
 * links, a back button and a sign-in button. Subclasses supply the layout and react to every text
 * change. Callers attach the presenter and the sign-up, feedback and dismiss callbacks after
 * construction. Every view lookup goes through a per-instance id cache, and the current country
 * code sets both the field's length limit and the value that phoneNum builds.
 */
package com.ss.android.application.social.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.PhoneValidator
import com.ss.android.buzz.login.common.CountryCode
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.login.common.UrlSpanTextView
import com.ss.android.buzz.login.register.LoginContract
import com.ss.android.buzz.router.SchemaOpener
import com.ss.android.uilib.DebouncedClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.toast.ToastUtils
import java.util.regex.Pattern

abstract class BaseSignUpView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById; findCachedView
     * fills it lazily.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Set by setOnDismissListener and run by the back button; while it is null, the back button
     * does nothing.
     */
    private var dismissListener: (() -> Unit)? = null
    private val phonePattern = Pattern.compile("[0-9]*")

    var countryCode: CountryCode = CountryCode.INDIA_COUNTRY_CODE
    /**
     * Built fresh on each read from the current country code and the field's raw text, so it
     * reflects what is on screen at that moment.
     */
    val phoneNum: PhoneNum
        get() = PhoneNum(
            countryCode,
            findCachedView(R.id.account_login_phone_edittext).let {
                (it as EditText).text.toString()
            })

    var layoutStyle: Int = 0

    init {
        id = R.id.login_widgets_container
        // Inflation must come before every lookup below. getResourceId is called while the
        // subclass is still being constructed, so it should return a constant rather than read
        // subclass fields.
        inflate(context, getResourceId(), this)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findCachedView(R.id.account_login_hint_tv)?.let { tv ->
            val hintContent = tv as UrlSpanTextView
            hintContent.setOnClickListener(object : UrlSpanTextView.OnUrlClickListener {
                override fun onUrlClick(url: String) {
                    // The link key "tos" opens the user agreement page; any other key falls back
                    // to the privacy page.
                    val webUrl = when (url) {
                        "tos" -> "https://m.app.example/useragreement/1342"
                        else -> "https://m.app.example/privacy/1342"
                    }
                    SchemaOpener.instance.openUrl(context, webUrl)
                }
            })
        }
        findCachedView(R.id.account_login_phone_edittext)?.let { et ->
            (et as EditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The subclass hook runs on every edit. After it, the clear icon shows only
                    // while the field holds text, so it hides again once the field is cleared to
                    // empty.
                    onPhoneTextChanged(s.toString())
                    findCachedView(R.id.clear).let {
                        (it as SSImageView).visibility =
                            if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        // Sets the phone field's cursor drawable through reflection; failures are ignored.
        try {
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(findCachedView(R.id.account_login_phone_edittext), R.drawable.buzz_edit_text_cursor)
        } catch (e: Exception) {
        }

        (findCachedView(R.id.clear) as SSImageView).setDebounceOnClickListener {
            (findCachedView(R.id.account_login_phone_edittext) as EditText).text = null
        }

        (findCachedView(R.id.back_btn) as SSImageView).setDebounceOnClickListener {
            dismissListener?.invoke()
        }
        // Starts on the India code, which also caps the field at 10 characters.
        applyCountryCode(CountryCode.INDIA_COUNTRY_CODE)
    }

    /**
     * Updates the label and the stored code together. The China code caps input at 11 characters
     * and the India code at 10; any other code leaves the current filters in place.
     */
    private fun applyCountryCode(countryCode: CountryCode) {
        (findCachedView(R.id.country_code) as TextView).text = countryCode.toString()
        this.countryCode = countryCode
        if (countryCode == CountryCode.CHINA_COUNTRY_CODE) {
            (findCachedView(R.id.account_login_phone_edittext) as EditText).filters =
                arrayOf(InputFilter.LengthFilter(11))
        } else if (countryCode == CountryCode.INDIA_COUNTRY_CODE) {
            (findCachedView(R.id.account_login_phone_edittext) as EditText).filters =
                arrayOf(InputFilter.LengthFilter(10))
        }
    }

    fun setFeedbackVisible(visible: Boolean) {
        (findCachedView(R.id.feedback_text) as TextView).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    abstract fun setPresenter(presenter: LoginContract.LoginPresenter)

    /**
     * The action runs only when the text passes both the shared pattern and the country-specific
     * check. A pattern mismatch shows a toast, while text that matches the pattern but fails the
     * country check is dropped with no feedback.
     */
    fun setOnSignUpClickListener(action: (view: View) -> Unit) {
        (findCachedView(R.id.account_login_sign_in_button) as TextView).setOnClickListener(object : DebouncedClickListener(DebouncedClickListener.DEFAULT_INTERVAL) {
            override fun onDebouncedClick(v: View) {
                val inputPhoneNum = (findCachedView(R.id.account_login_phone_edittext) as EditText).text.toString()
                val match = PhoneValidator.matchesPattern(inputPhoneNum, getPattern())
                if (match &&
                    PhoneValidator.isValidPhone(inputPhoneNum, countryCode)
                ) {
                    action(v)
                } else if(!PhoneValidator.matchesPattern(inputPhoneNum, getPattern())) {
                    ToastUtils.show(R.string.buuz_login_phone_valid, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    fun setOnFeedbackClickListener(
        action: () -> Unit
    ) {
        (findCachedView(R.id.feedback_text) as TextView).setOnClickListener(FeedbackClickListener(action))
    }

    fun setOnDismissListener(action: () -> Unit) {
        dismissListener = action
    }

    /**
     * Wraps a plain lambda as a click listener for the feedback text.
     */
    private class FeedbackClickListener(private val action: () -> Unit) :
        View.OnClickListener {
        override fun onClick(v: View) {
            action.invoke()
        }
    }

    @LayoutRes
    abstract fun getResourceId(): Int

    /**
     * Called after each edit with the field's full text, before the clear icon updates.
     */
    abstract fun onPhoneTextChanged(phoneNum: String?)
    /**
     * Returns the cached view when present. A null result is also stored, but because null reads
     * as a miss, the next call searches again.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache[viewId] = view
        }
        return view
    }

    /**
     * Returns the shared compiled pattern used by the sign-up check; it is held in one field, so
     * it is compiled once per view.
     */
    fun getPattern(): Pattern {
        return phonePattern
    }
}
