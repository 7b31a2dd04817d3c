/*
 * Shows the weather card in the feed and runs the flow that locates the user and can switch the
 * local city. bindView looks up the views, routes their clicks to this holder, and creates a
 * GpsPresenterImpl with this holder as its LocationCallback. bindItem then fills the views from
 * the item's weather model. A tap on the GPS icon starts the location flow, whose callbacks swap
 * the GPS icon for a spinner and, once a UserLocation arrives, show a dialog that may post a new
 * city category on the EventBus. A tap on the temperature or icon opens a forecast dialog
 * fragment, and the change-city area opens a city picker.
 */
package com.ss.android.application.app.weather

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bytedance.i18n.business.mainpage.service.MainPageCallback
import com.bytedance.i18n.business.mainpage.service.MainPageServiceProxy
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.CategoryItemHolder
import com.ss.android.application.app.mainpage.controller.BottomTabRouter
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder
import com.ss.android.application.article.feed.weather.WeatherEventReporter
import com.ss.android.application.article.local.LocalPageHolder
import com.ss.android.buzz.getActivity
import com.ss.android.coremodel.UserLocation
import com.ss.android.framework.location.GpsPresenterImpl
import com.ss.android.framework.location.LocationCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.dialog.DialogEventListener
import com.ss.android.uilib.dialog.SSAlertDialog
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.activity.ActivityUtils
import com.ss.android.article.mynews.br.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the views and location state for one weather card; the fields stay null until bindView
 * runs, so every use goes through a safe call.
 */
class WeatherFeedViewHolder(parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: ArticleActionCallback, helper: EventParamHelper) : BaseFeedHolder(parent, context, listAdapter, listContext, helper), LocationCallback, View.OnClickListener {

    private var celsiusView: SSTextView? = null

    private var iconView: SSImageView? = null

    private var gpsIconView: SSImageView? = null

    private var gpsProgressView: CircularProgressView? = null

    private var cityNameView: SSTextView? = null

    private var expandView: SSImageView? = null

    private var descriptionView: SSTextView? = null

    private var changeCityView: View? = null

    private var locationManager: GpsPresenterImpl? = null

    private var eventHelper: EventParamHelper? = null

    /**
     * The last city resolved by the location flow; showLocationDialog and its positive button read
     * it.
     */
    private var userLocation: UserLocation? = null

    /**
     * Set only in openWeatherPage, so the listeners added in the location callbacks are skipped
     * while it is still null.
     */
    private var dialogService: MainPageCallback? = null

    /**
     * The item from the latest bindItem; the click handlers and the city dialog read its weather
     * and category from here.
     */
    private var feedItem: FeedItem? = null

    private var changePending  = false // set once the user confirms the city change in the location dialog

    /**
     * Must run before bindItem and the click handlers, since they all depend on the views and the
     * location manager set here; a null view leaves every view field null.
     */
    override fun bindView(view: View?, paramHelper: EventParamHelper?) {
        cityNameView = view?.findViewById(R.id.feed_weather_city_name)
        expandView = view?.findViewById(R.id.feed_weather_expand)
        celsiusView = view?.findViewById(R.id.feed_weather_celsius)
        iconView = view?.findViewById(R.id.feed_weather_icon)
        gpsIconView = view?.findViewById(R.id.gps_icon)
        gpsProgressView = view?.findViewById(R.id.gps_cpv)
        descriptionView = view?.findViewById(R.id.weather_description)
        changeCityView = view?.findViewById(R.id.change_city_touch_delegate)
        changeCityView?.setOnClickListener(this)

        gpsIconView?.setOnClickListener(this)
        iconView?.setOnClickListener(this)
        celsiusView?.setOnClickListener(this)


        eventHelper = EventParamHelper(WeatherFeedViewHolder::class.java.name)
        eventHelper?.putParam("view_tab", "home")
        eventHelper?.putParam("category_name", "222")
        // A new presenter is created on every bindView call, and each one reports back to this
        // holder.
        locationManager = GpsPresenterImpl(this, context, eventHelper)
        // Runs after celsiusView is assigned, because postTouchDelegate returns early without it.
        postTouchDelegate()
    }

