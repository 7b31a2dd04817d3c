/*
 * Shows WeatherDialogFragment over a FragmentActivity with a fixed WeatherModel: Lisbon, 21 now,
 * and two forecast days. It checks the views the fragment binds from that model. The show helper
 * is shared by both tests and varies only the Detail, which decides whether the out-chain link is
 * GONE or VISIBLE with the detail's text.
 */
package com.ss.android.application.app.weather

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.feed.weather.Detail
import com.ss.android.application.article.feed.weather.Forecast
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The weather bottom sheet shows the city, today's temperature and one row per coming day; the
 * "more" link shows only when the weather has a detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeatherDialogFragmentTest {

    /**
     * Builds a fresh activity and fragment on each call, so the two tests share no fragment state.
     */
    private fun show(detail: Detail?): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = WeatherModel(
            WeatherModel.Weather(
                city = WeatherModel.City(1, "Lisbon"),
                condition = WeatherModel.Condition("21", "sunny", null),
                forecast = listOf(Forecast("Mon", "22", "15"), Forecast("Tue", "20", "14")),
                detail = detail
            )
        )
        // The model reaches the fragment only as a Parcelable in its arguments under WEATHER_DATA,
        // set before show.
        val fragment = WeatherDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(WeatherDialogFragment.WEATHER_DATA, model) }
        }
        fragment.show(activity.supportFragmentManager, "weather")
        // Forces the show transaction to commit now. Idling the main looper then runs posted work,
        // and requireView throws if the fragment still has no view.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    @Test
    fun showsCityTemperatureAndForecastDays() {
        val view = show(detail = null)

        assertEquals("Lisbon", view.findViewById<TextView>(R.id.weather_feed_dialog_city_name)!!.text.toString())
        assertEquals("21", view.findViewById<TextView>(R.id.weather_feed_dialog_celsius_count)!!.text.toString())
        val list = view.findViewById<RecyclerView>(R.id.weather_feed_dialog_recycler_view)!!
        // Two rows for the two Forecast entries, Mon and Tue. With a null detail the link must be
        // GONE.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, view.findViewById<View>(R.id.weather_feed_dialog_out_chain)!!.visibility)

        // a forecast row shows its day and both temperatures
        val adapter = list.adapter as ForecastAdapter
        // The row is created and bound by hand with a throwaway FrameLayout parent, so the check
        // does not depend on the RecyclerView laying out. Position 1 is the Tue forecast, giving
        // "Tue", high "20" and low "14".
        val holder = adapter.onCreateViewHolder(FrameLayout(view.context), 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Tue", holder.itemView.findViewById<TextView>(R.id.weather_dialog_list_item_day)!!.text.toString())
        assertEquals("20", holder.itemView.findViewById<TextView>(R.id.weather_dialog_list_item_high_celsius)!!.text.toString())
        assertEquals("14", holder.itemView.findViewById<TextView>(R.id.weather_dialog_list_item_low_celsius)!!.text.toString())
    }

    @Test
    fun detailShowsTheMoreLink() {
        // The Detail's first value, "More weather", is what the link must show.
        val view = show(detail = Detail("More weather", "https://weather.invalid/lisbon"))

        val link = view.findViewById<TextView>(R.id.weather_feed_dialog_out_chain)!!
        assertEquals(View.VISIBLE, link.visibility)
        assertEquals("More weather", link.text.toString())
    }
}
