package com.ss.android.application.article.view.feed

import android.content.Context
import android.util.AttributeSet
import com.ss.android.uilib.base.SSTextView

/**
 * Title line of the article (or forum) that an opinion card reposts; the card sets its text.
 */
class OpinionRepostArticleTitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SSTextView(context, attrs, defStyleAttr)
