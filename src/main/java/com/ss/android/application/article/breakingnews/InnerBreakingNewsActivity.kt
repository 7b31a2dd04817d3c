/*
 * Hosts BreakingNewsFragment: the back button finishes with a result, the title bar texts come
 * from intent extras, and the fragment receives those same extras as its arguments.
 */
package com.ss.android.application.article.breakingnews

import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class InnerBreakingNewsActivity : InnerOpinionActivity() {
    override fun setupViews() {
        findViewById<SSImageView>(R.id.breaking_news_title_bar_back)?.setOnClickListener {
            finishWithResult()
        }

        findViewById<SSTextView>(R.id.title_of_inner_breaking_news)?.text =
                intent.getStringExtra("click_position_title")
        findViewById<SSTextView>(R.id.sub_title_of_inner_breaking_news)?.text =
                intent.getStringExtra("click_position_sub_title")

        // Added before intent.extras is read, because getExtras returns a copy and a later put
        // would not reach the fragment arguments.
        intent.putExtra("category", "544")
        val fragment = BreakingNewsFragment()
        fragment.arguments = this.intent.extras
        this.fragment = fragment
        supportFragmentManager.beginTransaction()
                .replace(R.id.inner_breaking_news_container, fragment)
                .commit()
    }

    override fun getRootViewId(): Int {
        return R.id.root_view
    }

    override fun getLayoutId(): Int {
        return R.layout.inner_breaking_news_activity
    }

    companion object

}
