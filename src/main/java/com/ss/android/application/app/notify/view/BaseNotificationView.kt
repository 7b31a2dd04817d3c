/*
 * Base for every single-layout notification view. It owns one RemoteViews inflated from the
 * subclass's layoutId. It also caches one wrapper per view id, and all of them write into that
 * shared RemoteViews. Subclasses bind through the getters, then return remoteViews from
 * buildRemoteViews.
 */
package com.ss.android.application.app.notify.view

import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.push.service.PushImageFetcher
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.application.app.notify.remoteview.ImageRemoteView
import com.ss.android.application.app.notify.remoteview.RemoteViewWrapper
import com.ss.android.application.app.notify.remoteview.TextRemoteView
import com.ss.android.article.mynews.br.R

abstract class BaseNotificationView(
    val context: Context,
    val model: PushMessageModel,
    val imageLoader: PushImageFetcher?
) : RemoteViewsHolder {

    /**
     * There is one entry per view id. The entry's concrete type is whichever getter last created
     * it.
     */
    private val viewHolders = mutableMapOf<Int, RemoteViewWrapper>()

    protected abstract val layoutId: Int

    protected val packageName: String
        get() = AppConstants.PACKAGE_NAME

    /**
     * Created during base construction, so layoutId is read before subclass fields are
     * initialized. Overrides must be plain constant getters that use no subclass state.
     */
    protected val remoteViews = RemoteViews(packageName, layoutId)

    /**
     * Returns any cached wrapper for the id, including a text or image binder, and creates a plain
     * one only when the id is new.
     */
    fun getViewHolder(id: Int): RemoteViewWrapper {
        var holder = viewHolders[id]
        if (holder == null) {
            holder = RemoteViewWrapper(id, remoteViews)
            viewHolders[id] = holder
        }
        return holder
    }

    /**
     * If the cached wrapper is not a text binder, a new TextRemoteView replaces it in the cache;
     * getImageBinder follows the same rule. Alternating getters for one id therefore keeps
     * recreating wrappers.
     */
    fun getTextBinder(id: Int): TextRemoteView {
        var holder = viewHolders[id]
        if (holder !is TextRemoteView) {
            holder = TextRemoteView(id, remoteViews)
            viewHolders[id] = holder
        }
        return holder
    }

    fun getImageBinder(id: Int): ImageRemoteView {
        var holder = viewHolders[id]
        if (holder !is ImageRemoteView) {
            holder = ImageRemoteView(id, remoteViews)
            viewHolders[id] = holder
        }
        return holder
    }

    fun viewHolder(id: Int): RemoteViewWrapper = getViewHolder(id)

    fun textBinder(id: Int): TextRemoteView = getTextBinder(id)

    fun imageBinder(id: Int): ImageRemoteView = getImageBinder(id)

    protected fun applyVendorFixes() {
        applyVendorBackground()
    }

    /**
     * The manufacturer match is a case-sensitive substring check. Matching devices get a
     * transparent root, and all others are left unchanged.
     */
    private fun applyVendorBackground() {
        val manufacturer = Build.MANUFACTURER
        when {
            manufacturer.contains("Meizu") || manufacturer.contains("OPPO") ->
                getViewHolder(R.id.root).setBackgroundColor(context.resources.getColor(R.color.transparent))
        }
    }
}
