/*
 * An image view that also serves as an ad view; it adds no behaviour of its own and only joins
 * SSImageView with IAdView.
 */
package com.ss.android.application.article.ad.view.skin.venus

import android.content.Context
import android.util.AttributeSet
import com.bytedance.ad.symphony.view.IAdView
import com.ss.android.uilib.base.SSImageView

class AdPopupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): SSImageView(context, attrs, defStyleAttr), IAdView {}
