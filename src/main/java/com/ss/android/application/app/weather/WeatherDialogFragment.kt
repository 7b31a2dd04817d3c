/*
 * Shows a bottom sheet with the current weather for a city, a horizontal row of daily forecasts
 * and an optional link to more detail. The WeatherModel comes from the fragment arguments and is
 * read once in onViewCreated, which wires up the views, adapter and item spacing before
 * bindWeather fills them. A missing model or weather sets the texts to null, leaves the forecast
 * list untouched and hides the link.
 */
package com.ss.android.application.app.weather

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.feed.weather.Detail
import com.ss.android.application.article.feed.weather.WeatherModel
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.PeekBottomSheetDialog
import com.ss.android.uilib.utils.ViewUtils

class WeatherDialogFragment : BottomSheetDialogFragment() {
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    private var cityNameView: TextView? = null
    private var conditionView: TextView? = null
    private var celsiusIconView: SSImageView? = null
    private var forecastAdapter: ForecastAdapter? = null
    private var outChainView: SSTextView? = null


    companion object {
        /**
         * The caller must store a Parcelable WeatherModel in the arguments under this key before
         * the dialog is shown.
         */
        const val WEATHER_DATA = "weather_data"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.weather_feed_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.weather_feed_dialog_recycler_view)
        cityNameView = view.findViewById(R.id.weather_feed_dialog_city_name)
        conditionView = view.findViewById(R.id.weather_feed_dialog_celsius_count)
        celsiusIconView = view.findViewById(R.id.weather_feed_dialog_celsius_icon)
        forecastAdapter = ForecastAdapter(view.context)
        outChainView = view.findViewById(R.id.weather_feed_dialog_out_chain)
        // Forecast cards scroll horizontally, and both fading-edge settings are turned off for
        // that list.
        recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(view.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.setFadingEdgeLength(0)
        recyclerView?.isHorizontalFadingEdgeEnabled = false
        recyclerView?.adapter = forecastAdapter
        val weatherModel = arguments?.getParcelable<WeatherModel>(WEATHER_DATA)
        // The forecast count is captured here, once. For example, with 5 forecasts only positions
        // 0 to 3 get the padding12 spacing on their right.
        recyclerView?.addItemDecoration(ForecastItemDecoration(resources.getDimension(R.dimen.padding12).toInt(), weatherModel?.weather?.forecast?.size ?: 0))
        var outChainViewData: Detail?
        if (weatherModel != null && weatherModel.weather != null) {
            outChainViewData = weatherModel.weather!!.detail
        } else {
            outChainViewData = null
        }
        // The link appears only when the weather has a detail entry. Its title and URL are read
        // again from the model when it is set and clicked.
        if (outChainViewData == null) {
            ViewUtils.setVisibility(outChainView, View.GONE)
        } else {
            ViewUtils.setVisibility(outChainView, View.VISIBLE)
            outChainView?.text = weatherModel?.weather?.detail?.title
            outChainView?.setOnClickListener {
                val bundle = Bundle()
                bundle.putBoolean("prevent_back_event", false)
                SchemaRouter.getInstance().openSchemaWithBundle(context, weatherModel?.weather?.detail?.url, bundle, null)
            }
        }
        bindWeather(weatherModel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires the fragment to be attached when the dialog is built. The dialog
        // takes its theme from getTheme and closes on taps outside it.
        return PeekBottomSheetDialog(context!!, theme).apply { setCanceledOnTouchOutside(true) }
    }


    private fun bindWeather(weatherModel: WeatherModel?) {
        cityNameView?.text = weatherModel?.weather?.city?.name
        conditionView?.text = weatherModel?.weather?.condition?.temp
        weatherModel?.weather?.forecast?.let { forecastAdapter?.setForecasts(it) }
        // Every step uses a safe call, so a null loader or model simply skips the icon load.
        celsiusIconView?.loader()?.setPlaceholderRes(R.drawable.bg_no_image)?.loadUrl(weatherModel?.weather?.condition?.iconUrl)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * Adds mSpace pixels to the right of every item except the one at adapter position count - 1,
     * so the last card sits flush with the list's end.
     */
    class ForecastItemDecoration(private val mSpace: Int, private val count: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != count - 1) {
                outRect.right = mSpace
            }
        }
    }
}
