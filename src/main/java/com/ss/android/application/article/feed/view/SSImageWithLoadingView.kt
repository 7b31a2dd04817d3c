/*
 * A frame that swaps an image for a circular progress indicator while something loads. The image
 * can be preset through attribute index 0 of the SSImageWithLoadingView styleable, read as a
 * resource id. startLoading and stopLoading toggle which child is visible and record the state in
 * loading.
 */
package com.ss.android.application.article.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils

class SSImageWithLoadingView @JvmOverloads constructor(context: Context,
                                                       val attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var imageView: SSImageView? = null
    private var loadingView: CircularProgressView? = null

    var loading: Boolean = false

    init {
        initViews()
    }

    fun initViews() {
        inflate(context, R.layout.image_view_with_loading_view, this)

        val typedArray = context.obtainStyledAttributes(
                attrs,
                com.ss.android.article.pagenewark.business.R.styleable.SSImageWithLoadingView
        )

        imageView = findViewById<SSImageView?>(R.id.image_view).also {
            // A missing attribute or a resource id of 0 leaves the image unset.
            if (typedArray.hasValue(0)) {
                val res = typedArray.getResourceId(
                        0,
                        0

                )
                if (res != 0) {
                    it?.setImageResource(res)
                }
            }
        }

        loadingView = findViewById(R.id.loading_view)

        // The typed array is recycled only after the attribute has been read.
        typedArray.recycle()
    }

    fun startLoading(): Boolean {
        val oldLoading = loading
        loading = true

        ViewUtils.updateVisibility(imageView, View.GONE)
        ViewUtils.updateVisibility(loadingView, View.VISIBLE)

        // Returns the earlier state, so a caller can tell whether loading was already in progress:
        // from idle, two calls in a row return false and then true.
        return oldLoading
    }

    fun stopLoading(selected: Boolean) {
        loading = false

        ViewUtils.updateVisibility(imageView, View.VISIBLE)
        ViewUtils.updateVisibility(loadingView, View.GONE)

        // The selected state is applied as the image comes back into view.
        imageView?.setSelected(selected)
    }

}
