/*
 * Shows a multi-type list of NotificationKey rows, bound by FollowDetailItemBinder, with an
 * optional trailing Int footer bound by FooterItemBinder. The presenter sets footerStatus first
 * and then calls setFollowStatuses, which rebuilds the whole list from the payload. The footer
 * value is appended as the last item only while hasMore is true.
 */
package com.ss.android.application.article.notification.follow_detail_list

import android.content.Context
import com.ss.android.application.article.notification.list.NotificationAdapter
import com.ss.android.application.article.notification.list.binder.FooterItemBinder
import com.ss.android.application.article.notification.model.entity.NotificationKey
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.social.SocialPayload
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Adapter for showing the users of a follow notification, with a footer item while more can be loaded.
 */
class FollowListAdapter(
    private val context: Context,
    private val blockUserPresenter: BlockUserListener
) : MultiTypeAdapter() {
    private val itemDelegate = FooterItemBinder()
    private var followStatuses: SocialPayload? = null
    private var footerStatus: Int? = null


    init {
        register(NotificationKey::class.java, FollowDetailItemBinder(context, blockUserPresenter))
        // Int::class.javaObjectType registers the boxed Integer class, which is the runtime class
        // of the footer value held in the list.
        register(Int::class.javaObjectType, itemDelegate)
    }

    fun setFollowStatuses(statuses: SocialPayload?) {
        followStatuses = statuses

        statuses?.let {
            // A null payload or one with no items leaves the previously shown list in place, and
            // only the cached payload is replaced.
            if (!it.items.isEmpty()) {
                val list = ArrayList<Any?>()
                list.addAll(it.items)
                if (it.hasMore)list.add(footerStatus)
                setItems(list)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The footer binder calls this listener when the footer is bound, which is how the list asks
     * for its next page.
     */
    fun setLoadingListener(loadingListener: NotificationAdapter) {
        itemDelegate.setAdapter(loadingListener)

    }

    fun setFooterStatus(footerStatus: Int?) {
        this.footerStatus = footerStatus

    }
}
