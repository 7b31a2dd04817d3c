/*
 * Draws one notification row and is the base for the list's specialised holders. The constructor
 * finds all child views, then calls onPostBind and onViewsBound. bind fills in the text and time,
 * the verify badge, the avatar or predefined icon, the type icon and the read-state background. It
 * then runs the onBindExtra and onBindFooter hooks and finally reports an impression. Subclasses
 * extend it through the open hooks and may replace how avatar and row clicks are attached.
 */
package com.ss.android.application.article.notification.list.holder

import android.text.Html
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.article.notification.NotificationList
import com.ss.android.application.article.notification.list.NotificationAvatarView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter

open class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    lateinit var avatar: NotificationAvatarView
    lateinit var shiningView: ShiningView
    lateinit var predefinedIcon: SSImageView
    lateinit var badgeIcon: SSImageView
    lateinit var timeText: SSTextView
    lateinit var typeIcon: SSImageView
    lateinit var contentText: SSTextView
    /**
     * Built with the runtime class name, so each subclass gets its own helper name.
     */
    val statHelper = EventParamHelper(this::class.java.name)

    init {
        bindViews()
    }

    private fun bindViews() {
        avatar = itemView.findViewById(R.id.notification_icon)
        shiningView = itemView.findViewById(R.id.shining_view)
        predefinedIcon = itemView.findViewById(R.id.notification_predefined_icon)
        badgeIcon = itemView.findViewById(R.id.notification_icon_badge)
        timeText = itemView.findViewById(R.id.notification_time)
        typeIcon = itemView.findViewById(R.id.notification_type)
        contentText = itemView.findViewById(R.id.notification_text)

        // The hooks run from the constructor, after every lateinit view above is assigned.
        onPostBind()
        onViewsBound()
    }

    fun bind(notification: NotificationList.NotificationItem) {
        // mContent is read as HTML, so markup in it is rendered as styled text.
        contentText.text = Html.fromHtml(notification.mContent)
        timeText.text = TimeFormatter(itemView.context).formatTime(notification.mCreateTime)

        // bindVerifyBadge must run before bindAvatar, because bindAvatars may hide the badge again
        // for a merged avatar. In the reverse order the badge would show anyway.
        bindVerifyBadge(notification)
        bindAvatar(notification)
        bindTypeIcon(notification)
        bindStatusBackground(notification)

        onBindExtra(notification)
        onBindFooter(notification)
        reportImpression(notification)
    }

    private fun bindAvatar(notification: NotificationList.NotificationItem) {
        // Only icon type 4 with a user shows avatars. For example, type 4 without a user falls to
        // bindIconType(4), which draws the default notification icon in either icon set.
        if (notification.mUser != null && notification.mIconType == 4) {
            bindAvatars(listOf(notification.mUser.mAvatarUrl, notification.mUser.mAvatarUrlMerge))
        } else {
            bindIconType(notification.mIconType)
        }
    }

    private fun bindTypeIcon(notification: NotificationList.NotificationItem) {
        val iconRes = getTypeIconRes(notification)
        // -1 means this type has no marker icon. The type icon's visibility is then left as it
        // was.
        if (iconRes != -1) {
            ViewUtils.setVisible(typeIcon, true)
            typeIcon.setImageResource(iconRes)
        }
    }

    private fun bindStatusBackground(notification: NotificationList.NotificationItem) {
        // Status 0 or 1 gives the C5_test background and 2 gives C0_test. Any other value leaves
        // the background untouched. NotificationClickListener sets 2 on tap.
        when (notification.mStatus.toInt()) {
            0, 1 -> setBackgroundState(true)
            2 -> setBackgroundState(false)
            else -> {
            }
        }
    }

    private fun setBackgroundState(status: Boolean) {
        if (status) ViewUtils.setBackgroundColorRes(itemView, R.color.C5_test) else ViewUtils.setBackgroundColorRes(itemView, R.color.C0_test)
    }

    private fun bindAvatars(avatars: List<String>) {
        // The icon keeps its layout space while the avatar shows.
        ViewUtils.setVisibility(predefinedIcon, View.INVISIBLE)
        ViewUtils.setVisible(avatar, true)

        // A second (merged) avatar hides the verify badge
        avatars.getOrNull(1)?.let {
            ViewUtils.setVisible(shiningView, false)
        }
        avatar.setAvatars(avatars)
    }

    private fun bindVerifyBadge(notification: NotificationList.NotificationItem) {
        if (notification.mUser == null) ViewUtils.setVisible(shiningView, false)
        notification.mUser?.let {
            ViewUtils.setVisible(shiningView, true)
            AuthorBadgeUtils.setBadgeByText(shiningView, it.mUserVerify)
        }
    }

    /**
     * The icon set depends on AppConstants.useNewNotificationIcons. For example, type 3 gets the
     * income icon on the dollar background with the new set. With the old set, which has no case
     * for 3, it falls to the default vector notification icon.
     */
    private fun bindIconType(type: Int) {
        if (AppConstants.useNewNotificationIcons) {
            when (type) {
                0 ->
                    bindPredefinedIcon(R.drawable.ic_notification_all, R.drawable.bg_notification_icon_notification)
                1 ->
                    bindPredefinedIcon(R.drawable.ic_notification_tip, R.drawable.bg_notification_icon_warning)
                2 ->
                    bindPredefinedIcon(R.drawable.ic_notification_view, R.drawable.bg_notification_icon_view_number)
                3 ->
                    bindPredefinedIcon(R.drawable.ic_notification_income, R.drawable.bg_notification_icon_dollar)
                else ->
                    bindPredefinedIcon(R.drawable.ic_notification_all, R.drawable.bg_notification_icon_notification)
            }
        } else {
            when (type) {
                0 ->
                    bindPredefinedIcon(R.drawable.ic_topbuzz_feedback, R.color.transparent)
                1 ->
                    bindVectorIcon(R.drawable.vector_warning, R.drawable.bg_notification_icon_warning)
                2 ->
                    bindVectorIcon(R.drawable.vector_view_number, R.drawable.bg_notification_icon_view_number)
                else ->
                    bindVectorIcon(R.drawable.vector_notification, R.drawable.bg_notification_icon_notification)
            }
        }
    }

    private fun bindVectorIcon(iconRes: Int, bgRes: Int) {
        ViewUtils.setVisibility(avatar, View.INVISIBLE)
        ViewUtils.setVisible(predefinedIcon, true)

        // create returns null for a resource it cannot load, and the !! turns that into an
        // exception.
        val drawable = VectorDrawableCompat.create(itemView.resources, iconRes, null)!!
        // Every vector icon is tinted with c0 and padded 10 dp on each side inside its background.
        drawable.setTint(itemView.resources.getColor(R.color.c0))
        val paddingInPx = ViewUtils.dpToPx(10).toInt()
        predefinedIcon.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx)
        predefinedIcon.setImageDrawable(drawable)
        predefinedIcon.setBackgroundResource(bgRes)
    }

    private fun bindPredefinedIcon(iconRes: Int, bgRes: Int) {
        // The avatar is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // icon shows.
        ViewUtils.setVisibility(avatar, View.INVISIBLE)
        ViewUtils.setVisible(predefinedIcon, true)
        predefinedIcon.setImageResource(iconRes)
        predefinedIcon.setBackgroundResource(bgRes)
    }

    private fun getTypeIconRes(notification: NotificationList.NotificationItem): Int {
        // Maps notification types to a small marker icon. For example, 41 and 42 both map to
        // thumbs_up, and 33 returns -1.
        return when (notification.mType) {
            32 -> R.drawable.speech_balloon
            41, 42 -> R.drawable.thumbs_up
            110, 111 -> R.drawable.waving_hand_sign
            304 -> R.drawable.notification_mention
            307 -> R.drawable.writing_hand
            else -> -1
        }
    }

    /**
     * These hooks are empty here. bind calls onBindExtra before onBindFooter, and subclasses
     * override only what they need.
     */
    open fun onBindExtra(notification: NotificationList.NotificationItem) {}

    open fun onBindFooter(notification: NotificationList.NotificationItem) {}

    open fun onPostBind() {}

    open fun onViewsBound() {}

    open fun setAvatarClickListener(listener: View.OnClickListener) {
        avatar.setOnClickListener(listener)
    }

    open fun setItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    private fun reportImpression(notification: NotificationList.NotificationItem) {
        // The impression is sent only while itemView is not attached to a window. Its fields come
        // from the item's log_pb.
        if (!ViewCompat.isAttachedToWindow(itemView)) {
            val event = EventUtils.NotifyItemShowEvent().apply {
                combineJsonObjectV3(notification.mLogPb)
            }
            StatisticSender.sendEvent(itemView.context, event)
        }
    }
}
