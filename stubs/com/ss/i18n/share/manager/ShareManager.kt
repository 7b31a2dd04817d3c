// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareManager: runs shares. share() keeps the session of the model and opens the app's share
// activity (com.ss.i18n.share.view.PollenActivity) with the model; the activity's helper reports
// back (startShare, addChannel, reportResult, reportError), and each step is told to the
// session's listeners and to the listeners added here (addListener, registerListener). The
// platforms are those of the ShareHelperProvider services registered in META-INF/services.
package com.ss.i18n.share.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.i18n.share.helper.ShareHelperProvider
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import java.util.ServiceLoader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ShareManager {
    const val SHARE_ACTIVITY = "com.ss.i18n.share.view.PollenActivity"
    const val EXTRA_SHARE_DATA = "share_data"

    private val listeners = CopyOnWriteArrayList<ShareListener>()
    private val sessions = ConcurrentHashMap<Int, ShareSession>()

    @JvmStatic
    fun addListener(listener: ShareListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun registerListener(listener: ShareListener) = addListener(listener)

    private fun listenersOf(session: ShareSession?): List<ShareListener> =
        (session?.getCallback() ?: emptyList()) + listeners

    private fun providers(): List<ShareHelperProvider<*>> =
        ServiceLoader.load(ShareHelperProvider::class.java, ShareHelperProvider::class.java.classLoader).toList()

    @JvmStatic
    fun isPlatformSupported(platform: PollenSharePlatform, context: Context): Boolean =
        providers().any { it.isSupported(platform, context) }

    /** Keeps the session of the model and opens the share activity with it. */
    @JvmStatic
    fun share(model: IPollenModel, context: Context, session: ShareSession) {
        sessions[model.id] = session
        val intent = Intent().setClassName(context, SHARE_ACTIVITY).putExtra(EXTRA_SHARE_DATA, model)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            reportError(model, e)
        }
    }

    @JvmStatic
    fun findHandler(model: IPollenModel): ShareSession? = sessions[model.id]

    @JvmStatic
    fun findContext(model: IPollenModel): ShareContext? = sessions[model.id]?.shareContext

    /** The share activity has launched the platform's share. */
    @JvmStatic
    fun startShare(model: IPollenModel, activity: Activity) {
        val session = sessions[model.id] ?: return
        listenersOf(session).forEach { it.onShareLaunch(session.eventMap, session.shareContext, model, activity) }
    }

    @JvmStatic
    fun addChannel(channel: ShareChannel, model: IPollenModel) {
        val session = sessions[model.id] ?: return
        listenersOf(session).forEach { it.onShareChannelChoose(session.eventMap, session.shareContext, channel, model) }
    }

    /** The platform app has returned: the share is complete, and a success when it says so. */
    @JvmStatic
    fun reportResult(model: IPollenModel, success: Boolean) {
        val session = sessions.remove(model.id) ?: return
        listenersOf(session).forEach {
            it.onShareComplete(session.eventMap, session.shareContext, model)
            if (success) it.onShareSuccess(session.eventMap, session.shareContext, model)
        }
    }

    @JvmStatic
    fun reportError(model: IPollenModel, t: Throwable) {
        val session = sessions.remove(model.id)
        if (session == null) {
            ShareReporter.reportError(t)
            return
        }
        listenersOf(session).forEach { it.onFail(session.eventMap, t, session.shareContext, model) }
    }

    @JvmStatic
    fun reportFailed(model: IPollenModel, t: Throwable) = reportError(model, t)

    @JvmStatic
    fun notifyShareStart(session: ShareSession) {
        listenersOf(session).forEach { it.onShareStart(session.eventMap, session.shareContext) }
    }

    @JvmStatic
    fun notifyShareFail(e: Throwable, session: ShareSession) {
        listenersOf(session).forEach { it.onFail(session.eventMap, e, session.shareContext) }
    }

    @JvmStatic
    fun notifyShareCancel(e: Throwable, session: ShareSession) {
        listenersOf(session).forEach { it.onCancel(session.eventMap, e, session.shareContext) }
    }

    @JvmStatic
    fun notifyStart(session: ShareSession) = notifyShareStart(session)

    @JvmStatic
    fun notifyFail(e: Throwable, session: ShareSession) = notifyShareFail(e, session)

    @JvmStatic
    fun notifyCancel(e: Throwable, session: ShareSession) = notifyShareCancel(e, session)

    @JvmStatic
    fun onShareStart(session: ShareSession) = notifyShareStart(session)

    @JvmStatic
    fun onShareFail(e: Throwable, session: ShareSession) = notifyShareFail(e, session)

    @JvmStatic
    fun onShareCancel(e: Throwable, session: ShareSession) = notifyShareCancel(e, session)
}
