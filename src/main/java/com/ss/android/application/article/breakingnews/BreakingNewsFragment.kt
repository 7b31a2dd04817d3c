/*
 * Shows a breaking-news feed with a header item built from the fragment arguments, and a title bar
 * that slides in once the list is scrolled far enough. attachAdapter registers this fragment as
 * the holder listener, so onHolderBound can bind the header holder to the FeedItem made in
 * addOpinionItem. Scroll callbacks keep a running offset and pass a show or hide decision to
 * animateTitleBar, which reuses one ObjectAnimator and one TitleVisibilityListener across runs.
 */
package com.ss.android.application.article.breakingnews

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.opinions.instream.InnerOpinionFragment
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.holder.breaking.BreakingHeaderHolder
import com.ss.android.application.article.feed.holder.common.BaseFeedViewHolder
import com.ss.android.application.article.feed.holder.common.FeedHolderListener
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.utils.AnimatorUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.string.StringUtils

class BreakingNewsFragment : InnerOpinionFragment(), FeedHolderListener {
    private var titleLayout: View? = null
    private var animStartValue: Int = 0
    private var animEndValue: Int = 0
    private var titleAnimator: ObjectAnimator? = null
    private var titleVisible = false
    override fun getEnterFrom(): String {
        val enterType = activity?.intent?.getStringExtra("enter_type")
        // Falls back to "click" when the launching intent has no enter_type extra or it is empty.
        return if (StringUtils.isEmpty(enterType)) "click" else enterType!!
    }

    private var article: FeedItem? = null
    private var scrollOffset = 0

    private var scrolled: Boolean = false
    private var titleListener: TitleVisibilityListener? = null

    private var firstBind = true

    override fun attachAdapter(adapter: ArticleListAdapter?) {
        // Passes this fragment as the listener for header config 107, which is how onHolderBound
        // receives the header holder.
        adapter?.addHeaderConfig(107, true, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // These views are looked up in the activity, not in rootView; if the activity lacks these
        // ids the fields stay null and animateTitleBar returns without animating.
        placeholderView = activity?.findViewById(R.id.inner_breaking_news_placeholder)
        titleLayout = activity?.findViewById(R.id.layout_title_of_inner_breaking_news)

        return rootView
    }

    override fun onHolderBound(holder: BaseFeedViewHolder?) {
        if (holder is BreakingHeaderHolder) {
            holder.bind(article)
        }
    }

    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)
        // Only the first query carries group_id, as a string that is "0" when the argument is
        // absent; later queries keep what super.prepareQuery set.
        if (firstBind) {
            query?.extraTitle = arguments?.getLong("group_id", 0).toString()
            firstBind = false
        }
    }

    override fun addOpinionItem(state: FeedPageState?) {
        // The title and subtitle extras go into shareUrl and authorName, and weather_info, when
        // present, is parsed from JSON into a WeatherModel.
        article = FeedItem(30)
        val weatherStr = arguments?.getString("weather_info")
        if (weatherStr != null) {
            article?.weather = GsonProvider.getInstance().fromJson(weatherStr, WeatherModel::class.java)
        }

        article?.shareUrl = arguments?.getString("click_position_title")
        article?.authorName = arguments?.getString("click_position_sub_title")
    }

    override fun onViewCreated2(view: View?) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Latches once any drag or fling begins and is never reset, so offsets reported before the
        // first user scroll cannot move the title bar.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) scrolled = true
    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Running sum of dy against the 70 dp threshold: scrolling down 80 dp shows the bar, and
        // scrolling back up 15 dp (offset 65 dp) hides it.
        scrollOffset += dy
        if (scrolled) {
            if (scrollOffset > scrollThreshold2) {
                animateTitleBar(true)
            } else if (scrollOffset <= scrollThreshold2) {
                animateTitleBar(false)
            }
        }
    }

    private fun animateTitleBar(show: Boolean) {
        if (titleVisible == show) return
        // Built lazily from titleLayout; if that is null the method returns before titleVisible
        // changes, so a later call can try again.
        val listener = titleListener ?: titleLayout?.let { TitleVisibilityListener(it) } ?: return
        titleListener = listener
        titleVisible = show

        // Showing moves translationY from the 48 dp bar height to 0; hiding moves it from 0 to 48
        // dp.
        if (show) {
            animStartValue = titleBarHeight
            animEndValue = 0
        } else {
            animStartValue = 0
            animEndValue = titleBarHeight
        }

        if (titleAnimator == null) {
            titleAnimator = AnimatorUtils.animateTranslationY(titleLayout, animStartValue, animEndValue)
            titleAnimator?.duration = 250L
            titleAnimator?.addListener(titleListener)
        } else {
            // Animator.cancel fires onAnimationEnd, so the listeners are removed first to keep the
            // old run's flag from hiding the bar, and then re-added for the new run.
            if (titleAnimator?.isStarted == true) {
                titleAnimator?.removeAllListeners()
                titleAnimator?.cancel()
                titleAnimator?.addListener(titleListener)
            }
            titleAnimator?.setFloatValues(animStartValue.toFloat(), animEndValue.toFloat())
        }
        titleListener?.setVisible(show)
        titleAnimator?.start()
    }

    override fun onFooterCreated(placeholderView: View?) {
        super.onFooterCreated(placeholderView)
        (placeholderView as? DetailPlaceHolderView)?.let {
            it.enableRetry = false
            errorPlaceholderView = it
            errorPlaceholderView?.setRetryClickListener(this)
        }
    }

    override fun getPageType(): Int {
        return 21
    }

    override fun addItemDecoration() {
    }

    /**
     * Makes the title layout VISIBLE when a show run starts and GONE only when a hide run ends, so
     * the bar stays drawn for the whole slide-out.
     */
    class TitleVisibilityListener(private val titleLayout: View) : Animator.AnimatorListener {
        private var visible = false
        fun setVisible(visible: Boolean) {
            this.visible = visible
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (!visible)
                ViewUtils.setVisibility(titleLayout, View.GONE)
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            if (visible)
                ViewUtils.setVisibility(titleLayout, View.VISIBLE)
        }
    }

    companion object

    private val scrollThreshold2 = ViewUtils.dpToPx(70).toInt()

    private val titleBarHeight = ViewUtils.dpToPx(48).toInt()
}
