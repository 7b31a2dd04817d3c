package com.ss.android.uilib.feed.notifyview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The feed's one-line notice bar ("n new stories", a load error), shown and hidden by a
 * [NotifyController]; its tag holds the priority of the notice it shows.
 */
class NotifyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle)
