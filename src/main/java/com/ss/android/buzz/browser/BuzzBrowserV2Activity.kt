/*
 * Shows a web page in a slide-to-close activity. It builds a browser fragment from the URL-decoded
 * url extra and sets the URL-decoded title extra on the title bar.
 */
package com.ss.android.buzz.browser

import android.os.Bundle
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.base.BuzzAbsSlideCloseActivity
import com.ss.android.buzz.view.TitleBarView
import com.ss.android.common.util.FragmentUtils
import java.net.URLDecoder

class BuzzBrowserV2Activity : BuzzAbsSlideCloseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buzz_common_browser)
        initSlidingPane()
        setupTitleBar()
    }

    private fun initSlidingPane() {
        val browserFragment = BuzzBrowserFragment()
        val bundle = Bundle()
        val url = intent.getStringExtra("url")
        bundle.putString("bundle_url", URLDecoder.decode(url ?: "", "UTF-8"))
        bundle.putBoolean("use_universal_params", true)
        browserFragment.arguments = bundle

        // A fragment already in the container, such as one restored after recreation, is kept, and
        // the newly built one goes unused.
        supportFragmentManager.findFragmentById(R.id.container) ?: FragmentUtils.replaceFragment(this, browserFragment, R.id.container)
    }

    private fun setupTitleBar() {
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar)
        titleBarView ?: return
        intent.getStringExtra("title").let {
            // Decoding turns a plus sign into a space, so a title extra of a+b shows as a b; a
            // missing extra shows an empty title.
            titleBarView.setTitleText( URLDecoder.decode(it ?: "", "UTF-8"))
        }
        titleBarView.setOnBackClickListener { onBackPressed() }
    }
}
