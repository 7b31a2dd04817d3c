package com.ss.android.application.article.feed

abstract class BaseFeedFragment : ArticleRecentFragment() {

    private var savedTimestamp: Long = 0

    /** Set by a list shown as a tab inside a detail page (the football match page) rather than as a page of its own. */
    var isEmbeddedInDetail = false

    private var cachedViews: HashMap<Any?, Any?>? = null

    /**
     * super runs first so any lastQueryTime it sets is replaced. The first query gets 0.
     */
    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)
        // Hand the timestamp kept from the previous query to the next one
        query?.lastQueryTime = savedTimestamp
    }

    override fun onQueryFinished(success: Boolean, query: ArticleQuery?) {
        // Kept whether or not the query succeeded. A null query keeps the old value.
        query?.lastQueryTime?.let { savedTimestamp = it }
    }

    open fun clearCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }


}
