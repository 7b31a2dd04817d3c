/*
 * Binds a feed item's display tag (icon, text and optional suffix) and a floating user guide into
 * views looked up from a card's root. onViewClick must receive the root first, because every other
 * method works only on the views it caches. Tag text and suffix colours come from strings on the
 * tag and fall back to C3_test when missing or unparseable. The guide is inflated from a ViewStub
 * the first time bindGuide sees an article with a guide option. dismissGuide clears that option,
 * so later binds hide the guide.
 */
package com.ss.android.application.article.feed.view

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.ss.android.application.app.event.BubbleEventReporter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.DisplayTag
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.ArticleViewHandler
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.guide.UserGuideFloatingView
import com.ss.android.uilib.utils.ViewUtils

class FeedTagBinder : ArticleViewHandler {
    private var tagContainer: LinearLayout? = null
    private var tagIcon: SSImageView? = null
    private var tagDesc: SSTextView? = null
    private var tagDescSuffix: SSTextView? = null

    private var rootView: View? = null

    private var guideStub: ViewStub? = null
    private var userGuideView: UserGuideFloatingView? = null

    override fun onViewClick(view: View) {
        // With the same root as last time, the cached child views are still valid, so the lookups
        // are skipped.
        if (rootView == view) {
            return
        }

        tagContainer = view?.findViewById(R.id.display_tag_container)
        tagIcon = view?.findViewById(R.id.display_tag_icon)
        tagDesc = view?.findViewById(R.id.display_tag_desc)
        tagDescSuffix = view?.findViewById(R.id.display_tag_desc_suffix)

        guideStub = view?.findViewById(R.id.user_guide_stub)

        rootView = view
    }

    override fun onArticleClick(article: Article) {
        // The container is shown only when the article carries a display tag, and bindTag fills it
        // first.
        if (article?.getDisplayTag() != null) {
            bindTag(article)
            ViewUtils.setVisibility(tagContainer, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(tagContainer, View.GONE)
        }
    }

    fun bindTag(article: Article?) {
        // Returns early when there is no article or no tag, and again below when onViewClick has
        // not yet cached the container.
        val tag: DisplayTag? = article?.getDisplayTag() ?: return
        val context = tagContainer?.context

        if (context == null) {
            return
        }

        // The icon and text are set only when present, so an empty value leaves whatever the view
        // already showed.
        if (!TextUtils.isEmpty(tag?.contentIconUrl)) {
            //显示图标
            tagIcon?.getImageLoaderView()?.loadUrl(tag?.contentIconUrl)
        }

        if (!tag?.content.isNullOrEmpty()) {
            //显示文字
            tagDesc?.setText(tag?.content)

            //显示文字颜色
            val color = tag?.contentColor
            if (!color.isNullOrEmpty()) {
                try {
                    // Color.parseColor throws on a malformed string, which falls back to the
                    // default colour.
                    tagDesc?.setTextColor(Color.parseColor(tag?.contentColor))
                } catch (e: Throwable) {
                    tagDesc?.setTextColor(context.resources.getColor(
                            R.color.C3_test
                    ))
                }
            } else {
                tagDesc?.setTextColor(context.resources.getColor(
                        R.color.C3_test
                ))
            }

            //是否显示后缀
            val suffix = tag?.contentSuffix
            if (!suffix.isNullOrEmpty()) {
                ViewUtils.setVisibility(tagDescSuffix, View.VISIBLE)

                //先进行连接符的设置
                val delimiter = tag?.contentDelimiter
                // Without a delimiter the suffix is joined with " · ", so suffix "News" shows as "
                // · News".
                val finalDelimiter = if (delimiter.isNullOrEmpty()) {
                    " · "
                } else {
                    tag?.contentDelimiter
                }

                tagDescSuffix?.setText(finalDelimiter + tag?.contentSuffix)

                //设置后缀的颜色
                val suffixColor = tag?.contentSuffixColor
                if (!suffixColor.isNullOrEmpty()) {
                    try {
                        tagDescSuffix?.setTextColor(Color.parseColor(tag?.contentSuffixColor))
                    } catch (e: Throwable) {
                        tagDescSuffix?.setTextColor(context.resources.getColor(
                                R.color.C3_test
                        ))
                    }
                } else {
                    tagDescSuffix?.setTextColor(context.resources.getColor(
                            R.color.C3_test
                    ))
                }

            } else {
                ViewUtils.setVisibility(tagDescSuffix, View.GONE)
            }
        }
    }

    fun bindGuide(ref: FeedItem?) {
        ref ?: return

        // Non-normal articles and articles without a guide option hide any guide already inflated.
        if (!ref.isNormalArticle() || ref.article.mGuideOption == null) {
            ViewUtils.setVisibility(userGuideView, View.GONE)
            return
        }

        guideStub?.let {
            // A ViewStub that has already been inflated has no parent, so this branch shows the
            // view created earlier.
            if (it.parent == null) {
                ViewUtils.setVisibility(userGuideView, View.VISIBLE)

                BubbleEventReporter.reportFeedDislikeBubbleShow()
            } else {
                val option = ref.article.mGuideOption
                BubbleEventReporter.reportFeedDislikeBubbleShow()

                // Inflating replaces the stub with the guide view, which is hidden and then given
                // the option and shown.
                userGuideView = it.inflate() as UserGuideFloatingView  // 赋值

                ViewUtils.setVisibility(userGuideView, View.GONE)
                userGuideView?.setOnClickListener {
                    // Tapping the guide dismisses it through the stored reference.
                    getUserGuideView()?.dismiss(0)
                }
                userGuideView?.setOption(option)
                userGuideView?.show()
            }
        }
    }

    fun dismissGuide(ref: FeedItem?) {
        ref ?: return

        if (!ref.isNormalArticle() || ref.article.mGuideOption == null) {
            return
        }

        userGuideView?.dismiss(0)
        // Clearing the option makes the next bindGuide for this item take the hide branch.
        ref.article.mGuideOption = null
    }

    fun getUserGuideView(): UserGuideFloatingView? {
        return userGuideView
    }
}
