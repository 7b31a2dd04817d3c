/*
 * Binds a header card in a feed list. bindView looks up the title, source, weather and date views
 * once and wires a click on the weather icon. bindItem fills those views from the item's labelInfo
 * each time a FeedItem is bound. The last bound item is kept in article, so the weather click
 * reads whichever item was bound most recently. When the item has a weather condition, the card
 * shows temperature and icon; otherwise it hides them and shows the current local month and day.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.weather.WeatherDialogFragment
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity5
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 头条头卡片
 * 主要显示 标题 来源，有天气数据时显示天气，否则显示本地时间
 */
class BreakingNewsHeaderHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleActionCallback, helper: EventParamHelper) : BaseFeedHolder(parent, context, listAdapter, listContext, helper) {

    /**
     * All view fields are lateinit and are only assigned in bindView, so bindView has to run
     * before bindItem touches them.
     */
    private lateinit var titleView: SSTextView

    // 来源
    private lateinit var sourceView: SSTextView

    // 天气图标
    private lateinit var weatherIcon: SSImageView

    // 天气温度
    private lateinit var weatherTemp: SSTextView

    // 时间
    private lateinit var timeLayout: View

    // 月份
    private lateinit var monthView: SSTextView

    // 日
    private lateinit var dayView: SSTextView

    private var article: FeedItem? = null


    override fun bindView(view: View?, helper: EventParamHelper?) {
        view?.let {
            titleView = it.findViewById(R.id.breaking_news_header_card_title)
            sourceView = it.findViewById(R.id.breaking_news_header_card_source)
            weatherIcon = it.findViewById(R.id.breaking_news_header_card_weather_icon)
            weatherTemp = it.findViewById(R.id.breaking_news_header_card_weather_temp)
            timeLayout = it.findViewById(R.id.breaking_news_header_card_time)
            monthView = it.findViewById(R.id.breaking_news_header_card_mouth)
            dayView = it.findViewById(R.id.breaking_news_header_card_day)
        }

        // Opening the weather dialog needs a FragmentManager from the hosting activity; if none is
        // found, the click does nothing.
        weatherIcon.setOnClickListener {
            var behaviorActivity = view?.context?.getActivity5()
            val fm = behaviorActivity?.supportFragmentManager
            if (fm != null) {
                // Without forecast entries there is nothing to show, so the dialog is not opened.
                if (article?.labelInfo?.weather?.weather?.forecast.isNullOrEmpty()) {
                    return@setOnClickListener
                }
                // Looking the fragment up by its tag first reuses an existing instance instead of
                // creating a second one under the same tag.
                val dialogFragment = (fm.findFragmentByTag("WeatherDialogFragment")) as? WeatherDialogFragment
                        ?: WeatherDialogFragment()
                // A dialog that is already added stays as it is.
                if (dialogFragment.isAdded) {
                    return@setOnClickListener
                }
                // The whole weather object of labelInfo is passed under the key weather_data, and
                // is set again on every click just before show.
                dialogFragment.arguments = Bundle().apply {
                    putParcelable("weather_data", article?.labelInfo?.weather)
                }
                dialogFragment.show(fm, "WeatherDialogFragment")
            }
        }
    }

    override fun bindItem(article: FeedItem?, position: Int, refresh: AtomicBoolean?) {
        this.article = article

        val feedCard = article?.labelInfo
        // Only the presence of condition picks the branch, so an item that has weather data but no
        // condition falls into the local-time layout.
        val rateCard = feedCard?.weather?.weather?.condition
        titleView.text = feedCard?.title
        sourceView.text = feedCard?.description
        if (rateCard != null) {
            // 设置 温度和天气图标
            ViewUtils.setVisibility(timeLayout, View.GONE)
            ViewUtils.setVisibility(weatherIcon, View.VISIBLE)
            ViewUtils.setVisibility(weatherTemp, View.VISIBLE)
            weatherTemp.text = rateCard.temp
            weatherIcon.loader().placeholder(R.drawable.bg_no_image).load(rateCard.iconUrl)
        } else {
            // 设置本地时间
            ViewUtils.setVisibility(timeLayout, View.VISIBLE)
            ViewUtils.setVisibility(weatherIcon, View.GONE)
            ViewUtils.setVisibility(weatherTemp, View.GONE)
            // The formatted time is split on spaces. The first token goes to monthView, uppercased
            // in the default locale, and the second goes to dayView. For example, a string like
            // "mar 05" gives MAR and 05, and a missing token leaves that view's text null.
            val textTime = TimeFormatter(timeLayout.context, AppData.inst().locale)
                    .formatTime(System.currentTimeMillis(), 0L).split(" ")
            monthView.text = textTime.getOrNull(0)?.uppercase(java.util.Locale.getDefault())

            dayView.text = textTime.getOrNull(1)
        }

    }

    override fun getLayoutId(): Int {

        return R.layout.layout_breaking_news_header_card
    }

}
