/*
 * Keeps its own copy of the forecast list and binds each entry to an inflated weather list row.
 * setForecasts replaces the whole list and refreshes every row.
 */
package com.ss.android.application.app.weather

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.article.mynews.br.R

class ForecastAdapter(context: Context) : RecyclerView.Adapter<ForecastViewHolder>() {
    private val forecasts = ArrayList<Forecast>()
    private val context = context

    fun setForecasts(forecasts: List<Forecast>) {
        this.forecasts.clear()
        this.forecasts.addAll(forecasts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastViewHolder {
        // Inflates against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.weather_dialog_list_item_layout, parent, false)
        return ForecastViewHolder(view)
    }

    /**
     * getOrNull skips binding for a position outside the list, so such a row keeps whatever it
     * last showed.
     */
    override fun onBindViewHolder(holder: ForecastViewHolder, position: Int) {
        (forecasts.getOrNull(position))?.let { forecast ->
            holder.bind(forecast)
        }
    }

    override fun getItemCount(): Int {
        return forecasts.size
    }
}
