/*
 * A card layout that inflates its content at construction and can override the card image height
 * from a styled attribute. The override is applied to both the image and its no-image background,
 * so the two stay the same height.
 */
package com.ss.android.application.app.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.article.pagenewark.business.R.styleable
import com.ss.android.uilib.base.SSImageView

class CouponEventsCardView : ImpressionConstraintLayout {
    /**
     * Kept so setupViews, which the constructor calls, can read the styled attributes.
     */
    val attrs: AttributeSet?

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        setupViews()
    }

    fun setupViews() {
        context.obtainStyledAttributes(attrs, styleable.CouponEventsCardView).apply {
            View.inflate(context, R.layout.layout_coupon_events_card_view, this@CouponEventsCardView)
            // Index 0 is the first attribute in the CouponEventsCardView styleable; without a
            // declared value the layout's own heights stay.
            if (hasValue(0)) {
                val viewImg = findViewById<SSImageView>(R.id.coupon_card_item_img)
                val imgHeightInPixel = getDimension(0, 0F)
                if (imgHeightInPixel > 0 && viewImg != null) {
                    viewImg.layoutParams?.let {
                        // Fractions are truncated, so 120.7px becomes 120.
                        it.height = imgHeightInPixel.toInt()
                        viewImg.layoutParams = it
                        // The same LayoutParams object is given to both views, so a later change
                        // to one view's params also changes the other's.
                        findViewById<View>(R.id.coupon_card_item_no_img_background)?.layoutParams = it
                    }
                }
            }
            // Recycled only after every attribute read, since a TypedArray must not be used after
            // recycle.
            recycle()
        }
    }
}
