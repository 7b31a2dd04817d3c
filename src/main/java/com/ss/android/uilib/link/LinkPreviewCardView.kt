/*
 * A card that inflates a link preview layout and keeps its thumbnail, preview text, URL text and
 * cancel icon. Setting onCancelClickListener goes through CancelClickProperty. After each
 * assignment it shows the cancel icon for a listener or hides it for null, then wires the icon's
 * click to the new value.
 */
package com.ss.android.uilib.link

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LinkPreviewCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val thumbView: SSImageView
    private val previewText: TextView
    private val urlText: TextView
    private val cancelView: SSImageView

    var onCancelClickListener: OnLinkPreviewCardViewCancelClickedListener? by CancelClickProperty(this)

    interface OnLinkPreviewCardViewCancelClickedListener {
        fun onCancelClicked()
    }

    init {
        // Inflating with this view as root attaches the layout's views to the card, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.link_preview_card_view_layout, this)
        thumbView = findViewById(R.id.link_preview_thumb_iv)
        previewText = findViewById(R.id.link_preview_tv)
        urlText = findViewById(R.id.link_url_tv)
        cancelView = findViewById(R.id.link_preview_cancel_iv)
    }

    private class CancelClickProperty(private val view: LinkPreviewCardView) : ObservableProperty<OnLinkPreviewCardViewCancelClickedListener?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: OnLinkPreviewCardViewCancelClickedListener?, newValue: OnLinkPreviewCardViewCancelClickedListener?) {
            if (newValue == null) {
                view.cancelView.visibility = View.GONE
            } else {
                view.cancelView.visibility = View.VISIBLE
            }
            // The adapter is replaced even for null, so a click after clearing does nothing and
            // the old listener is no longer referenced.
            view.cancelView.setOnClickListener(CancelClickAdapter(newValue))
        }

        private class CancelClickAdapter(private val listener: OnLinkPreviewCardViewCancelClickedListener?) : OnClickListener {
            override fun onClick(view: View) {
                listener?.onCancelClicked()
            }
        }
    }
}
