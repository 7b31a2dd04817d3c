/*
 * Checks that a refresh of a notification presenter asks its repository once, lists the served
 * items followed by one footer item, and reports that data is present. The repository fake records
 * the cursor it is asked with and serves two string items with has_more set. The presenter
 * subclass turns items into strings and builds footers from the footer state's status, so the
 * expected list can be written as plain strings. An unconfined coroutine scope starts the suspend
 * calls on the calling thread, and idling the main looper then drains anything posted back to it.
 */
package com.ss.android.notification.presenter

import android.app.Application
import android.os.Looper
import com.ss.android.framework.AppContext
import com.ss.android.notification.model.NotificationResponse
import com.ss.android.notification.repository.NotificationRepository
import com.ss.android.notification.util.FooterState
import com.ss.android.notification.util.NotificationDataStatus
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A notification list: a refresh asks the repository for the first page and lists it with its footer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseNotificationPresenterTest {

    @Test
    fun refreshListsTheFirstPageWithAFooter() {
        // Set before anything is built, so code that reads the application through AppContext
        // finds Robolectric's.
        AppContext.application = RuntimeEnvironment.getApplication()
        val asked = ArrayList<Any?>()
        val repository = object : NotificationRepository {
            override suspend fun requestNotifications(params: HashMap<String, Any>): NotificationResponse {
                // Records each cursor asked for. The assertion below expects a single call with
                // 0L.
                asked.add(params["cursor"])
                return GsonProvider.getGson().fromJson(
                    """{"data":["liked","followed"],"has_more":true}""", NotificationResponse::class.java)
            }
            override suspend fun getLocalNotifications(params: HashMap<String, Any>): List<Any>? = null
            override suspend fun saveLocalNotifications(items: List<Any>, params: HashMap<String, Any>) {}
        }
        var shown: NotificationDataStatus? = null
        val presenter = object : BaseNotificationPresenter<String>(repository, CoroutineScope(Dispatchers.Unconfined)) {
            // The 99 here is not what reaches the repository: a refresh is expected to send cursor
            // 0 for the first page.
            override fun buildParams(): HashMap<String, Any> = hashMapOf("cursor" to 99L)
            override fun isFooterItem(item: String) = item.startsWith("footer")
            override fun createFooterItem(state: FooterState) = "footer ${state.status}"
            override fun getCachedItems(): List<String>? = null
            override fun setStatus(status: NotificationDataStatus?) { shown = status }
            override fun onResponse(response: NotificationResponse?, hostType: Int) {}
            override fun wrapItems(items: List<Any>?): ArrayList<String> = ArrayList(items.orEmpty().map { it.toString() })
        }

        presenter.refresh()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(0L), asked)
        // For this reply, with has_more true, the list is expected to end in the LOADING footer
        // after the two served items.
        assertEquals(listOf("liked", "followed", "footer ${FooterState.LOADING}"), presenter.getItems().value)
        assertEquals(NotificationDataStatus.HAS_DATA, shown)
    }
}
