/*
 * Lets the user type a free-text ad report and submit it. A text watcher re-checks the length rule
 * on every edit, which enables the submit button or shows how many characters are over the limit.
 * Submitting posts an AdDislikeAndReportReason with code 14 and the typed text on the default
 * EventBus, then finishes the host activity. The keyboard is raised shortly after the view is
 * created and hidden when the view is destroyed.
 */
package com.ss.android.buzz.ad

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSEditText
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.utils.ui.SimpleTextWatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BuzzAdReportEditFragment : AbsFragment() {
    companion object {

    }
    /**
     * Set on the first accepted tap so repeat taps are ignored, and cleared by postReportAndClose.
     */
    private var submitting = false

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            updateLimitTip()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.buzz_fragment_ad_report_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        view?.findViewById<SSEditText>(R.id.content_view)?.removeTextChangedListener(textWatcher)
        super.onDestroy()
    }

    private fun initView() {
        requireView().findViewById<Button>(R.id.btn_ad_report_submit)!!.setDebounceOnClickListener {
            if (submitting) {
                return@setDebounceOnClickListener
            }
            submitting = true
            if (!isViewValid()) {
                return@setDebounceOnClickListener
            }
            postReportAndClose()
        }
        requireView().findViewById<SSEditText>(R.id.content_view).addTextChangedListener(textWatcher)
        // Runs once at setup so the button starts disabled for the empty field.
        updateLimitTip()

        // Show the keyboard after a short delay
        CoroutineScope(ThreadPools.getFastMainDispatcher()).launch {
            delay(100)
            showInputMethod()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideKeyboard()
    }

    private fun postReportAndClose() {
        val reportText = requireView().findViewById<SSEditText>(R.id.content_view).text.toString()
        // Subscribers on the default bus receive reason code 14 together with the untrimmed text.
        EventBus.getDefault().post(
            AdDislikeAndReportReason(14,
                reportText))
        submitting = false
        // Finishing the activity ends the whole report flow instead of going back to the reason
        // list.
        activity?.finish()
    }

    private fun showInputMethod() {
        view?.findViewById<SSEditText>(R.id.content_view)?.run {
            this.isFocusable = true
            this.requestFocus()
            val manager = (this@BuzzAdReportEditFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            manager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // The report is limited to 100 characters and needs more than one non-blank character
    private fun updateLimitTip() {
        // For example, " a " trims to 1 character and keeps submit disabled, "  ok " trims to 2
        // within 100 and enables it, and 105 characters show "-5" and disable it.
        val current = view?.findViewById<SSEditText>(R.id.content_view)?.text?.toString()
        val limitTip = view?.findViewById<SSTextView>(R.id.content_limit_tip)
        val submitBtn = requireView().findViewById<Button>(R.id.btn_ad_report_submit)
        val trimCount = current?.trim()?.length ?: 0

        when {
            // The 100-character limit counts the whole string with its spaces, while the
            // more-than-one rule counts only trimmed characters.
            current != null && current.length <= 100 && trimCount > 1 -> {
                limitTip?.visibility = View.INVISIBLE
                submitBtn.isEnabled = true
            }
            current != null && current.length > 100 -> {
                limitTip?.visibility = View.VISIBLE
                limitTip?.text = "-" + (current.length - 100)
                submitBtn.isEnabled = false
            }
            else -> {
                limitTip?.visibility = View.INVISIBLE
                submitBtn.isEnabled = false
            }
        }
    }

    private fun hideKeyboard() {
        val imm = (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        imm?.hideSoftInputFromWindow(requireView().findViewById<SSEditText>(R.id.content_view).windowToken, 0)
    }
}
