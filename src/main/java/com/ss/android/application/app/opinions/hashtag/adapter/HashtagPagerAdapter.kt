/*
 * Builds one fragment per hashtag tab from a list of CategoryParams and keeps track of the primary
 * page. getItem sends two fixed category strings to football fragments from FootballServiceProxy
 * and all others to ServiceDelegate, passing forum id, refer type and, for some, event params in
 * the arguments. setPrimaryItem clears the feed of the page being left and refreshes the one being
 * shown. setData replaces the list and notifies the pager.
 */
package com.ss.android.application.app.opinions.hashtag.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bytedance.i18n.business.football.service.FootballServiceProxy
import com.bytedance.i18n.business.opinions.service.OpinionsFragmentProvider
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.feed.FeedListView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import java.lang.ref.WeakReference

class HashtagPagerAdapter(eventParamHelper: EventParamHelper, fm: FragmentManager) : FragmentPagerAdapter(fm),
    OpinionsFragmentProvider {

    /**
     * Backs getCount, getPageTitle and getItem, so a position is only valid after setData has
     * filled it.
     */
    private val items = ArrayList<CategoryParams>(5)

    /**
     * A child helper built from the caller's helper and this class name; it is written into the
     * arguments of some created fragments.
     */
    private val paramHelper = EventParamHelper(eventParamHelper, javaClass.name)

    private var currentFragment: Fragment? = null
    /**
     * The weak reference is used only to notice a change of primary page; currentFragment keeps
     * the strong reference that getFragment returns.
     */
    private var currentFragmentRef: WeakReference<Any>? = null

    override fun getFragment(): Fragment? {
        return currentFragment
    }

    fun setCurrentFragment(fragment: Fragment) {
        this.currentFragment = fragment
    }

    override fun getItem(position: Int): Fragment {
        return when (items[position].category) {
            "667" -> {
                FootballServiceProxy.createPlayerFragment().apply {
                    arguments = Bundle().apply {
                        putInt("forum_type", items[position].getForumReferType())
                        putLong("forum_id", items[position].forumId)
                        putString("source", "topic_detail")
                    }
                }
            }
            "668" -> {
                FootballServiceProxy.createRecordFragment().apply {
                    arguments = Bundle().apply {
                        putLong("forum_id", items[position].forumId)
                        putInt("forum_type", items[position].getForumReferType())
                        paramHelper.writeToBundle(this)
                    }
                }
            }
            else -> {
                // If the delegate returns null, a plain Fragment is used, so getItem never returns
                // null.
                ServiceDelegate.createFragment(CategoryItem(items[position].category, null))?.apply {
                    arguments = Bundle().apply {
                        putString("category", items[position].category)
                        putString(
                            "category_config_mark",
                            items[position].forumId.toString()
                        )
                        putLong("forum_id", items[position].forumId)
                        // A null sortType is sent as 0.
                        putInt("sort_type", items[position].sortType ?: 0)
                        putInt("category_type", items[position].getForumReferType())
                        paramHelper.writeToBundle(this)
                    }
                } ?: Fragment()
            }
        }
    }

    override fun getCount() = items.size

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].categoryName
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, current: Any) {
        super.setPrimaryItem(container, position, current)
        setCurrentFragment(current as Fragment)
        // ViewPager calls setPrimaryItem many times for the same page, so the identity checks make
        // clear and refresh run only on a real change. Going from tab 0 to tab 1 clears tab 0's
        // feed, stores tab 1 and refreshes it; on the first call previous is null and only the
        // refresh happens.
        val previous = currentFragmentRef?.get()
        if (previous !== current && previous is FeedListView) {
            previous.clearFeed()
        }
        if (previous !== current) {
            currentFragmentRef = WeakReference<Any>(current)
            if (current is FeedListView) {
                current.refreshFeed()
            }
        }
    }

    fun setData(data:List<CategoryParams>) {
        items.clear()
        items.addAll(data)
        // Fragments already created for a position may be kept by FragmentPagerAdapter, so new
        // params do not reach a page that already has a fragment.
        notifyDataSetChanged()
    }

    fun getDataItem(pos: Int): CategoryParams {
        // An index out of range is reported, not thrown, and a default instance is returned with
        // null names, forum id 0 and sort type 0.
        return if (pos >= 0 && pos < items.size) {
            items[pos]
        } else {
            ThrowableReporter.reportSafely(ArrayIndexOutOfBoundsException())
            CategoryParams(sortType = 0)
        }
    }
}
