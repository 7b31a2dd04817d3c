/*
 * Shows an opinion item in a detail screen through a repost-style body view, sharing the
 * activity-scoped OpinionDetailViewModel, which loads the item once. onViewCreated reads the item
 * already in the ViewModel to build and add the body view, then observes the item LiveData so
 * later items are bound into that same view.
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

class OpinionDetailSimpleFragment : BaseOpinionDetailFragment() {

    private lateinit var mRootView: FrameLayout
    private lateinit var mOpinionBodyView: AbsOpinionBodyView

    /**
     * First access happens in setUpOpinionBodyView, so the item is loaded before it is read there;
     * null when no activity is attached.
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
        // Runs before observe so mOpinionBodyView is set before any onChanged can reach it.
        setUpOpinionBodyView()
        mViewModel?.apply {
            articleLiveData?.observe(this@OpinionDetailSimpleFragment.viewLifecycleOwner, SimpleBodyViewObserver(this, this@OpinionDetailSimpleFragment))
        }
    }

    private fun setUpOpinionBodyView() {
        context?.let { context ->
            val feedItem = mViewModel?.articleLiveData?.value
            // The current item, possibly null if nothing was found, is handed to the factory to
            // pick the view; unlike the other detail fragment, no list style or fallback type is
            // used here.
            mOpinionBodyView = OpinionBodyFactory.createRepostBodyView(context, feedItem).apply {
                this.mIsContentExpandable = true
                this.mEventParamHelper = (
                        EventParamHelper(this@OpinionDetailSimpleFragment.paramHelper, javaClass.simpleName)
                )
            }
            // Added with the FrameLayout's default layout params, so no side margins are applied.
            mRootView.addView(mOpinionBodyView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class SimpleBodyViewObserver(private val viewModel: OpinionDetailViewModel, private val fragment: OpinionDetailSimpleFragment) : Observer<FeedItem> {
        override fun onChanged(t: FeedItem?) {
            updateBody(t)
        }

        /**
         * Binds into the existing view; null items leave it unchanged, and a missing list type
         * becomes 1.
         */
        fun updateBody(feedItem: FeedItem?) {
            feedItem?.apply {
                fragment.mOpinionBodyView.bindOpinionWithRequestCode(
                        this,
                        null,
                        viewModel.listTypeLiveData.value
                        ?: 1,
                        1000
                )
            }
        }

    }
}
