/*
 * A tab strip bound to a ViewPager, with a row of equal-width text tabs stacked over a gradient
 * indicator along the bottom edge. setupWithViewPager has to be called once the pager already has
 * its adapter, because tabs are built only when that adapter reports a data change. After that,
 * page scrolls move the indicator and page selection recolours the tabs. A tab click reads the
 * index stored in the tab's tag, notifies tabItemClickListener and scrolls the pager there.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.Logger

class HashtagTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), View.OnClickListener {

    private var viewPager: ViewPager? = null

    var tabItemClickListener: OnTabItemClickListener? = null

    /**
     * This is the resting width of the indicator; during a swipe it stretches by up to one tab
     * width.
     */
    private val indicatorWidth: Float = 28.dpToPx(context)
    private val indicatorHeight: Float = 3.dpToPx(context)

    private val tabContainer: LinearLayout = LinearLayout(context)
    private val indicator: SlidingTabIndicator = SlidingTabIndicator(context)

    init {
        addView(tabContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The indicator spans the full width, so its x coordinates match the tab container's; only
        // its height is limited to the bar.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight.toInt(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        addView(indicator, params)
    }

    fun setupWithViewPager(viewPager : ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                updateIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                updateTabColors(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        viewPager.adapter?.registerDataSetObserver(object : DataSetObserver() {

            override fun onChanged() {
                super.onChanged()
                // The adapter is read again on each change, so the count and titles reflect the
                // new data. A null page title becomes the text "null".
                val size = viewPager.adapter?.count ?: 0
                val titles = ArrayList<String>(size)
                for (index in 0 until size) {
                    titles.add(viewPager.adapter?.getPageTitle(index).toString())
                }
                createTabs(titles)
                updateIndicatorVisibility(size)
                // After each rebuild the highlight follows the pager's current page.
                updateTabColors(viewPager.currentItem)
            }

        })

        this.viewPager = viewPager
    }

    override fun onClick(view: View?) {
        // Only views with an Int tag react, and createTabs sets that tag to the tab index.
        // Changing the page then fires onPageSelected, which recolours the tabs.
        val itemPosition = view?.tag as? Int
        itemPosition?.let {
            tabItemClickListener?.onTabItemClick(itemPosition)
            viewPager?.setCurrentItem(itemPosition, true)
        }
    }

    private fun createTabs(titles: List<String>) {
        // Old tabs are removed first, so a rebuild never duplicates them. Every new tab starts in
        // the unselected colour and gets weight 1, which gives it an equal share of the width.
        tabContainer.removeAllViews()
        for (index in titles.indices) {
            // The tab is inflated without a parent; if the layout root is not an SSTextView, the
            // tab is skipped.
            val tab = inflate(context, R.layout.hashtab_tab, null) as? SSTextView
            tab?.let {
                it.text = titles[index]
                it.tag = index
                it.setTextColor(resources.getColor(R.color.C3_test))
                it.setOnClickListener(this)
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                tabContainer.addView(tab, params)
            }
        }
    }


    private fun updateIndicatorVisibility(size: Int) {
        if (size == 0) {
            indicator.visibility = GONE
        } else {
            indicator.visibility = VISIBLE
            // This is posted so the indicator is placed after the new tabs are laid out and width
            // is known.
            post(object : Runnable{
                override fun run() {
                    updateIndicator(viewPager?.currentItem ?: 0, 0f)
                }
            })
        }
    }

    private fun updateIndicator(position: Int, positionOffset: Float) {
        viewPager?.let {
            val tabCount = it.adapter?.count ?: 0
            if (tabCount == 0) return
            // Integer division is used. With width 1080, 3 tabs and an 84 px indicator, tabWidth
            // is 360 and indicatorMargin is 138, which centres the bar in the tab.
            val tabWidth = width/tabCount
            val indicatorMargin = (tabWidth - indicatorWidth)* 0.5f
            Logger.debug(
                "HashtagTabLayout",
                "position $position, positionOffset $positionOffset, tabWidth $tabWidth, indicatorMargin $indicatorMargin"
            )

            // Odd positions flip the gradient, so its direction alternates from page to page.
            val reversed = position % 2 != 0
            // In the first half of a swipe the left edge stays put and the right edge stretches.
            // With the numbers above, position 0 and offset 0.25 give startX 138 and endX 402; at
            // offset 0.5 endX reaches 582.
            if (positionOffset < 0.5f) {
                val startX = indicatorMargin + tabWidth * position
                val endX = startX + indicatorWidth + tabWidth * positionOffset * 2
                indicator.setIndicatorPosition(startX, endX, reversed)
            } else {
                // In the second half the right edge holds at the next tab's centred edge (582 at
                // offset 0.5) and the left edge catches up. At offset 1 it reaches 498, the next
                // tab's resting spot.
                val endX = tabWidth * (position + 2) - indicatorMargin
                val startX = endX - indicatorWidth - tabWidth * (1 - positionOffset) * 2
                indicator.setIndicatorPosition(startX, endX, reversed)
            }
        }
    }

    /**
     * Highlights the tab at position and resets every other SSTextView child to the unselected
     * colour.
     */
    private fun updateTabColors(position : Int) {
        for ((index, view) in tabContainer.children.withIndex()) {
            (view as? SSTextView)?.let {
               if (position == index) {
                   it.setTextColor(resources.getColor(R.color.C1_test))
               } else {
                   it.setTextColor(resources.getColor(R.color.C3_test))
               }
            }
        }
        tabContainer.childCount
    }
}
