/*
 * Gives fixed layout and color resource ids for the home screen, article list, bottom tab and
 * category tab views. None of them depend on a flag. getItemCount delegates to
 * FeedLayoutResolver.getBottomTabHeight.
 */
package com.ss.android.application.article.feed.holder.layout

import com.bytedance.i18n.business.topbuzzBase.service.ItemCountService
import com.ss.android.article.mynews.br.R

object FeedLayoutIds : ItemCountService {
    override fun getItemCount(): Int = FeedLayoutResolver.getBottomTabHeight()

    val homeLayout: Int
        get () = R.layout.bottom_tab_home_fragment_venus

    val articleListLayout: Int
        get () = R.layout.article_list_venus

    val bottomTabLayout: Int
        get () = R.layout.bottom_tab_activity_venus

    val subscribedSourcesLayout: Int
        get () = R.layout.subscribed_sources_view_venus

    val categoryTabLayout: Int
        get () = R.layout.category_tab_venus

    val backgroundColor: Int
        get () = R.color.C4_test
}