    /**
     * When the item or its weather is null nothing is updated, so the views keep whatever they
     * showed before.
     */
    override fun bindItem(item: FeedItem?, position: Int, atomicBoolean: AtomicBoolean?) {
        feedItem = item
        item?.weather?.let { weatherModel ->
            if (weatherModel.weather.condition != null) {
                ViewUtils.setVisibility(celsiusView, View.VISIBLE)
                ViewUtils.setVisibility(iconView, View.VISIBLE)
            } else {
                ViewUtils.setVisibility(iconView, View.GONE)
                ViewUtils.setVisibility(celsiusView, View.GONE)
            }

            // The text fields are set even when their source is null, which clears any old text
            // from an earlier item.
            celsiusView?.text = weatherModel.weather.condition?.temp
            cityNameView?.text = weatherModel.weather.city?.name
            descriptionView?.text = weatherModel.weather.condition?.description
            iconView?.setSkipMemoryCache()?.setPlaceholderRes(R.drawable.bg_no_image)?.loadUrl(weatherModel.weather.condition?.iconUrl)
        }
    }

    /**
     * Dispatches on which bound view was clicked; each branch ends the method, and clicks on any
     * other view do nothing.
     */
    override fun onClick(v: View?) {
        if (v == celsiusView || v == iconView) {
            val activity = context.getActivity() ?: return
            val fragmentManager = activity.supportFragmentManager ?: return

            val forecast = feedItem?.weather?.weather?.forecast
            // When the forecast list is null or empty, no dialog is shown and no click event is
            // reported.
            if (forecast.isNullOrEmpty()) return

            WeatherEventReporter.reportWeatherIconClick("home",
                CategoryManager.getInstance(BaseApplication.getInstance())?.selectedItem?.category)

            val tag = "WeatherDialogFragment"
            // An existing fragment under the same tag is reused, and its arguments are replaced
            // with the current weather.
            var fragment = fragmentManager.findFragmentByTag(tag) as? WeatherDialogFragment
            if (fragment == null) {
                fragment = WeatherDialogFragment()
            }
            var bundle = Bundle()
            bundle.putParcelable("weather_data", feedItem?.weather)
            fragment.arguments = bundle
            fragment.show(fragmentManager, tag)
            return
        }

        if (v == changeCityView) {
            val intent = Intent(context, LocalPageHolder.cityPickClass)
            intent.putExtra("show_ime", false)
            // The tab position is sent only in a bottom-tab context; if no activity can be found
            // there, the picker is not started at all.
            if (BottomTabRouter.isTabContext(context)) {
                val tabPosition = BottomTabRouter.getTabPosition(context.getActivity() ?: return)
                intent.putExtra("current_tab", tabPosition)
            }
            context.startActivity(intent)
            return
        }

        if (v == gpsIconView) {
            openWeatherPage()
        }

    }

    /**
     * Hands the raw fix back to the presenter to be resolved into a UserLocation;
     * onUserLocationReceived handles that result.
     */
    override fun onLocationReceived(location: Location) {
        locationManager?.fetchUserLocation(location)
    }

    override fun showLoading() {
        showProgress(true)
    }

    override fun onPermissionRejected() {}

    /**
     * Stored before the dialog is built, because showLocationDialog and its button listener read
     * the field rather than a parameter.
     */
    override fun onUserLocationReceived(userLocation: UserLocation) {
        this.userLocation = userLocation
        showLocationDialog()
    }

    /**
     * Puts the GPS icon back in place of the spinner, then shows a hint toast.
     */
    override fun onLocationFailed() {
        showProgress(false)
        ToastUtils.showToast(R.string.gps_blurry_hint, Toast.LENGTH_SHORT)
    }

    override fun hideLoading() {
        showProgress(false)
    }

    override fun onProviderDisabled() {
        dialogService?.removeDialogListener(object : DialogEventListener {
            override fun onPositiveClick(dialog: DialogInterface?) {
                locationManager?.openLocationSettings()
            }

            override fun onNegativeClick(dialog: DialogInterface?) {
                showProgress(false)
            }

            override fun onCancel(dialog: DialogInterface?) {}

            override fun onDismiss(dialog: DialogInterface?) {}

            override fun onShow(dialog: DialogInterface?) {}

        })
        showProgress(false)
    }

    override fun onGpsEnabled() {
        showProgress(true)
    }

    /**
     * Registers with dialogService a listener whose positive button opens the location settings
     * and whose negative button or dismiss puts the GPS icon back; when dialogService is null,
     * nothing is registered.
     */
    override fun onLocationDisabled() {
        dialogService?.addDialogListener(object : DialogEventListener {
            override fun onPositiveClick(dialog: DialogInterface?) {
                locationManager?.openLocationSettings()
            }

            override fun onDismiss(dialog: DialogInterface?) {
                showProgress(false)
            }

            override fun onNegativeClick(dialog: DialogInterface?) {
                showProgress(false)
            }

            override fun onCancel(dialog: DialogInterface?) {
            }

            override fun onShow(dialog: DialogInterface?) {
            }
        })
    }

