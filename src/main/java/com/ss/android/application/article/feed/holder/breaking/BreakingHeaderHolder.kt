/*
 * A view holder for the breaking-news header: bind shows the item's shareUrl as the title and its
 * authorName as the source. When weather data is present, it shows the temperature and icon;
 * otherwise it shows today's month and day. The views are looked up in init, before the listener
 * hears of the holder, and the weather icon opens a WeatherDialogFragment for the last bound
 * item's weather.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.os.Bundle
import android.view.View
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.weather.WeatherDialogFragment
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.holder.common.BaseFeedViewHolder
import com.ss.android.application.article.feed.holder.common.FeedHolderListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.activity
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter

class BreakingHeaderHolder(position: Int, private val view: View, listener: FeedHolderListener?) : BaseFeedViewHolder(position, view, listener) {

    private lateinit var titleView: SSTextView
    private lateinit var sourceView: SSTextView
    private lateinit var weatherIcon: SSImageView
    private lateinit var weatherTemp: SSTextView
    private lateinit var timeLayout: View
    private lateinit var monthView: SSTextView
    private lateinit var dayView: SSTextView

    private var item: FeedItem? = null

    init {
        initViews()
        // The listener is told only after initViews, so every view field is already assigned when
        // it sees the holder.
        listener?.onHolderBound(this)
    }

    fun getItemView() = view

    private fun initViews() {
        titleView = view.findViewById(R.id.breaking_news_header_card_title)
        sourceView = view.findViewById(R.id.breaking_news_header_card_source)
        weatherIcon = view.findViewById(R.id.breaking_news_header_card_weather_icon)
        weatherTemp = view.findViewById(R.id.breaking_news_header_card_weather_temp)
        timeLayout = view.findViewById(R.id.breaking_news_header_card_time)
        monthView = view.findViewById(R.id.breaking_news_header_card_mouth)
        dayView = view.findViewById(R.id.breaking_news_header_card_day)


        weatherIcon.setOnClickListener {
            // When the context yields no activity or fragment manager, the click does nothing.
            getItemView().context?.activity?.supportFragmentManager?.run {
                // A null or empty forecast means no dialog is shown.
                if (item?.weather?.weather?.forecast.isNullOrEmpty()) return@setOnClickListener

                // A dialog already added under this tag stays as it is; otherwise the arguments are
                // replaced with the current item's weather.
                val dialogFragment = findFragmentByTag("WeatherDialogFragment") as? WeatherDialogFragment
                        ?: WeatherDialogFragment()
                if (dialogFragment.isAdded) return@setOnClickListener
                dialogFragment.arguments = Bundle().apply {
                    // The dialog receives the item's weather under the key "weather_data".
                    putParcelable("weather_data", item?.weather)
                }
                dialogFragment.show(this, "WeatherDialogFragment")
            }

        }
    }

    fun bind(item: FeedItem?) {
        // The item is kept so that the weather-icon click uses the item bound last.
        this.item = item
        titleView.text = item?.shareUrl
        sourceView.text = item?.authorName
        val condition = item?.weather?.weather?.condition
        // use weather data firstly, then
        // use time if no condition data
        if (condition == null) {
            ViewUtils.setVisibility(timeLayout, View.VISIBLE)
            ViewUtils.setVisibility(weatherIcon, View.GONE)
            ViewUtils.setVisibility(weatherTemp, View.GONE)

            // The current time is formatted with the app locale and split on spaces. The first
            // token becomes the month, upper-cased with the default locale, and the second becomes
            // the day; a formatted "jan 15" shows "JAN" and "15". A missing token leaves that text
            // null.
            val time = TimeFormatter.getInstance(view.context, AppData.inst().locale).format(System.currentTimeMillis(), 0)
            val yearMonthDay = time.split(" ")
            val mouth = yearMonthDay.getOrNull(0)
            monthView.text = mouth?.uppercase(java.util.Locale.getDefault())
            val day = yearMonthDay.getOrNull(1)
            dayView.text = day
        } else {
            ViewUtils.setVisibility(timeLayout, View.GONE)
            ViewUtils.setVisibility(weatherIcon, View.VISIBLE)
            ViewUtils.setVisibility(weatherTemp, View.VISIBLE)

            weatherTemp.text = condition.temp
            // The icon shows bg_no_image as a placeholder while iconUrl loads.
            weatherIcon.imageLoader().placeholder(R.drawable.bg_no_image).load(condition.iconUrl)
        }
    }
}
