/*
 * A ConstraintLayout that inflates the audio play guide layout into itself when it is created.
 */
package com.ss.android.buzz.audiocomment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R

class AudioPlayGuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attributeSet, defStyleAttr) {
    init {
        inflate(context, R.layout.layout_audio_play_guide, this)
        // Starts invisible rather than gone, so it keeps its laid-out space until it is shown.
        visibility = View.INVISIBLE
    }
}
