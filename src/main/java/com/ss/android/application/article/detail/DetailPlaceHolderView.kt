/*
 * Switches between a loading section and a message with a retry button inside one layout.
 * showLoading and showError toggle child visibility, and enableRetry decides whether the retry
 * button ever appears. An optional styled width and height resize the loading section at
 * inflation.
 */
package com.ss.android.application.article.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

/**
 * Placeholder showing a loading state, or a network error with an optional retry button.
 */
class DetailPlaceHolderView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var noNetworkText: SSTextView? = null
    private var retryText: SSTextView? = null
    private var loadingView: View? = null

    /**
     * Turning it off hides the retry button at once; turning it back on shows nothing until the
     * next showError.
     */
    var enableRetry = true
        set(value) {
            field = value
            if (!value) {
                ViewUtils.setVisibility(retryText, View.GONE)
            }
        }

    init {
        // Runs through the setter while retryText is still null, so it only sets the field.
        enableRetry = true
        initViews()
    }

    fun setRetryClickListener(listener: View.OnClickListener?) {
        retryText?.setOnClickListener(listener)
    }

    private fun initViews() {
        inflate(context, R.layout.detail_loading_status_view, this)
        loadingView = findViewById(R.id.loading_view_section)
        val arr = context.obtainStyledAttributes(attrs, styleable.DetailPlaceHolderView)
        // Index 1 is read as the loading section's width and index 0 as its height; a value of 0
        // or less keeps the layout's own size, e.g. width 48dp with no height changes only the
        // width.
        val width = arr.getDimension(1, 0f);
        val height = arr.getDimension(0, 0f)
        if (width > 0 || height > 0) {
            loadingView?.apply {
                val params = layoutParams
                params?.apply {
                    if (width > 0) this.width = width.toInt()
                    if (height > 0) this.height = height.toInt()
                    // Reassigning the params applies the changed size to the view.
                    loadingView?.layoutParams = params
                }
            }
        }
        arr.recycle()
        retryText = findViewById(R.id.retry)
        noNetworkText = findViewById(R.id.no_network)
        if (!enableRetry) {
            ViewUtils.setVisibility(retryText, View.GONE)
        }
        val dp16 = 16.dpToPx(context).toInt()
        ViewUtils.setPadding(retryText, dp16, 0, dp16, 0)
    }

    fun showLoading() {
        ViewUtils.setVisibility(this, VISIBLE)
        // INVISIBLE keeps the message's space, so the layout does not shift when it returns.
        ViewUtils.setVisibility(noNetworkText, View.INVISIBLE)
        if (enableRetry) {
            ViewUtils.setVisibility(retryText, View.INVISIBLE)
        }
        ViewUtils.setVisibility(loadingView, View.VISIBLE)
    }

    fun showError(gone: Boolean, errorMsg: String? = null) {
        if (gone) {
            ViewUtils.setVisibility(this, View.INVISIBLE)
        } else {
            ViewUtils.setVisibility(this, VISIBLE)
            ViewUtils.setVisibility(noNetworkText, View.VISIBLE)
            if (enableRetry) {
                ViewUtils.setVisibility(retryText, View.VISIBLE)
            }
            ViewUtils.setVisibility(loadingView, View.INVISIBLE)
            // A null or empty message falls back to the lost-connection string; the retry label is
            // reset on every call.
            noNetworkText?.text = errorMsg?.takeIf { !it.isEmpty() }
                ?: resources.getString(R.string.the_network_connection_was_lost)
            retryText?.setText(R.string.retry)
        }
    }

    fun showLoadMoreError(gone: Boolean, errorMsg: String?) {
        showError(gone, errorMsg)
        // Runs after showError has reset the label, so the load-more text is what stays.
        retryText?.setText(R.string.load_more_article)
    }
}
