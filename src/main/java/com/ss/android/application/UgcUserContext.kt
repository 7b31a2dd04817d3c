/*
 * Keeps broadcast receivers and lifecycle observers in maps keyed by an integer index. When the
 * main activity is destroyed, the observer uses that index to find and release them. The index is
 * compared with the main activity's hashCode, so the entries are meant to be keyed by that hash.
 * load and preload do nothing here.
 */
package com.ss.android.application

import android.content.BroadcastReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ss.android.uilib.base.page.slideback.ActivityStack
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.user.UserContext
import java.util.HashMap

internal class UgcUserContext : UserContext {
    private val tag = "BuzzUGCUserContext"
    /**
     * Looked up by the same index as the observer map; findReceiver returns null when no entry
     * exists.
     */
    private var findHintStatusBroadcastReceivers: HashMap<Int, BroadcastReceiver> = HashMap()
    private var mainActivityLifeCycleObservers: HashMap<Int, LifecycleObserver> = HashMap()

    override fun load(url: String) {
    }

    override fun preload(url: String) {
    }

    private fun findReceiver(index: Int): BroadcastReceiver? {
        return findHintStatusBroadcastReceivers[index]
    }

    private fun findObserver(index: Int): LifecycleObserver? {
        return mainActivityLifeCycleObservers[index]
    }

    /**
     * Inner class so it can reach the outer maps through findReceiver and findObserver.
     */
    inner class MainActivityLifecycleObserver internal constructor(
        private val index: Int
    ) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            val mainActivity = ActivityStack.getMainActivity()
            // Cleanup is skipped and reported when the current main activity is not the one this
            // observer was created for. This stops one activity from releasing another's entries.
            if (mainActivity == null || mainActivity.hashCode() != index) {
                ErrorReporter.logMessage("BuzzUGCUserContext mainActivityLifeCycleObserver mainActivity == null || mainActivity.hashCode() != index !")
                return
            }

            // Any exception from unregistering, such as a missing or never-registered receiver, is
            // swallowed so that observer removal below still runs.
            try {
                mainActivity.unregisterReceiver(
                    findReceiver(index)
                )
            } catch (e: Exception) {
            }

            val observer = findObserver(index)
            if (observer != null) {
                (mainActivity as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
            }
        }
    }
}
