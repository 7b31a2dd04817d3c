package com.ss.android.network.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.context.AppContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The device's network as it changes: listeners hear on the main thread each time the system's
 * default network comes or goes.
 */
class NetworkStatusMonitor private constructor(private val context: Context) {

    interface NetworkChangeListener {
        fun onNetworkChanged(type: NetworkUtils.NetworkType?)
    }

    private val listeners = CopyOnWriteArraySet<NetworkChangeListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var watching = false

    fun addListener(listener: NetworkChangeListener) {
        listeners.add(listener)
        watch()
    }

    fun removeListener(listener: NetworkChangeListener) {
        listeners.remove(listener)
    }

    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(context)

    fun isNetworkOn(): Boolean = isNetworkAvailable()

    fun isWifi(): Boolean = NetworkUtils.isWifi(context)

    @Synchronized
    private fun watch() {
        if (watching) return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = notifyChanged()
                override fun onLost(network: Network) = notifyChanged()
            })
            watching = true
        } catch (e: Exception) {
            // without the callback no change is heard
        }
    }

    private fun notifyChanged() {
        mainHandler.post {
            val type = NetworkUtils.getNetworkType(context)
            listeners.forEach { it.onNetworkChanged(type) }
        }
    }

    companion object {
        @Volatile
        private var instance: NetworkStatusMonitor? = null

        @JvmStatic
        fun getInstance(): NetworkStatusMonitor = instance ?: synchronized(this) {
            instance ?: NetworkStatusMonitor(
                ServiceManager.getService(AppContext::class.java).getContext().applicationContext
            ).also { instance = it }
        }
    }
}
