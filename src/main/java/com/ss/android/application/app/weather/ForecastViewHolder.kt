/*
 * Fills one forecast row with the day label, day and night temperature texts, and a weather icon
 * loaded from a URL.
 */
package com.ss.android.application.app.weather

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

class ForecastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These views are looked up lazily on the first bind and then cached for the holder's
     * lifetime, so recycled rows skip repeated findViewById calls.
     */
    private val dayView by lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_day) }
    private val highView by lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_high_celsius) }
    private val lowView by lazy { itemView.findViewById<TextView>(R.id.weather_dialog_list_item_low_celsius) }
    private val iconView by lazy { itemView.findViewById<SSImageView>(R.id.weather_dialog_list_item_icon) }

    fun bind(data: Forecast) {
        dayView.text = data.predictDate
        highView.text = data.tempDay
        lowView.text = data.tempNight
        // Sets the placeholder drawable before requesting the icon URL on the same image view.
        iconView.setPlaceholderRes(R.drawable.bg_no_image).loadUrl(data.iconUrl)
    }
}