    /**
     * Creates a fresh dialog callback for this context before the flow starts, so the listeners
     * added by the location callbacks attach to it.
     */
    private fun openWeatherPage() {
        dialogService = MainPageServiceProxy.createCallback(context, eventHelper)
        WeatherEventReporter.reportLocationIconClick(eventHelper?.getString("view_tab"),
            eventHelper?.getString("category_name"))
        locationManager?.startLocationFlow()
    }

    /**
     * Showing swaps the GPS icon for the spinner and hiding does the reverse, so exactly one of
     * the two is visible.
     */
    private fun showProgress(show: Boolean) {
        // Views may only be touched on the main thread
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            // Re-enters this method on the main dispatcher, where the thread check passes and the
            // views are changed.
            GlobalScope.launch(ThreadPools.mainDispatcher()) {
                showProgress(show)
            }
            return
        }

        if (show) {
            ViewUtils.setVisibility(gpsIconView, View.GONE)
            ViewUtils.setVisibility(gpsProgressView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(gpsIconView, View.VISIBLE)
            ViewUtils.setVisibility(gpsProgressView, View.GONE)
        }
    }

    private fun showLocationDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity, so the flow stops here
        // without any message.
        if (isContextInvalid(context)) return

        WeatherEventReporter.reportLocationChangeShow(eventHelper?.getString("view_tab"), eventHelper?.getString("category_name"))

        // Compares the located geoNameId with the feed's city id. For example, 123 against 123
        // gives the already-positioned message with one OK button. By contrast, 123 against 456,
        // or a missing located city against a known one, gives the yes/no change prompt.
        val isCityChanged = userLocation?.city?.geoNameId?.toInt() != feedItem?.weather?.weather?.city?.id
        val alert = SSAlertDialog.Builder(context)
        // Takes the first subdivision that has a name, or null when none has one.
        val subCityName = userLocation?.subdivisions?.firstOrNull { it?.name != null }?.name
        val msg = context.resources.getString(if (isCityChanged) R.string.change_position else R.string.already_positioned)
        var positionStr = String.format(msg, userLocation?.city?.name, subCityName)
        // Drop the trailing separator when the subdivision name is empty
        if (subCityName.equals("")) {
            positionStr = positionStr.substring(0, positionStr.length - 2)
        }
        if (!isCityChanged) {
            alert.setMessage(positionStr)
            alert.setNeutralButton(context.resources.getString(R.string.ok), DismissClickListener)
        } else {
            alert.setMessage(positionStr)
            alert.setNegativeButton(context.resources.getString(R.string.no), CancelClickListener)
            // Yes posts a CategoryItem for the located city on the EventBus, with its geoNameId as
            // the category parameter, then marks the change as pending before dismissing.
            alert.setPositiveButton(context.resources.getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    WeatherEventReporter.reportLocationChangeClick(true, eventHelper?.getString("view_tab"), eventHelper?.getString("category_name"))
                    val categoryItem = CategoryItem(feedItem?.category, userLocation?.city?.name)
                    val category_param = userLocation?.city?.geoNameId
                    categoryItem.category_parameter = category_param
                    EventBus.getDefault().post(CategoryItemHolder(categoryItem))
                    changePending = true
                    dialog.dismiss()
                }
            })
            // Dismiss runs after any button press or cancel. It reports a declined change only
            // when yes was not pressed, hides the spinner, and clears the flag for the next
            // dialog.
            alert.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialogInterface: DialogInterface) {
                    if (!changePending) {
                        WeatherEventReporter.reportLocationChangeClick(changePending,
                            eventHelper?.getString("view_tab"),
                            eventHelper?.getString("category_name"))
                    }
                    showProgress(false)
                    changePending = false
                }
            })
        }
        alert.create().show()
    }

    /**
     * Posting to the parent defers the work until after layout, when the text view has a valid hit
     * rect to enlarge.
     */
    private fun postTouchDelegate() {
        val textView = celsiusView ?: return
        val parent = textView.parent as View
        parent.post (TouchAreaRunnable(parent, textView))
    }


    private fun isContextInvalid(context: Context): Boolean {
        return ActivityUtils.isDestroyed(context) || (context is Activity && context.isFinishing)
    }

    override fun getLayoutId(): Int {
        return R.layout.weather_feed_item_layout
    }
}
