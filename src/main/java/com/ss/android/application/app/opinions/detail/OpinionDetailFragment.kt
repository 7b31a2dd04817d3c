/*
 * Shows one opinion item in a detail screen, using an activity-scoped OpinionDetailViewModel that
 * loads the item once from the intent's list type and data key. onViewCreated builds a body view
 * whose type comes from the item's list style, adds it with side margins, then observes the item
 * LiveData. BodyViewObserver rebinds that same view on each non-null item, so it is never
 * recreated when the item changes.
 */
package com.ss.android.application.app.opinions.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.feed.view.AbsOpinionBodyView
import com.ss.android.application.article.article.FeedItem
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.utils.ViewUtils

class OpinionDetailFragment : BaseOpinionDetailFragment() {

    private lateinit var mRootView: FrameLayout
    private lateinit var mOpinionBodyView: AbsOpinionBodyView

    /**
     * Lazy, so the first access (inside setUpOpinionBodyView) triggers loadArticles; it is null
     * when the fragment has no activity. Sharing the activity's ViewModel means loadArticles runs
     * its body only once per activity, even across several fragments.
     */
    private val mViewModel: OpinionDetailViewModel? by lazy {
        activity?.let { activity ->
            val listType = activity.intent?.getIntExtra("list_type", 1) ?: 1
            val articleDataKey = activity.intent?.getStringExtra("article_list_data_key") ?: ""
            ViewModelProviders.of(activity).get(OpinionDetailViewModel::class.java).apply {
                loadArticles(listType, articleDataKey)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.opinion_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view.findViewById(R.id.opinion_layout)
        // Must run before observing, because the observer writes into the lateinit
        // mOpinionBodyView that this call assigns.
        setUpOpinionBodyView()
        mViewModel?.apply {
            articleLiveData?.observe(viewLifecycleOwner, BodyViewObserver(this, this@OpinionDetailFragment))
        }
    }

    private fun setUpOpinionBodyView() {
        context?.let { context ->
            val opinionArticle = mViewModel?.articleLiveData?.value
            // Fall back to the default list style when no article is loaded yet
            val viewType = opinionArticle?.article?.mListStyle ?: 47
            mOpinionBodyView = OpinionBodyFactory.createBodyView(viewType, context).apply {
                this.mIsContentExpandable = true
                this.mEventParamHelper = (
                        EventParamHelper(this@OpinionDetailFragment.paramHelper, javaClass.simpleName)
                )
            }
            // 16dp converted to pixels, applied to both sides; width fills the parent and height
            // wraps the content.
            val margin = ViewUtils.dp2px(context, 16).toInt()
            mRootView.addView(mOpinionBodyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    .apply {
                        this.leftMargin = margin
                        this.rightMargin = margin
                    }
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * A nested class holding the fragment explicitly rather than an inner class; it reaches the
     * private body view through that reference.
     */
    class BodyViewObserver(private val viewModel: OpinionDetailViewModel, private val fragment: OpinionDetailFragment) : Observer<FeedItem> {
        override fun onChanged(t: FeedItem?) {
            updateBody(t)
        }

        /**
         * Null items are skipped, and the list type falls back to 1 when the ViewModel has none
         * set.
         */
        fun updateBody(feedItem: FeedItem?) {
            feedItem?.apply {
                fragment.mOpinionBodyView.bindOpinionWithRequestCode(
                        this,
                        null,
                        viewModel.listTypeLiveData.value ?: 1,
                        1000
                )
            }
        }

    }
}
