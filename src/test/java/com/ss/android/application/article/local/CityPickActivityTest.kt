/*
 * Tests the city picker from several sides. One test opens it through CityService, feeds it a
 * parsed page and taps Boston's row, catching the CategoryItemHolder posted on EventBus. Another
 * types into the search view and polls for the filtered result list. The last four let the page
 * send its real city request: either through cityApi, which records location_list URLs and answers
 * an empty page, or with no server at all. They check the fix in the URL, the GPS row's permission
 * dialog, and that the spinner ends after a failure and after a view rebuild.
 */
package com.ss.android.application.article.local

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.antifraud.functionlality.LocationProvider
import com.bytedance.i18n.business.city.service.CityService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.servedBy
import com.google.gson.GsonBuilder
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.event.CategoryItemHolder
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Collections

/**
 * The local city change: the city picker opens through the city service, lists the cities of the server's page
 * (handed in as the response would be parsed; tests reach no host), and a tap on a city sends the choice back
 * as the local channel's new category and resets that city's stored feed.
 */
@RunWith(RobolectricTestRunner::class)
class CityPickActivityTest {
    /**
     * Filled by onCityPicked, and only while this test object is registered on the default
     * EventBus.
     */
    private val picked = ArrayList<CategoryItem>()

    /**
     * EventBus finds this handler by the annotation and the parameter type, and calls it once for
     * each CategoryItemHolder posted during registration.
     */
    @Subscribe
    fun onCityPicked(holder: CategoryItemHolder) {
        picked.add(holder.categoryItem)
    }

    @Test
    fun theUserPicksACityAndTheChoiceIsSentBack() {
        // A bare Activity is the caller. Robolectric records the intent openCityPicker starts
        // rather than launching it, and nextStartedActivity hands that intent back.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceManager.getService(CityService::class.java).openCityPicker(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CityPickActivity::class.java.name, intent.component?.className)

        val picker = Robolectric.buildActivity(CityPickActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = picker.supportFragmentManager.findFragmentById(R.id.fragment_container) as CityPickFragment
        // This Gson skips every field without @Expose, so only the exposed fields of LocalCities
        // are filled. The page holds Austin (101) and Boston (102) and no states.
        val page = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
            """{"city":[{"channel_id":101,"channel_name":"Austin","channel_list_name":"Austin, TX"},
                {"channel_id":102,"channel_name":"Boston","channel_list_name":"Boston, MA"}],"state":[]}""",
            LocalCities::class.java)
        // Hands the parsed page straight to the fragment, so no request is needed for the list to
        // fill.
        fragment.addResultHandler(page)

        // The indexable layout's first child is taken as its RecyclerView; the cast fails the test
        // if the layout changes.
        val list = (picker.findViewById<ViewGroup>(R.id.indexable_layout)).getChildAt(0) as RecyclerView
        // Measured and laid out by hand at 1080x1920, so rows are created and bound and getChildAt
        // can find Boston's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val boston = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text)?.text?.toString() == "Boston, MA" }

        // Registering only around the click keeps picked to this tap's events. The finally block
        // unregisters even if the click throws, so the test object never stays subscribed.
        EventBus.getDefault().register(this)
        try {
            boston.performClick()
        } finally {
            EventBus.getDefault().unregister(this)
        }

        // The category is channel_id 102 as a string, and the name is channel_name ("Boston"), not
        // the row's channel_list_name ("Boston, MA").
        assertEquals(listOf("102"), picked.map { it.category })
        assertEquals("Boston", picked[0].name)
        // The tap must leave a feed page state stored under getFeedPageState(1, "102").
        assertNotNull(AppData.getInstance().getFeedPageState(1, "102"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun searchingNarrowsTheListToTheMatchingCities() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = Robolectric.buildActivity(CityPickActivity::class.java,
            android.content.Intent(host, CityPickActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = picker.supportFragmentManager.findFragmentById(R.id.fragment_container) as CityPickFragment
        fragment.addResultHandler(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
            """{"city":[{"channel_id":101,"channel_name":"Austin","channel_list_name":"Austin, TX"},
                {"channel_id":102,"channel_name":"Boston","channel_list_name":"Boston, MA"},
                {"channel_id":103,"channel_name":"Bossier City","channel_list_name":"Bossier City, LA"}]}""",
            LocalCities::class.java))

        // Passing false sets the query without submitting it. The capital "BOS" must still match
        // Boston and Bossier City but not Austin, which gives the count of 2 below.
        picker.findViewById<SearchView>(R.id.search_view).setQuery("BOS", false)
        val results = fragment.childFragmentManager.fragments.filterIsInstance<CitySearchFragment>().single()
            .requireView() as RecyclerView
        // the filter works off the main thread and hands its result back to it
        for (i in 0 until 100) {
            // Polls up to 100 passes, 20 ms apart (about two seconds). Each pass runs whatever
            // result was posted, and the loop stops as soon as the adapter has rows.
            ShadowLooper.idleMainLooper()
            if (results.adapter!!.itemCount > 0) break
            Thread.sleep(20)
        }
        assertEquals(2, results.adapter!!.itemCount)
        // The fragment_container next to the indexable layout must be visible while search results
        // show.
        assertEquals(View.VISIBLE, picker.findViewById<ViewGroup>(R.id.indexable_layout).let {
            (it.parent as ViewGroup).findViewById<View>(R.id.fragment_container).visibility
        })
    }

    /** The city list requests of the local page, answered with an empty page (no city near the user). */
    private val cityRequests = Collections.synchronizedList(mutableListOf<String>())

    /**
     * Answers every request with status 200 and an empty city page, and records only the
     * location_list URLs, in a synchronized list because requests may arrive from other threads.
     */
    private val cityApi = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val url = chain.a().b()
            if (url.contains("location_list")) cityRequests.add(url)
            return w.a("""{"message":"success","data":{"city":[],"top":[],"state":[]}}""", Response(url, 200, "OK", emptyList(), null))
        }
    }

    private fun openTheLocalPage(): CityPickActivity {
        val app = RuntimeEnvironment.getApplication()
        // The system's location reader keeps the first Application it was asked with: bound afresh to this test's.
        LocationProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        freeTheBackgroundPool()
        val picker = Robolectric.buildActivity(CityPickActivity::class.java, Intent(app, CityPickActivity::class.java)).setup().get()
        // Returns once the page has sent at least one location_list request, so callers can read
        // cityRequests[0].
        idleUntil { cityRequests.isNotEmpty() }
        return picker
    }

    /**
     * Runs block with cityApi answering this test's requests.
     */
    private fun withTheCityApi(block: () -> Unit) = servedBy(cityApi, block)

    /** With location allowed: the local page's city request carries the device's fix. */
    @Test
    fun theCityRequestCarriesTheFix() = withTheCityApi {
        val app = RuntimeEnvironment.getApplication()
        // The permissions are granted and a GPS fix carrying the current time is simulated before
        // the page opens, so the request built on open can see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.1579; longitude = -8.6291; time = System.currentTimeMillis() })

        openTheLocalPage()

        // Each coordinate must appear in the URL as the same decimal text that was simulated. The
        // whole URL is the failure message.
        assertTrue(cityRequests[0], cityRequests[0].contains("longitude=-8.6291") && cityRequests[0].contains("latitude=41.1579"))
    }

    /**
     * With location not allowed: the local page's GPS row asks the user to allow location, and a tap on it
     * asks for the permission (the app's explaining dialog first).
     */
    @Test
    fun withoutPermissionTheGpsRowAsksToAllowLocation() = withTheCityApi {
        val picker = openTheLocalPage()
        val list = (picker.findViewById<ViewGroup>(R.id.indexable_layout)).getChildAt(0) as RecyclerView
        // Even though the reply lists no cities, the list gets rows, and one of them is the GPS
        // row searched for below.
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val gpsRow = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text)?.text?.contains("access your location") == true }

