/*
 * Builds the flat item list shown by a multi-type list adapter for notifications, and refreshes
 * the list through a diff. The list holds an optional follow-request header, then the notification
 * items, then a boxed Int footer when the server reports more pages. Binders are registered by
 * item class, and notification items are split between two binders by their type.
 * `bindNotifications` rebuilds the list and passes it to `setItems`. `diffHelper` then compares it
 * with its previous snapshot and sends the changes to `adapterUpdater`.
 */
package com.ss.android.application.article.notification.list

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.adapter.OffsetListUpdateCallback
import com.ss.android.application.article.notification.list.binder.FollowItemBinder
import com.ss.android.application.article.notification.list.binder.FollowRequestItemBinder
import com.ss.android.application.article.notification.list.binder.FooterItemBinder
import com.ss.android.application.article.notification.list.binder.MediaContentItemBinder
import com.ss.android.application.app.settings.AppLocalSettings
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.AccountServices
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.ui.DiffListAdapter
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.json.JSONObject
import java.util.ArrayList

class NotificationListAdapter(
  private val context: Context,
  private val statisticHelper: EventParamHelper,
  private var requestExtras: JSONObject?,
  private var blockUserListener: BlockUserListener?
) : MultiTypeAdapter() {

  private var notificationList: NotificationList? = null

  /**
   * Created on first need and then reused on every rebind, so its highlight flag keeps the
   * follow-request count seen at creation time.
   */
  private var followRequestItem: NotificationList.PageWindow? = null

  /**
   * This value is itself the footer item: it is appended to the item list and rendered by
   * `loadingBinder`; the presenter sets it to 0, 1 or 2.
   */
  private var footerState: Int? = 0

  private val loadingBinder = FooterItemBinder()

  private val diffHelper: DiffListAdapter<Any> = DiffListAdapter()

  private val adapterUpdater: OffsetListUpdateCallback

  init {

    // The binder receives this adapter, so it can act on the list it is shown in.
    register(NotificationList.PageWindow::class.java, FollowRequestItemBinder(context, this))

    // One item class maps to two binders; the class linker below picks one per item.
    register(NotificationList.NotificationItem::class.java)
      .to(
        MediaContentItemBinder(context, requestExtras, statisticHelper),
        FollowItemBinder(context, requestExtras, statisticHelper, blockUserListener)
      )
      .withClassLinker(object : ClassLinker<NotificationList.NotificationItem> {
        override fun index(position: Int, data: NotificationList.NotificationItem): Class<out ItemViewBinder<NotificationList.NotificationItem, *>> {
          // An item with `mType` 110 uses `FollowItemBinder`; every other type, say 32, uses
          // `MediaContentItemBinder`.
          return if (data.mType != 110) {
            MediaContentItemBinder::class.java
          } else {
            FollowItemBinder::class.java
          }
        }

      })

    // The footer is stored in the `Any` list as a boxed Integer, so the boxed class is registered;
    // the primitive `int` class would never match an item.
    register(Int::class.javaObjectType, loadingBinder)

    // An offset of 0 makes diff positions map directly to adapter positions.
    adapterUpdater = OffsetListUpdateCallback(this, 0)
  }

  fun setFooterState(state: Int?) {
    footerState = state
  }

  /**
   * The load-more hook is handed to the footer binder, which triggers it.
   */
  fun setListener(listener: NotificationAdapter) {
    loadingBinder.setAdapter(listener)
  }

  private fun addFollowRequestItem(list: MutableList<Any>) {
    if (!AppConstants.followRequestEnabled) return

    val loginService = AccountServices.loginService
    // The header is added when no login service is available or the user is logged in.
    if (loginService == null || loginService.isLoggedIn) {
      if (this.followRequestItem == null) {
        this.followRequestItem = NotificationList.PageWindow(
          69905,
          R.string.buzz_follow_requests,
          R.string.buzz_follow_requests_text,
          R.drawable.ic_notification_follow,
          AppLocalSettings.getInstance().followRequestCount.value > 0
        )
      }
      list.add(this.followRequestItem!!)
    }
  }

  /**
   * The order is fixed: header, notifications, then footer. The same `list` is handed to
   * `setItems` and then diffed.
   */
  fun bindNotifications(notificationList: NotificationList?) {
    this.notificationList = notificationList

    val list = notificationList?.mNotifications
    val newList: MutableList<Any> = ArrayList()

    // add my follow request menu as a stick header
    addFollowRequestItem(newList)

    if (list != null && !list.isEmpty()) {
      newList.addAll(list)
    }

    if (notificationList != null && notificationList.mHasMore) {
      // The footer uses whatever state was last set, so `setFooterState` must run before this call
      // to change what the footer shows.
      newList.add(footerState!!)
    }

    this.setItems(newList)

    val items = this.items as ArrayList<Any>

    // `diffHelper` keeps the previous item snapshot; the computed changes go to `adapterUpdater`
    // instead of a full refresh.
    diffHelper.replaceData(items).calculateDiff().dispatchUpdatesTo(this.adapterUpdater)
  }

  /**
   * Only notification items count; a header or footer alone still reports no notifications.
   */
  fun hasNoNotifications(): Boolean {
    val list = notificationList?.mNotifications
    return list == null || list.isEmpty()
  }

  companion object {

  }

}
