/*
 * Shows a feed of articles embedded in a detail page, with a loading placeholder laid over it
 * while the list is empty. prepareQuery puts the placeholder into its loading state and turns
 * pull-to-refresh off, but only while no articles are shown. onQueryFinished then keeps the
 * loading state, shows an error with the query tip, or turns refresh back on once articles exist.
 * The retry button repeats the loading state and reloads.
 */
package com.ss.android.application.app.football.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.network.utils.NetworkStatusMonitor
import com.ss.android.topbuzz.feature.contract.Dismissable

class FootballHighlightsFragment : BaseFeedFragment(), Dismissable {
    private var enterType: String? = null
    private var visibleStartTime: Long = 0

    private var placeHolderView: DetailPlaceHolderView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isEmbeddedInDetail = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume, when enterType is still null or empty, records "select_tab"; every
        // later resume records "resume".
        enterType = if (TextUtils.isEmpty(enterType)) {
            "select_tab"
        } else {
            "resume"
        }
        // The start time is taken only while the fragment is visible to the user.
        if (userVisibleHint) {
            visibleStartTime = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        placeHolderView = view.findViewById(R.id.loading_placeholder)
        // The placeholder may be missing from the layout, so every call on it is null-safe.
        placeHolderView?.setRetryClickListener(View.OnClickListener {
            // Pull-to-refresh stays disabled while the retry reload runs, the same as in
            // prepareQuery.
            refreshLayout?.isEnabled = false
            placeHolderView?.showLoading()
            retryLoad()
        })
    }

    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)
        // Each query this fragment prepares gets a retry count of 3.
        query?.retryCount = 3
        // This is true when articleList is null or empty, so the loading state appears only while
        // nothing is listed.
        if (articleList?.isEmpty() != false) {
            refreshLayout?.isEnabled = false
            placeHolderView?.showLoading()
        }
    }

    override fun onQueryFinished(hasError: Boolean, query: ArticleQuery?) {
        super.onQueryFinished(hasError, query)
        if (articleList?.isEmpty() != false) {
            // A local load that found no data while the network is on returns early, so the
            // loading state and disabled refresh stay as they are.
            if (hasLoaded2 && query != null && query.loadedFromLocal && query.data == null) {
                val networkTool: NetworkStatusMonitor = NetworkStatusMonitor.getInstance()
                if (networkTool.isNetworkOn()) {
                    return
                }
            }
            // The list is still empty, so an error with the query's tip is shown, and
            // pull-to-refresh stays disabled.
            placeHolderView?.showError(false, query?.tip)
        } else {
            // Articles are listed, so pull-to-refresh works again and the placeholder is told
            // showError(true).
            refreshLayout?.isEnabled = true
            placeHolderView?.showError(true)
        }
    }

    /** Whether the list shows its first item at the top (nothing scrolled away). */
    fun isAtTop(): Boolean = recyclerView?.canScrollVertically(-1) != true

    override fun getLayoutResId(): Int = R.layout.football_match_highlights_fragment

    override fun bindOpinionsEntrance() {}
}
