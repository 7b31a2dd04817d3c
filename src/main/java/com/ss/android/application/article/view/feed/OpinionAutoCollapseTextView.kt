package com.ss.android.application.article.view.feed

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mine.BitFlags
import com.ss.android.uilib.base.AutoCollapseTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Title of an opinion card: a collapsing text whose rich spans (mentions, topics, links) leave
 * what was tapped in the rich content fields, and whose size follows the app's font setting.
 */
class OpinionAutoCollapseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoCollapseTextView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Multipliers of the base size for scale indexes 0 to 3; index 1 keeps the base size.
         */
        private val SCALE_FACTORS = floatArrayOf(0.8235f, 1.0f, 1.0588f, 1.1765f)

        // Maps the app's font size setting to a scale index.
        private val SCALE_INDEX_MAP = intArrayOf(1, 0, 2, 3)
    }

    var richContentLink: String? = null
    var richContentType: Int? = null
    var richContentMentionUserId: Long? = null
    var forumId: Long? = null

    private var clickLink = false

    /**
     * Size from the layout, before any font setting is applied, so repeated resizes don't compound.
     */
    private val baseTextSize: Float = textSize

    fun setClickLink(clickLink: Boolean) {
        this.clickLink = clickLink
    }

    fun isClickLink(): Boolean = clickLink

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Each new press clears what the previous tap on a span left behind.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            clickLink = false
            richContentLink = null
            richContentType = 0
            richContentMentionUserId = 0
            forumId = 0
        }
        return super.onTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Font changes posted while detached were missed, so the setting is read again here.
        onResize(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A null argument forces the update; an event applies only when its flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResize(flags: BitFlags?) {
        if (isInEditMode) {
            return
        }
        if (flags == null || flags.isFlagSet) {
            val scaleIndex = SCALE_INDEX_MAP[AppData.getInstance().fontSizeIndex]
            setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * SCALE_FACTORS[scaleIndex])
        }
    }
}