        gpsRow.performClick()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(dialog)
        // The latest alert dialog must be the app's explaining dialog, with the
        // permission_location_tip text as its message.
        assertEquals(picker.getString(R.string.permission_location_tip), shadowOf(dialog).message.toString())
    }

    /** When the city request fails: the spinner goes, the page does not load for ever. */
    @Test
    fun aFailedCityRequestHidesTheSpinner() {
        // There is no servedBy here, so the city request reaches no host and fails; the test needs
        // only the spinner to reach GONE.
        freeTheBackgroundPool()
        val picker = Robolectric.buildActivity(CityPickActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CityPickActivity::class.java)).setup().get()
        val spinner = picker.findViewById<View>(R.id.progress_view)
        idleUntil { spinner.visibility == View.GONE }
        assertEquals(View.GONE, spinner.visibility)
    }

    /** After the page's view is built again (detached, then attached): its new city request still ends the spinner. */
    @Test
    fun aRebuiltPageStillEndsItsCityRequest() = withTheCityApi {
        val picker = openTheLocalPage()
        val fragment = picker.supportFragmentManager.findFragmentById(R.id.fragment_container) as CityPickFragment
        idleUntil { fragment.requireView().findViewById<View>(R.id.progress_view).visibility == View.GONE }
        // Detaching and then attaching, each committed at once, destroys and rebuilds the
        // fragment's view, which sends a new city request.
        picker.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        picker.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

        val spinner = fragment.requireView().findViewById<View>(R.id.progress_view)
        // The rebuilt spinner is visible again, so the GONE reached below comes from the second
        // request and not from the first.
        assertEquals(View.VISIBLE, spinner.visibility)
        idleUntil { spinner.visibility == View.GONE }
        assertEquals(View.GONE, spinner.visibility)
    }
}
