/*
 * Shows the ad report screen. Each reason passed in the fragment arguments becomes a radio button
 * inside a radio group, with a thin divider after it. Checking a button stores it as the selection
 * and enables submit. Submitting posts the chosen reason on the default EventBus and finishes the
 * host activity. A separate more button calls the AdReportListener, which is taken from the host
 * activity or the parent fragment's context on attach and dropped on detach. onViewCreated loads
 * the reasons before building the views, so the buttons can be created from them.
 */
package com.ss.android.buzz.ad

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.util.tintDrawable
import com.ss.android.uilib.base.CancelableRadioButton
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.utils.ViewUtils
import org.greenrobot.eventbus.EventBus

/**
 * UI of AdReportFragment
 * 1. submit button is enabled when a reason is selected
 * */
class AdReportFragment : AbsFragment() {

    /**
     * Reasons read from the arguments; null when the key is absent, in which case no buttons or
     * dividers are added.
     */
    private var reasons: ArrayList<AdDislikeAndReportReason>? = null

    /**
     * Currently checked reason button; its tag holds the AdDislikeAndReportReason that submit
     * posts.
     */
    private var selectedRadio: AppCompatRadioButton? = null
    var reportListener: AdReportListener? = null
        private set

    /**
     * Resolved once on first use; createDividerView reads it only after confirming a context
     * exists.
     */
    private val dividerColor by lazy {
        context?.let { ContextCompat.getColor(it, R.color.c5) }
    }

    /**
     * The listener is set only when the host activity, or the parent fragment's context, is a
     * BuzzAdReportActivity; otherwise it stays null and more clicks do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BuzzAdReportActivity) {
            reportListener = context
        } else {
            val parentFragment = parentFragment
            val parentContext = parentFragment?.context
            if (parentContext is BuzzAdReportActivity) {
                reportListener = parentContext
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops the fragment holding on to the activity after detaching.
        reportListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.buzz_fragment_ad_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadReasons()
        setupViews()
    }

    private fun loadReasons() {
        reasons = arguments?.getParcelableArrayList("ad_report_reasons")
    }

    private fun tintMoreIcon(color: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<SSImageView>(R.id.img_more).setColorFilter(color)
        } else {
            requireView().findViewById<SSImageView>(R.id.img_more).drawable.tintDrawable(color)
        }
    }

    private fun setupViews() {
        // Button ids are the reason indices, so checkedId maps back to a button; when the group is
        // cleared checkedId is -1, the lookup yields null and submit is disabled.
        requireView().findViewById<RadioGroup>(R.id.rg_ad_reasons).setOnCheckedChangeListener { group, checkedId ->
            selectedRadio = group.findViewById<View>(checkedId) as? AppCompatRadioButton

            // enable the submit button only when a reason is selected
            requireView().findViewById<Button>(R.id.btn_ad_report_submit).isEnabled =
                selectedRadio != null
        }

        requireView().findViewById<FrameLayout>(R.id.btn_ad_report_more)?.run {
            setDebounceOnClickListener {
                reportListener?.onMoreClicked()
            }
        }

        context?.let {
            tintMoreIcon(ContextCompat.getColor(it, R.color.c10))
        }

        requireView().findViewById<Button>(R.id.btn_ad_report_submit)!!.setDebounceOnClickListener {
            submitReport()
        }
        // Sets the starting state, which is disabled because nothing is checked yet.
        requireView().findViewById<Button>(R.id.btn_ad_report_submit).isEnabled = selectedRadio != null

        // Each reason adds a button and then a divider, so three reasons give six children, with
        // button ids 0, 1 and 2 and a divider after the last one.
        reasons?.forEachIndexed { index, item ->
            val radioButton =
                CancelableRadioButton(
                    ContextThemeWrapper(this.activity, R.style.ad_report_reason_checkbox)
                ).apply {
                    text = item.mText
                    tag = item
                    id = index
                    isClickable = true
                }
            requireView().findViewById<RadioGroup>(R.id.rg_ad_reasons)?.addView(
                radioButton,
                RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            )

            createDividerView()?.let { requireView().findViewById<RadioGroup>(R.id.rg_ad_reasons)?.addView(it) }
        }
    }

    private fun submitReport() {
        // Returns without posting when nothing is selected or the tag is not a reason.
        val reason = selectedRadio?.tag as? AdDislikeAndReportReason ?: return
        EventBus.getDefault().post(reason)

        activity?.finish()
    }

    private fun createDividerView(): View? {
        // Without a context no divider is made, and the caller skips adding one.
        val context = context ?: return null
        val view = View(context)
        // Half a dp converted to pixels and truncated, for example 1 px at density 2.
        val height = ViewUtils.dp2px(context, 0.5f).toInt()
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        dividerColor?.run {
            view.setBackgroundColor(this)
        }

        return view
    }
}
