/*
 * A frame layout that inflates the follow button layout into itself and acts as the follow
 * contract's view. Enabled state and visibility map straight onto the layout's own properties.
 * Child views are found by id once and then kept in a lazily created map, which the style setter
 * uses to restyle the follow button.
 */
package com.ss.android.buzz.feed.component.follow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.ViewUtils

class FollowView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), FollowContract.FollowContractView {

    override fun getCtx(): Context = context
    override fun isViewEnabled() = isEnabled
    override fun setFVEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }

    override var fvVisibility: Int
        get() = visibility
        set(value) {
            visibility = value
        }
    override lateinit var presenter: FollowContract.FollowContractPresenter

    fun setFollowViewClickListener(listener: FollowClickListener) {
        followClickListener = listener
    }

    var followStatus = 5
    var mViewStyle: Int = 2
    set(it) {
        field = it
        // Styles 3 and 10 switch the button text to the join string and give it 6 dp of horizontal
        // padding. Any other value only stores the style and leaves the button as it was.
        if ((3 == it) || (10 == it)) {
            (getCachedView(R.id.follow_btn) as TextView).setText(R.string.follow_join)
            (getCachedView(R.id.follow_btn) as TextView).setPadding(
                ViewUtils.dp2px(context, 6).toInt(), 0,
                ViewUtils.dp2px(context, 6).toInt(), 0
            )
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    private var iconResOrangeB = R.drawable.ic_profile_follow_left_orange_sty_b_orange

    private var iconResOrangeA = R.drawable.ic_profile_follow_left_orange_sty_a_orange

    var leftIconStyleCode: Int = 0

    var followClickListener: FollowClickListener? = null

    interface FollowClickListener {
    }

    init {
        View.inflate(context, R.layout.buzz_follow_view_layout, this)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Returns the cached view for this id, or finds it in the hierarchy and caches it. An id that
     * is not found returns null and is not cached, so it is searched again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View>()
        }

        val cache = viewCache!![id]
        if (cache != null) return cache
        val view = findViewById<View>(id) ?: return null
        viewCache!![id] = view
        return view
    }
}
